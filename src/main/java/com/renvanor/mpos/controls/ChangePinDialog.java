/*
 * Checks three PIN fields in a fixed order and, when every check passes, overwrites the stored
 * settings PIN and closes. Each failure shows a toast and leaves the dialog open, clearing the
 * wrong field only for a bad old PIN or a bad confirmation. There is no listener, and Cancel falls
 * back to InputDialog's empty onCancelled.
 */
package com.renvanor.mpos.controls;

import android.content.Context;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.CustomEditText;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;

/**
 * Changes the settings PIN that ChangeSettingsDialog asks for. The current PIN must be given, the
 * new one typed twice, and it may not be the logged-in cashier's own PIN.
 */
public class ChangePinDialog extends InputDialog {

    private CustomEditText oldPinInput, newPinInput, confirmPinInput;

    public ChangePinDialog(Context context) {
        super(context, R.layout.dialog_change_pin, LanguageManager.getInstance().getChangePin());
        oldPinInput = field(R.id.edtOldPin, LanguageManager.getInstance().getEnterPin());
        newPinInput = field(R.id.edtNewPin, LanguageManager.getInstance().getNewPin());
        confirmPinInput = field(R.id.edtConfirmPin, LanguageManager.getInstance().getConfirmNewPin());
    }

    @Override
    void onOk() {
        String oldPin = oldPinInput.getText().toString();
        String newPin = newPinInput.getText().toString();
        String confirmPin = confirmPinInput.getText().toString();

        // Emptiness is checked on the raw text, so a PIN made of spaces passes this step.
        if (oldPin.length() == 0 || newPin.length() == 0 || confirmPin.length() == 0) {
            Utils.showToast(LanguageManager.getInstance().getEmptyPin());
        } else if (!oldPin.equals(Prefs.getEncryptedString("setting_auth_key"))) {
            Utils.showToast(LanguageManager.getInstance().getPinVerificationError());
            oldPinInput.setText("");
        } else if (!newPin.equals(confirmPin)) {
            Utils.showToast(LanguageManager.getInstance().getPinNotMatched());
            // Only the confirmation is cleared, so just that field has to be retyped.
            confirmPinInput.setText("");
        } else if (newPin.equals(Prefs.getEncryptedString("selected_cashier_pin"))) {
            Utils.showToast(LanguageManager.getInstance().getNewPinCashierError());
        } else {
            Prefs.putEncryptedString("setting_auth_key", newPin);
            Utils.showToast(LanguageManager.getInstance().getPinChanged());
            // The empty runnable still lets close hide the keyboard before dismissing.
            close(() -> { });
        }
    }
}
