package com.quaberio.cn1diloti.util;

import android.view.View;

/**
 * Called on the main thread by DoubleClickRecognizer.
 */
public interface DoubleClickListener {
	/**
	 * callback when a view is double clicked.
	 */
	void onDoubleClick(View v);
}
