package com.renvanor.mpos.controls;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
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
 * Guards the settings screens with the settings PIN. The PIN is kept encrypted under
 * "setting_auth_key" (from the server at login, "1234" when none is set, changed in
 * ChangePinDialog).
 */
public class ChangeSettingsDialog extends BaseDialog implements View.OnClickListener {

    public interface ChangeSettingsDialogListener {
        void onSettingsPinConfirmed();

        void onSettingsPinCancelled();
    }

    private CustomEditText pinInput;
    private ChangeSettingsDialogListener listener;

    /**
     * @param showKeyboard opens the soft keyboard on the PIN field once the dialog is up
     */
    public ChangeSettingsDialog(Context context, boolean showKeyboard, ChangeSettingsDialogListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.dialog_input);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setCancelable(false);
        this.listener = listener;

        ((CustomTextView) findViewById(R.id.lblDialogTitle)).setText(LanguageManager.getInstance().getChangeConfigSettings());
        pinInput = (CustomEditText) findViewById(R.id.edtDialogInput);
        pinInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        pinInput.setHint(LanguageManager.getInstance().getEnterPin());
        pinInput.addTextChangedListener(new CustomKeyListener());
        pinInput.setOnEditorActionListener(new TextEditorListener(new TextEditorCallback() {
            @Override
            public void onNext() {
            }

            @Override
            public void onDone() {
                verifyPin();
            }
        }));

        CustomButton okButton = (CustomButton) findViewById(R.id.okBtn);
        okButton.setText(LanguageManager.getInstance().getOk());
        okButton.setOnClickListener(this);
        CustomButton cancelButton = (CustomButton) findViewById(R.id.cancelBtn);
        cancelButton.setText(LanguageManager.getInstance().getCancel());
        cancelButton.setOnClickListener(this);

        if (showKeyboard) {
            pinInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Utils.showKeyboard(pinInput);
                }
            }, 100);
        }
    }

    /**
     * A wrong PIN clears the field and keeps the dialog open.
     */
    private void verifyPin() {
        String pin = pinInput.getText().toString();
        if (pin.length() == 0) {
            Utils.showToast(LanguageManager.getInstance().getEmptyPin());
        } else if (pin.equals(Prefs.getEncryptedString("setting_auth_key"))) {
            Utils.hideKeyboard(pinInput);
            if (listener != null) listener.onSettingsPinConfirmed();
            dismiss();
        } else {
            Utils.showToast(LanguageManager.getInstance().getWrongPin());
            pinInput.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.okBtn:
                verifyPin();
                break;
            case R.id.cancelBtn:
                Utils.hideKeyboard(pinInput);
                if (listener != null) listener.onSettingsPinCancelled();
                dismiss();
                break;
        }
    }
}
