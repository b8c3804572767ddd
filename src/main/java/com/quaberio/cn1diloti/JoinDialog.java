/*
 * Full-screen dialog that lets the player pick a join value from 1 to 10, shown as five rows of
 * two radio buttons. The constructor builds the layout and shows the dialog at once, so callers
 * attach dismiss listeners after it is already visible. Subclasses override isEnabled to fade out
 * values. OK stores the chosen number in value and dismisses the dialog, while Cancel dismisses it
 * and leaves value null.
 */
package com.quaberio.cn1diloti;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.quaberio.cn1diloti.components.Hand;
import com.quaberio.cn1diloti.util.DialogTools;
import com.quaberio.cn1diloti.util.LayoutTools;
import com.quaberio.cn1diloti.util.RadioGridGroup;

import java.util.Locale;

public class JoinDialog extends Dialog
{
    private RadioGridGroup rgg;
    /**
     * Maps each generated radio button id to the join value that button shows.
     */
    private final SparseIntArray values = new SparseIntArray();
    /**
     * Stays null unless OK is pressed with a selection, which lets a dismiss listener tell a
     * choice from a cancel.
     */
    public Integer value = null;

    public JoinDialog(Context context)
    {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        getWindow().getAttributes().windowAnimations =
                R.style.JoinDialogAnimation;
        View toplevel = layoutToplevel();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(toplevel, params);
        show();
    }

    /**
     * This is called from the constructor while the layout is built. Overrides therefore run
     * before a subclass's own constructor body and must not rely on fields assigned there.
     */
    protected boolean isEnabled(int value)
    {
        return true;
    }

    private View layoutToplevel()
    {
        LinearLayout toplevel =
                new LinearLayout(getContext(), null);
        toplevel.setOrientation(LinearLayout.VERTICAL);
        toplevel.setBackgroundColor(Color.LTGRAY);
        addRadioGroupTo(toplevel);
        addButtonBoxTo(toplevel);
        return toplevel;
    }

    private void addRadioGroupTo(LinearLayout toplevel)
    {
        // Margins scale with Hand.newWidthDp; for example, a width of 60 gives a margin of 40 and
        // an inner margin of 10.
        int margin = (Hand.newWidthDp * 2) / 3;
        int small_margin = (margin / 4);
        rgg = new RadioGridGroup(getContext(), null);
        rgg.setStretchAllColumns(true);
        rgg.setId(LayoutTools.generateViewId());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(margin, margin, margin, margin);
        params.weight = 1.0f;
        toplevel.addView(rgg, params);
        rgg.setGravity(Gravity.CENTER_HORIZONTAL);
        // Row i holds value i on the left and i + 5 on the right, so the rows read 1 and 6, 2 and
        // 7, up to 5 and 10.
        for (int i = 1; i <= 5; i++)
        {
            TableRow tr = new TableRow(getContext(), null);
            tr.setId(LayoutTools.generateViewId());

            RadioButton leftRadio = new RadioButton(getContext(), null);
            if (!isEnabled(i))
            {
                // Disabled values stay visible but faded, so the grid keeps all ten cells.
                leftRadio.setEnabled(false);
                leftRadio.setAlpha(0.2f);
            }
            leftRadio.setTextAppearance(
                    getContext(), android.R.style.TextAppearance_DeviceDefault_Large);
            leftRadio.setTextColor(Color.BLACK);
            leftRadio.setId(LayoutTools.generateViewId());
            values.put(leftRadio.getId(), i);
            leftRadio.setText(String.format(Locale.ENGLISH, "  %d", i));
            TableRow.LayoutParams leftParams = new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.MATCH_PARENT, 1.0f);
            leftParams.setMargins(
                    small_margin, small_margin, small_margin, small_margin);
            tr.addView(leftRadio, leftParams);

            RadioButton rightRadio = new RadioButton(getContext(), null);
            if (!isEnabled(i + 5))
            {
                rightRadio.setEnabled(false);
                rightRadio.setAlpha(0.2f);
            }
            rightRadio.setTextAppearance(
                    getContext(), android.R.style.TextAppearance_DeviceDefault_Large);
            rightRadio.setTextColor(Color.BLACK);
            rightRadio.setId(LayoutTools.generateViewId());
            values.put(rightRadio.getId(), i + 5);
            rightRadio.setText(String.format(Locale.ENGLISH, "  %d", i + 5));
            TableRow.LayoutParams rightParams = new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.MATCH_PARENT, 1.0f);
            rightParams.setMargins(
                    small_margin, small_margin, small_margin, small_margin);
            tr.addView(rightRadio, rightParams);

            TableLayout.LayoutParams tparams = new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT,
                    TableLayout.LayoutParams.WRAP_CONTENT);
            rgg.addView(tr, tparams);
        }
    }

    private void addButtonBoxTo(LinearLayout toplevel)
    {
        LinearLayout horiz = new LinearLayout(getContext(), null);
        horiz.setOrientation(LinearLayout.HORIZONTAL);
        horiz.setGravity(Gravity.CENTER);
        Button ok = new Button(getContext(), null);
        ok.setText("     OK     ");
        LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        horiz.addView(ok, okParams);
        ok.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        int id = rgg.getCheckedRadioButtonId();
                        // indexOfKey is negative when nothing is checked, so OK shows an error and
                        // the dialog stays open.
                        if (values.indexOfKey(id) < 0)
                            DialogTools.error(getContext(), "Please select a join value.");
                        else
                        {
                            value = values.get(id);
                            dismiss();
                        }
                    }
                });
        Button cancel = new Button(getContext(), null);
        cancel.setText("   Cancel   ");
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        horiz.addView(cancel, cancelParams);
        cancel.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dismiss();
                    }
                });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight 0 keeps the button row at its own height while the radio grid, weighted 1, takes
        // the remaining space.
        params.weight = 0.0f;
        toplevel.addView(horiz, params);
    }
}
