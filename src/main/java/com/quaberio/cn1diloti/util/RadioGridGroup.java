package com.quaberio.cn1diloti.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;

/**
 * A TableLayout whose RadioButtons, spread over its TableRows, act as one group: checking one
 * unchecks the one checked before.
 */
public class RadioGridGroup extends TableLayout implements CompoundButton.OnCheckedChangeListener {

	private int checkedId = View.NO_ID;

	public RadioGridGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		if (child instanceof TableRow) {
			TableRow row = (TableRow) child;
			for (int i = 0; i < row.getChildCount(); i++) {
				if (row.getChildAt(i) instanceof RadioButton) {
					((RadioButton) row.getChildAt(i)).setOnCheckedChangeListener(this);
				}
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (!isChecked || button.getId() == checkedId) return;
		final View previous = findViewById(checkedId);
		checkedId = button.getId();
		if (previous instanceof RadioButton) {
			((RadioButton) previous).setChecked(false);
		}
	}

	public int getCheckedRadioButtonId() {
		return checkedId;
	}
}
