package com.renvanor.mpos.controls;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.entities.TableSale;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.CustomButton;
import com.renvanor.mpos.utils.CustomEditText;
import com.renvanor.mpos.utils.CustomTextView;
import com.renvanor.mpos.utils.Utils;

/**
 * Asks for a new quantity for one order line, starting from its current quantity. The sale itself
 * is left unchanged; the listener applies the number.
 */
public class ChangeQuantityDialog extends BaseDialog implements View.OnClickListener {

    public interface ChangeQuantityListener {
        void onQuantityChanged(int quantity);

        void onQuantityChangeCancelled();
    }

    private CustomEditText quantityInput;
    private ChangeQuantityListener listener;

    public ChangeQuantityDialog(Context context, TableSale sale, ChangeQuantityListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.dialog_input);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setCancelable(false);
        this.listener = listener;

        ((CustomTextView) findViewById(R.id.lblDialogTitle)).setText(
                LanguageManager.getInstance().getQuantity() + ": " + sale.getDescription());
        quantityInput = (CustomEditText) findViewById(R.id.edtDialogInput);
        quantityInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        quantityInput.setHint(LanguageManager.getInstance().getEnterQuantity());
        quantityInput.setText(String.valueOf(sale.getQuantity()));
        quantityInput.setSelection(quantityInput.getText().length());
        quantityInput.addTextChangedListener(new CustomKeyListener());
        quantityInput.setOnEditorActionListener(new TextEditorListener(new TextEditorCallback() {
            @Override
            public void onNext() {
            }

            @Override
            public void onDone() {
                confirm();
            }
        }));

        CustomButton okButton = (CustomButton) findViewById(R.id.okBtn);
        okButton.setText(LanguageManager.getInstance().getOk());
        okButton.setOnClickListener(this);
        CustomButton cancelButton = (CustomButton) findViewById(R.id.cancelBtn);
        cancelButton.setText(LanguageManager.getInstance().getCancel());
        cancelButton.setOnClickListener(this);
    }

    /**
     * Only a whole number above zero is accepted.
     */
    private void confirm() {
        int quantity;
        try {
            quantity = Integer.parseInt(quantityInput.getText().toString().trim());
        } catch (NumberFormatException e) {
            quantity = 0;
        }
        if (quantity <= 0) {
            Utils.showToast(LanguageManager.getInstance().getPleaseAddQuantity());
            return;
        }
        Utils.hideKeyboard(quantityInput);
        if (listener != null) listener.onQuantityChanged(quantity);
        dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.okBtn:
                confirm();
                break;
            case R.id.cancelBtn:
                Utils.hideKeyboard(quantityInput);
                if (listener != null) listener.onQuantityChangeCancelled();
                dismiss();
                break;
        }
    }
}
