/*
 * Dialog for choosing between the TM-P80 and TM-P60 printer models with two radio buttons,
 * preselected from the stored selected_bluetooth_printer value. OK reports the chosen model name
 * to the listener, and Cancel reports onCancel. Both then dismiss, and the dialog cannot be
 * cancelled any other way.
 */
package com.renvanor.mpos.controls;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.CustomButton;
import com.renvanor.mpos.utils.Prefs;

public class BluetoothPrinterDialog extends BaseDialog implements View.OnClickListener {

    private BluetoothPrinterDialogListener listener;

    private CustomButton okButton;
    private CustomButton cancelButton;
    private RadioButton p80Radio;
    private RadioButton p60Radio;
    private TextView p80Label;
    private TextView p60Label;

    public BluetoothPrinterDialog(@NonNull Context context, @NonNull BluetoothPrinterDialogListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_bluetooth_printer);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCancelable(false);
        this.listener = listener;

        ((TextView) findViewById(R.id.tvTitle)).setText(LanguageManager.getInstance().getSelectBluetoothPrinter());
        p80Radio = findViewById(R.id.rbEpsonP80);
        p60Radio = findViewById(R.id.rbEpsonP60);
        p80Label = findViewById(R.id.tvEpsonP80);
        p60Label = findViewById(R.id.tvEpsonP60);
        okButton = findViewById(R.id.okBtn);
        cancelButton = findViewById(R.id.cancelBtn);
        okButton.setText(LanguageManager.getInstance().getOk());
        cancelButton.setText(LanguageManager.getInstance().getCancel());

        // The text labels forward their clicks to the radio buttons through performClick, so
        // tapping a label checks its radio button.
        p80Label.setOnClickListener(this);
        p60Label.setOnClickListener(this);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        String printer = Prefs.getEncryptedString("selected_bluetooth_printer");
        // When no printer has been saved yet (an empty value) or the saved value is "TM-P80" in
        // any letter case, TM-P80 is preselected. Any other stored value, such as "TM-P60",
        // preselects TM-P60.
        if (printer.equalsIgnoreCase("") || printer.equalsIgnoreCase("TM-P80")) {
            p80Radio.setChecked(true);
        } else {
            p60Radio.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvEpsonP80:
                p80Radio.performClick();
                break;

            case R.id.tvEpsonP60:
                p60Radio.performClick();
                break;

            case R.id.okBtn:
                // The result depends only on the P80 button. Any state where it is not checked
                // reports "TM-P60".
                if (p80Radio.isChecked()) {
                    listener.onPrinterSelected("TM-P80");
                } else {
                    listener.onPrinterSelected("TM-P60");
                }
                dismiss();
                break;

            case R.id.cancelBtn:
                listener.onCancel();
                dismiss();
                break;
        }
    }

    public interface BluetoothPrinterDialogListener {
        void onPrinterSelected(String printerName);

        void onCancel();
    }
}
