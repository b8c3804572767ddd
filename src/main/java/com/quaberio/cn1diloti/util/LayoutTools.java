/*
 * Static helpers that build Android layouts in code: they chain views in a RelativeLayout from
 * both edges, stack two views, and build one-row or one-column GridLayouts. Other helpers generate
 * view ids on older platforms, test a point against a view's visible area, and grow a board to
 * fill its scroll container. Views without an id get one, because RelativeLayout rules refer to
 * siblings by id.
 */
package com.quaberio.cn1diloti.util;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridLayout;
import android.widget.RelativeLayout;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicInteger;

public class LayoutTools {
	@SuppressWarnings("unused")
	private static final String TAG = LayoutTools.class.getSimpleName();

	public static void doLayoutLeftThenRightWithNullBorder(
	    RelativeLayout target, View... views)  {
		// Same layout for a large screen, without margins.
		doLayoutLeftThenRightWithNullBorder(target, false, false, views);
	}

	/**
	 * Lays out the views before a null entry from the left edge rightwards,
	 * and the views after it from the right edge leftwards.
	 */
	public static void doLayoutLeftThenRightWithNullBorder(
	    RelativeLayout target, boolean smallScreen, boolean withMargins, View... views)  {
		// i walks forward from 0 using RIGHT_OF until it meets null, then walks backward from the
		// last index using LEFT_OF, stopping at the null's index. For [A, B, null, C, D]: A aligns
		// to the parent's left and B is right of A; D aligns to the parent's right and C is left
		// of D. The loop ends with i = 2, and C is then also placed right of B. The null must have
		// a view on each side. Without a null, no view is right-aligned.
		int layoutDirection = 1;
		int rule = RelativeLayout.RIGHT_OF;
		int i = 0;
		int end = views.length;
		Integer prevViewId = null;
		while (i != end) {
			View view = views[i];
			if (view == null) {
				layoutDirection = -1;
				rule = RelativeLayout.LEFT_OF;
				end = i;
				i = views.length - 1;
				// Resetting keeps the first view of the backward run from being chained to the
				// last forward view.
				prevViewId = null;
				continue;
			}
			RelativeLayout.LayoutParams params = newLayoutParams();
			if (prevViewId != null) params.addRule(rule, prevViewId);
			// The id must exist before it is recorded as the next view's anchor.
			if (view.getId() == View.NO_ID) view.setId(generateViewId());
			if (i == 0) {
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, view.getId());
			}
			if (i == views.length - 1) {
				if (layoutDirection == -1) {
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, view.getId());
				}
			}
			if (withMargins) {
				int sz;
				if (smallScreen) {
					sz = 12;
				} else {
					sz = 16;
				}
				// Margins are 12 or 16 pixels above and below each view; only the first view gets
				// a left margin and only the last a right one.
				int marginTop = sz;
				int marginBottom = sz;
				int marginLeft = (i == 0) ? sz : 0;
				int marginRight = (i == views.length - 1) ? sz : 0;
				params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
			}
			target.addView(view, params);
			prevViewId = view.getId();
			i += layoutDirection;
		}
		if (!(i == views.length)) {
			if (smallScreen) {
				// Do not force a wide layout for smaller screens.
				return;
			}
			// Linking the right group's innermost view to the left group's innermost view keeps
			// the two groups from overlapping.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) views[i+1].getLayoutParams();
			params.addRule(RelativeLayout.RIGHT_OF, views[i-1].getId());
			views[i+1].setLayoutParams(params);
			views[i+1].requestLayout();
		}
	}

	private static RelativeLayout.LayoutParams newLayoutParams() {
		return newLayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT);
	}

	private static RelativeLayout.LayoutParams newLayoutParams(int w) {
		// Every chained view wraps its width, fills the parent's height and is centred vertically.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		return params;
	}

	/**
	 * Generate a value suitable for use in {@link View#setId(int)}.
	 * This value will not collide with ID values generated at build time by aapt for R.id.
	 *
	 * @return a generated ID value
	 */
	public static int generateViewId() {
		// API 17 and later use the platform generator; older versions use the compare-and-set loop
		// below.
		if (Build.VERSION.SDK_INT >= 17) return View.generateViewId();
		for (;;) {
			final int result = sNextGeneratedId.get();
			// aapt-generated IDs have the high byte nonzero; clamp to the range under that.
			int newValue = result + 1;
			if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
			// Retrying on a failed compareAndSet gives concurrent callers distinct ids. If
			// 0x00FFFFFF is stored, it is returned and 1 is stored next.
			if (sNextGeneratedId.compareAndSet(result, newValue)) {
				return result;
			}
		}
	}
	/**
	 * Although declared after the method, this is set during class initialisation, before any
	 * call.
	 */
	private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

	public static boolean contains(View v, float x, float y) {
		Rect r = new Rect();
		v.getGlobalVisibleRect(r);
		// The point must be in the same global coordinates as getGlobalVisibleRect, and fractions
		// are truncated toward zero.
		return r.contains((int) x, (int) y);
	}


	public static void expandDoubleScrollViewParentSizesHack(final ViewGroup boardLayout) {
		// Once laid out, grow the board and its parent to at least the size of the grandparent.
		ViewTreeObserver vto = boardLayout.getViewTreeObserver();
		vto.addOnGlobalLayoutListener (new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The board's parent and grandparent must both be ViewGroups, or these casts
				// throw.
				ViewGroup parent = (ViewGroup) boardLayout.getParent();
				ViewGroup grandparent = (ViewGroup) parent.getParent();
				boardLayout.setMinimumWidth(grandparent.getWidth());
				boardLayout.setMinimumHeight(grandparent.getHeight());
				parent.setMinimumWidth(grandparent.getWidth());
				parent.setMinimumHeight(grandparent.getHeight());
				// Removing the listener makes this run once, after the first layout pass.
				boardLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
	}

	public static void doLayoutStacked(RelativeLayout rl, View v1, View v2) {
		// Any negative id, including NO_ID, counts as unset.
		if (v1.getId() < 0) {
			v1.setId(generateViewId());
		}
		if (v2.getId() < 0) {
			v2.setId(generateViewId());
		}
		RelativeLayout.LayoutParams paramsDown = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl.addView(v1, paramsDown);
		RelativeLayout.LayoutParams paramsUp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// v1 has no rules, so it sits at the top left, and v2 sits below it with their left edges
		// aligned.
		paramsUp.addRule(RelativeLayout.BELOW, v1.getId());
		paramsUp.addRule(RelativeLayout.ALIGN_LEFT, v1.getId());
		rl.addView(v2, paramsUp);
	}

	public static GridLayout makeGridLayout(Context c, Collection<? extends View> views) {
		GridLayout gl = new GridLayout(c, null /*attrs*/);
		gl.setRowCount(1);
		// One row with one column per view; each view gets 2-pixel side margins and the grid gets
		// 5-pixel side padding.
		gl.setColumnCount(views.size());
		for (View view : views) {
      GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
      layoutParams.setMargins(2, 0, 2, 0);
			gl.addView(view, layoutParams);
		}
    gl.setPadding(5, 0, 5, 0);
		return gl;
	}

	public static GridLayout makeGridLayoutVERT(Context c, Collection<? extends View> views) {
		GridLayout gl = new GridLayout(c, null /*attrs*/);
		// One column with one row per view, and no margins or padding.
		gl.setRowCount(views.size());
		gl.setColumnCount(1);
		for (View view : views) {
      GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
			gl.addView(view, layoutParams);
		}
		return gl;
	}

}
