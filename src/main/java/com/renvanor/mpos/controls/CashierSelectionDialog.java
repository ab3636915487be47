package com.renvanor.mpos.controls;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Spinner;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.adapters.LoginCashierAdapter;
import com.renvanor.mpos.entities.CashierCollection;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.CustomButton;
import com.renvanor.mpos.utils.CustomEditText;
import com.renvanor.mpos.utils.CustomTextView;
import com.renvanor.mpos.utils.Utils;

import java.util.List;

/**
 * Picks another cashier and takes that cashier's PIN. Checking the PIN is left to the caller's
 * login request.
 */
public class CashierSelectionDialog extends BaseDialog implements View.OnClickListener {

    public interface CashierSelectionDialogListener {
        void onCashierSelected(String id, String pin);

        void onCashierSelectionCancelled();
    }

    private Spinner cashierSpinner;
    private CustomEditText pinInput;
    private HintSpinnerAdapter cashierHintAdapter;
    private CashierSelectionDialogListener listener;

    public CashierSelectionDialog(Context context, List<CashierCollection> cashiers, CashierSelectionDialogListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.dialog_cashier_selection);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setCancelable(false);
        this.listener = listener;

        ((CustomTextView) findViewById(R.id.lblDialogTitle)).setText(LanguageManager.getInstance().getSelectCashier());
        cashierSpinner = (Spinner) findViewById(R.id.spnCashier);
        pinInput = (CustomEditText) findViewById(R.id.edtCashierPin);
        pinInput.setHint(LanguageManager.getInstance().getEnterPin());
        pinInput.addTextChangedListener(new CustomKeyListener());

        LoginCashierAdapter cashierAdapter = new LoginCashierAdapter(context, R.layout.spinner_dropdown_item_dark, cashiers);
        cashierAdapter.setDarkTheme(true);
        cashierHintAdapter = new HintSpinnerAdapter(cashierAdapter, R.layout.spinner_item_dark, context,
                LanguageManager.getInstance().getSelectCashier());
        cashierSpinner.setAdapter(cashierHintAdapter);

        CustomButton okButton = (CustomButton) findViewById(R.id.okBtn);
        okButton.setText(LanguageManager.getInstance().getOk());
        okButton.setOnClickListener(this);
        CustomButton cancelButton = (CustomButton) findViewById(R.id.cancelBtn);
        cancelButton.setText(LanguageManager.getInstance().getCancel());
        cancelButton.setOnClickListener(this);
    }

    private void confirm() {
        int position = cashierSpinner.getSelectedItemPosition();
        // Position 0 is the hint row.
        CashierCollection cashier = position > 0 ? (CashierCollection) cashierHintAdapter.getItem(position) : null;
        String pin = pinInput.getText().toString();
        if (cashier == null) {
            Utils.showToast(LanguageManager.getInstance().getSelectCashier());
        } else if (pin.trim().length() == 0) {
            Utils.showToast(LanguageManager.getInstance().getEmptyPin());
        } else {
            Utils.hideKeyboard(pinInput);
            if (listener != null) listener.onCashierSelected(cashier.getId(), pin);
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.okBtn:
                confirm();
                break;
            case R.id.cancelBtn:
                Utils.hideKeyboard(pinInput);
                if (listener != null) listener.onCashierSelectionCancelled();
                dismiss();
                break;
        }
    }
}
