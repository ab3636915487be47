/*
 * Builds a single-choice dialog on the fixed four-row language layout for subclasses. A subclass
 * passes localized labels, a parallel array of values and the row to preselect, which is usually
 * found with rowOf. It also implements onChosen and onCancelled. The constructor fills and wires
 * the visible rows, and the OK handler scans the radios array for the checked row.
 */
package com.renvanor.mpos.controls;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.CustomButton;

/**
 * A choice of up to four rows on the language selection layout (rows beyond the labels are hidden):
 * tapping a label checks its row, OK hands the checked row's value to onChosen, Cancel calls onCancelled.
 */
abstract class OptionRowsDialog extends BaseDialog {

    /**
     * RADIOS and LABELS are parallel by row: row i uses RADIOS[i] and LABELS[i]. The caller's
     * labels and values must follow the same order.
     */
    private static final int[] RADIOS = {R.id.englishRb, R.id.dutchRb, R.id.frenchRb, R.id.germanRb};
    private static final int[] LABELS = {R.id.englishTv, R.id.dutchTv, R.id.frenchTv, R.id.germanTv};

    private final RadioButton[] radios;

    OptionRowsDialog(Context context, String title, CharSequence[] labels, String[] values, int checked) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_language);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setCancelable(false);

        ((TextView) findViewById(R.id.txtTitle)).setText(title);
        // There is one slot per label, so hidden rows get no entry and the OK loop only visits
        // shown rows. values must have at least as many entries as labels, because it is indexed
        // by the same row.
        radios = new RadioButton[labels.length];
        for (int row = 0; row < RADIOS.length; row++) {
            TextView label = findViewById(LABELS[row]);
            if (row >= labels.length) {
                findViewById(RADIOS[row]).setVisibility(View.GONE);
                label.setVisibility(View.GONE);
                continue;
            }
            RadioButton radio = findViewById(RADIOS[row]);
            radios[row] = radio;
            label.setText(labels[row]);
            // Tapping the text clicks the radio button, so the whole row reacts, not just the
            // small circle.
            label.setOnClickListener(v -> radio.performClick());
        }
        // checked must index a shown row. rowOf falls back to 0, so its result is in range
        // whenever there is at least one row.
        radios[checked].setChecked(true);

        CustomButton okButton = findViewById(R.id.okBtn);
        CustomButton cancelButton = findViewById(R.id.cancelBtn);
        okButton.setText(LanguageManager.getInstance().getOk());
        cancelButton.setText(LanguageManager.getInstance().getCancel());
        okButton.setOnClickListener(v -> {
            // The first checked row wins. If none is checked, onChosen is skipped but the dialog
            // still closes.
            for (int row = 0; row < radios.length; row++) {
                if (radios[row].isChecked()) {
                    onChosen(values[row]);
                    break;
                }
            }
            // dismiss comes after the callback, so onChosen runs while the dialog is still
            // showing.
            dismiss();
        });
        cancelButton.setOnClickListener(v -> {
            onCancelled();
            dismiss();
        });
    }

    /** The row whose value equals the stored one, ignoring case; the first row when none does. */
    static int rowOf(String[] values, String stored) {
        // Example: values {"EN","NL"} with stored "nl" gives row 1. A null or unmatched stored
        // value matches nothing and gives 0.
        for (int row = 0; row < values.length; row++) {
            if (values[row].equalsIgnoreCase(stored)) {
                return row;
            }
        }
        return 0;
    }

    abstract void onChosen(String value);

    abstract void onCancelled();
}
