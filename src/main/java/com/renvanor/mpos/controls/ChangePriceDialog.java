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
 * Asks for a new unit price for one order line. On OK the price is written to the sale's custom
 * price and the listener is told; the unit price is left to the listener.
 */
public class ChangePriceDialog extends BaseDialog implements View.OnClickListener {

    public interface ChangePriceDialogListener {
        void onPriceChanged();

        void onPriceChangeCancelled();
    }

    private CustomEditText priceInput;
    private TableSale sale;
    private ChangePriceDialogListener listener;

    public ChangePriceDialog(Context context, TableSale sale, ChangePriceDialogListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.dialog_input);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setCancelable(false);
        this.sale = sale;
        this.listener = listener;

        ((CustomTextView) findViewById(R.id.lblDialogTitle)).setText(
                LanguageManager.getInstance().getChangePrice() + ": " + sale.getDescription());
        priceInput = (CustomEditText) findViewById(R.id.edtDialogInput);
        priceInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        priceInput.setHint(LanguageManager.getInstance().getEnterNewPrice());
        priceInput.addTextChangedListener(new CustomKeyListener());
        priceInput.setOnEditorActionListener(new TextEditorListener(new TextEditorCallback() {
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
     * Accepts a decimal point or comma. An empty, unreadable or negative price shows the valid
     * amount message and keeps the dialog open.
     */
    private void confirm() {
        double price;
        try {
            price = Double.parseDouble(priceInput.getText().toString().trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            price = -1;
        }
        if (price < 0 || Double.isNaN(price) || Double.isInfinite(price)) {
            Utils.showToast(LanguageManager.getInstance().getValidAmount());
            return;
        }
        sale.setCustomPrice(price);
        Utils.hideKeyboard(priceInput);
        if (listener != null) listener.onPriceChanged();
        dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.okBtn:
                confirm();
                break;
            case R.id.cancelBtn:
                Utils.hideKeyboard(priceInput);
                if (listener != null) listener.onPriceChangeCancelled();
                dismiss();
                break;
        }
    }
}
