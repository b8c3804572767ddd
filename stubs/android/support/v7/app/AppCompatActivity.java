/*
 * Stand-in for AppCompatActivity of the Android support library (appcompat-v7), written for
 * this project because that library can't be had here (its aar's dependencies do not resolve).
 * The app calls only what android.app.Activity already has, so this adds nothing to it.
 */
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
