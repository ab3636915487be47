/*
 * Single-field InputDialog with a numeric password keyboard. onOk compares the entry with the
 * decrypted stored PIN, and only a match closes the dialog and notifies the listener. Cancel has
 * its own callback, so the caller can tell a refusal from a wrong entry, which never leaves the
 * dialog.
 */
package com.renvanor.mpos.controls;

import android.content.Context;
import android.text.InputType;

import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;

/**
 * Guards the settings screens with the settings PIN. The PIN is kept encrypted under
 * "setting_auth_key" (from the server at login, "1234" when none is set, changed in
 * ChangePinDialog).
 */
public class ChangeSettingsDialog extends InputDialog {

    public interface ChangeSettingsDialogListener {
        void onSettingsPinConfirmed();

        void onSettingsPinCancelled();
    }

    private ChangeSettingsDialogListener listener;

    /**
     * @param showKeyboard opens the soft keyboard on the PIN field once the dialog is up
     */
    public ChangeSettingsDialog(Context context, boolean showKeyboard, ChangeSettingsDialogListener listener) {
        super(context, LanguageManager.getInstance().getChangeConfigSettings(),
                InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD,
                LanguageManager.getInstance().getEnterPin(), null);
        this.listener = listener;
        if (showKeyboard) {
            // Posted on the field with a 100 ms delay instead of being called at once, so it runs
            // after the constructor has returned and the dialog can be shown.
            input.postDelayed(() -> Utils.showKeyboard(input), 100);
        }
    }

    /**
     * A wrong PIN clears the field and keeps the dialog open.
     */
    @Override
    void onOk() {
        String pin = input.getText().toString();
        // An empty entry shows a toast without clearing anything, and the PIN is compared
        // untrimmed.
        if (pin.length() == 0) {
            Utils.showToast(LanguageManager.getInstance().getEmptyPin());
        } else if (pin.equals(Prefs.getEncryptedString("setting_auth_key"))) {
            close(() -> {
                if (listener != null) listener.onSettingsPinConfirmed();
            });
        } else {
            Utils.showToast(LanguageManager.getInstance().getWrongPin());
            input.setText("");
        }
    }

    @Override
    void onCancelled() {
        if (listener != null) listener.onSettingsPinCancelled();
    }
}
