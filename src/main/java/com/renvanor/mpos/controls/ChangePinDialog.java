package com.renvanor.mpos.controls;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.CustomButton;
import com.renvanor.mpos.utils.CustomEditText;
import com.renvanor.mpos.utils.CustomTextView;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;

/**
 * Changes the settings PIN that ChangeSettingsDialog asks for. The current PIN must be given, the
 * new one typed twice, and it may not be the logged-in cashier's own PIN.
 */
public class ChangePinDialog extends BaseDialog implements View.OnClickListener {

    private CustomEditText oldPinInput, newPinInput, confirmPinInput;

    public ChangePinDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.dialog_change_pin);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setCancelable(false);

        ((CustomTextView) findViewById(R.id.lblDialogTitle)).setText(LanguageManager.getInstance().getChangePin());
        oldPinInput = (CustomEditText) findViewById(R.id.edtOldPin);
        newPinInput = (CustomEditText) findViewById(R.id.edtNewPin);
        confirmPinInput = (CustomEditText) findViewById(R.id.edtConfirmPin);
        oldPinInput.setHint(LanguageManager.getInstance().getEnterPin());
        newPinInput.setHint(LanguageManager.getInstance().getNewPin());
        confirmPinInput.setHint(LanguageManager.getInstance().getConfirmNewPin());
        oldPinInput.addTextChangedListener(new CustomKeyListener());
        newPinInput.addTextChangedListener(new CustomKeyListener());
        confirmPinInput.addTextChangedListener(new CustomKeyListener());

        CustomButton okButton = (CustomButton) findViewById(R.id.okBtn);
        okButton.setText(LanguageManager.getInstance().getOk());
        okButton.setOnClickListener(this);
        CustomButton cancelButton = (CustomButton) findViewById(R.id.cancelBtn);
        cancelButton.setText(LanguageManager.getInstance().getCancel());
        cancelButton.setOnClickListener(this);
    }

    private void savePin() {
        String oldPin = oldPinInput.getText().toString();
        String newPin = newPinInput.getText().toString();
        String confirmPin = confirmPinInput.getText().toString();

        if (oldPin.length() == 0 || newPin.length() == 0 || confirmPin.length() == 0) {
            Utils.showToast(LanguageManager.getInstance().getEmptyPin());
        } else if (!oldPin.equals(Prefs.getEncryptedString("setting_auth_key"))) {
            Utils.showToast(LanguageManager.getInstance().getPinVerificationError());
            oldPinInput.setText("");
        } else if (!newPin.equals(confirmPin)) {
            Utils.showToast(LanguageManager.getInstance().getPinNotMatched());
            confirmPinInput.setText("");
        } else if (newPin.equals(Prefs.getEncryptedString("selected_cashier_pin"))) {
            Utils.showToast(LanguageManager.getInstance().getNewPinCashierError());
        } else {
            Prefs.putString2("setting_auth_key", newPin);
            Utils.showToast(LanguageManager.getInstance().getPinChanged());
            Utils.hideKeyboard(confirmPinInput);
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.okBtn:
                savePin();
                break;
            case R.id.cancelBtn:
                Utils.hideKeyboard(oldPinInput);
                dismiss();
                break;
        }
    }
}
