package com.quaberio.cn1diloti.validation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The validation demo, hosted by Robolectric (Card2 and Board need Android's SparseArray): runs
 * DilotiValidation.main, which prints "--> " and the validation's answer for "t1d7d".
 * Run with: mvn -B test -Dtest=ValidationDemo -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ValidationDemo {

    @Test
    public void demo() {
        // Asserts nothing: this fails only if main throws, and the answer goes to standard output.
        DilotiValidation.main(new String[0]);
    }
}
