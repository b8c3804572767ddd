package com.quaberio.cn1diloti;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: Robolectric hosts the app here. Starts the launcher, lets the main looper
 * run (the ads API's answer arrives on it), and prints what the screen shows.
 * Run with: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws InterruptedException {
        // Sends the app's log lines to standard output, next to what print writes.
        ShadowLog.stream = System.out;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The ads API is asked on another thread; give its answer a moment to reach the looper.
        Thread.sleep(1000);
        // Runs whatever has been posted to the looper by then, including the ads answer if it has
        // arrived.
        shadowOf(getMainLooper()).idle();

        // The first child of android.R.id.content is the root of the activity's layout.
        ViewGroup screen = (ViewGroup) activity.findViewById(android.R.id.content);
        print(screen.getChildAt(0));
    }

    /**
     * Walks the views depth-first and prints the text of each TextView in order; Buttons are
     * TextViews, so their labels print too.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println("[" + ((TextView) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
