/*
 * Asks the user to confirm a checkout or, when digital receipts are set to be asked for, whether
 * to send one. Its message and button labels depend on two stored preferences that are read once,
 * when the dialog is built. The confirm button reports onConfirm. The cancel button first stores
 * false under is_customer_confirm_receipt and then reports onCancel. Both buttons then dismiss.
 */
package com.renvanor.mpos.controls;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.Prefs;

public class ConfirmCheckoutDialog extends BaseDialog {

    public interface ConfirmCheckoutDialogListener {
        void onCancel();
        void onConfirm();
    }

    public ConfirmCheckoutDialog(Context context, ConfirmCheckoutDialogListener confirmListener) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.dialog_summary_confirm_checkout);
        // The dialog is not cancelable, so the user must pick one of the two buttons. A missing
        // receipt-mode preference counts as ALWAYS, and only ASK, in any letter case, switches to
        // the yes/no receipt question. Otherwise GKS_PREF picks between the two checkout messages.
        setCancelable(false);

        ((TextView)findViewById(R.id.textView1)).setText(LanguageManager.getInstance().getAlert());

        // Adapt messages according to the selected digital receipt mode
        if ("ASK".equalsIgnoreCase(Prefs.getEncryptedStringOrDefault("selected_digital_receipt_mode", "ALWAYS"))) {
            ((TextView) findViewById(R.id.lblCheckoutMsg)).setText(R.string.ask_for_digital_receipt);
            ((Button) findViewById(R.id.btnCofirmCheckout)).setText(R.string.yes);
            ((Button) findViewById(R.id.btnCancel)).setText(R.string.no);
        } else if (Prefs.getBoolean("GKS_PREF")) {
            ((TextView) findViewById(R.id.lblCheckoutMsg)).setText(LanguageManager.getInstance().getConfirmCheckoutGKS());
            ((Button) findViewById(R.id.btnCofirmCheckout)).setText(LanguageManager.getInstance().getCheckout());
            ((Button) findViewById(R.id.btnCancel)).setText(LanguageManager.getInstance().getCancel());
        } else {
            ((TextView) findViewById(R.id.lblCheckoutMsg)).setText(LanguageManager.getInstance().getConfirmCheckout());
            ((Button) findViewById(R.id.btnCofirmCheckout)).setText(LanguageManager.getInstance().getCheckout());
            ((Button) findViewById(R.id.btnCancel)).setText(LanguageManager.getInstance().getCancel());
        }

        findViewById(R.id.btnCofirmCheckout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (confirmListener != null)
                    confirmListener.onConfirm();
                dismiss();
            }
        });

        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Written before the callback, so onCancel already sees the flag cleared; in ASK
                // mode this is the No answer.
                Prefs.putBoolean("is_customer_confirm_receipt", false);
                if (confirmListener != null)
                    confirmListener.onCancel();
                dismiss();
            }
        });

        // Set on the window attributes after the content setup, so the AppDialogAnimation style
        // applies when the dialog is shown.
        getWindow().getAttributes().windowAnimations = R.style.AppDialogAnimation;
    }
}
