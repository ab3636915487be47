/*
 * Builds an InputDialog on dialog_cashier_selection with a cashier spinner and a PIN field, and
 * reports the choice through a listener. The cashier list is wrapped in a HintSpinnerAdapter, so
 * the first spinner row is the select-cashier hint. OK checks both inputs and closes only when a
 * cashier and a non-blank PIN are present. Cancel is routed by InputDialog to onCancelled.
 */
package com.renvanor.mpos.controls;

import android.content.Context;
import android.widget.Spinner;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.adapters.LoginCashierAdapter;
import com.renvanor.mpos.entities.CashierCollection;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.CustomEditText;
import com.renvanor.mpos.utils.Utils;

import java.util.List;

/**
 * Picks another cashier and takes that cashier's PIN. Checking the PIN is left to the caller's
 * login request.
 */
public class CashierSelectionDialog extends InputDialog {

    public interface CashierSelectionDialogListener {
        void onCashierSelected(String id, String pin);

        void onCashierSelectionCancelled();
    }

    private Spinner cashierSpinner;
    private CustomEditText pinInput;
    private HintSpinnerAdapter cashierHintAdapter;
    private CashierSelectionDialogListener listener;

    public CashierSelectionDialog(Context context, List<CashierCollection> cashiers, CashierSelectionDialogListener listener) {
        super(context, R.layout.dialog_cashier_selection, LanguageManager.getInstance().getSelectCashier());
        this.listener = listener;
        cashierSpinner = findViewById(R.id.spnCashier);
        // field() also sets the hint and counts typing as user activity for the lock timer.
        pinInput = field(R.id.edtCashierPin, LanguageManager.getInstance().getEnterPin());

        LoginCashierAdapter cashierAdapter = new LoginCashierAdapter(context, R.layout.spinner_dropdown_item_dark, cashiers);
        cashierAdapter.setDarkTheme(true);
        // The hint adapter wraps the dark-themed cashier adapter. onOk reads items from this
        // wrapper, not from the inner adapter.
        cashierHintAdapter = new HintSpinnerAdapter(cashierAdapter, R.layout.spinner_item_dark, context,
                LanguageManager.getInstance().getSelectCashier());
        cashierSpinner.setAdapter(cashierHintAdapter);
    }

    @Override
    void onOk() {
        // The raw spinner position, hint row included, is what getItem receives below.
        int position = cashierSpinner.getSelectedItemPosition();
        // Position 0 is the hint row.
        CashierCollection cashier = position > 0 ? (CashierCollection) cashierHintAdapter.getItem(position) : null;
        String pin = pinInput.getText().toString();
        if (cashier == null) {
            Utils.showToast(LanguageManager.getInstance().getSelectCashier());
        } else if (pin.trim().length() == 0) {
            Utils.showToast(LanguageManager.getInstance().getEmptyPin());
        } else {
            close(() -> {
                // Runs inside close, after the keyboard is hidden and before dismiss. cashier and
                // pin are effectively final locals captured by the lambda.
                if (listener != null) listener.onCashierSelected(cashier.getId(), pin);
            });
        }
    }

    @Override
    void onCancelled() {
        if (listener != null) listener.onCashierSelectionCancelled();
    }
}
