/*
 * Dialog that collects a percentage discount, validates it, and reports it through
 * ApplyDiscountListener. When opened for a dependant intoxicant, the field is prefilled with the
 * current item discount and fully selected. The Done key and OK both run applyDiscount, which
 * dismisses only on an accepted value. Cancel reports onCancel and dismisses.
 */
package com.renvanor.mpos.controls;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.CustomButton;
import com.renvanor.mpos.utils.Utils;

public class ApplyDiscountDialog extends BaseDialog implements View.OnClickListener{
    private TextView authLabel;
    private CustomButton okButton;
    private CustomButton cancelButton;
    private EditText discountInput;
    private ApplyDiscountListener listener;

    public ApplyDiscountDialog(Context context, Object object, double itemDiscount, boolean forDependantIntoxicant, final ApplyDiscountListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_apply_discount);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCancelable(false);
        this.listener=listener;

        discountInput = findViewById(R.id.edtDiscountPercentage);
        authLabel = findViewById(R.id.lblAuthentication);
        authLabel.setText(LanguageManager.getInstance().getApplyDiscount());
        discountInput.setHint(LanguageManager.getInstance().getEnterDiscount() + " (%)");
        discountInput.addTextChangedListener(new CustomKeyListener());
        if(forDependantIntoxicant) {
            discountInput.setText(String.valueOf(itemDiscount));
            // Selecting the whole prefilled text means the first keystroke replaces it. For
            // example, an itemDiscount of 10.0 shows "10.0" highlighted.
            discountInput.setSelection(0, discountInput.getText().toString().length());
        }
        okButton = findViewById(R.id.okBtn);
        cancelButton = findViewById(R.id.cancelBtn);
        okButton.setText(LanguageManager.getInstance().getApply());
        cancelButton.setText(LanguageManager.getInstance().getCancel());
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        discountInput.setOnEditorActionListener(new TextEditorListener(new TextEditorCallback() {
            @Override
            public void onNext() {
            }

            @Override
            public void onDone() {
                applyDiscount();
            }
        }));
        discountInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.showKeyboard(discountInput);
            }
        }, 100l);
    }

    /**
     * An empty field or a lone "." shows a toast and keeps the dialog open. Text that still fails
     * to parse falls back to 0.0 and is reported as a 0 % discount. Values above 100 are refused,
     * while 100 itself passes. For example, "12.5" reports 12.5 and dismisses, and "150" shows the
     * invalid-discount toast.
     */
    private void applyDiscount() {
        double value = 0.0;
        if (!(discountInput.getText().length() > 0 && !discountInput.getText().toString().equals("."))) {
            Utils.showToast(LanguageManager.getInstance().getEnterDiscount());
            return;
        } else {
            try {
                value = Double.parseDouble(discountInput.getText().toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                value = 0.0;
            }
        }
        if(value > 100){
            Utils.showToast(LanguageManager.getInstance().getInvalidDiscount());
            return;
        }
        if (listener != null) {
            listener.onDiscountApplied(value);
        }
        dismiss();
    }


    @Override
    public void onClick(View view) {
        // Cancel calls the listener before dismissing. OK does not dismiss directly, because
        // applyDiscount dismisses only when the value is accepted.
        switch (view.getId()) {
            case R.id.cancelBtn:
                listener.onCancel();
                dismiss();
                break;
            case R.id.okBtn:
                applyDiscount();
                break;
        }
    }


    public interface ApplyDiscountListener{
        void onDiscountApplied(Double percentageDiscount);
        void onCancel();
    }
}
