package com.quaberio.cn1diloti.util;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;

/**
 * The app's base activity. No analytics service can be had here, so events go to the log.
 */
public class MyAppCompatActivity extends AppCompatActivity {

	public void trackEvent(String category, String action, String label, long value) {
		Log.i("trackEvent", category + " / " + action + " / " + label + " / " + value);
	}
}
