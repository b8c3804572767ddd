/*
 * Vertical scroll view that passes every touch event to its first child and returns the child's
 * answer, bypassing its own touch scrolling.
 */
package com.quaberio.cn1diloti.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class SV extends ScrollView {

	public SV(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Touches go to the inner view.
		return getChildAt(0).onTouchEvent(ev);
	}
}
