/*
 * Shows a non-cancelable alert with a title, a message and one OK button labelled from
 * LanguageManager. Pressing OK calls the optional listener and dismisses the dialog. When the
 * dialog was opened from the splash screen, it also ends that activity.
 */
package com.renvanor.mpos.controls;

import android.content.Context;
import android.view.Window;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.activities.SplashActivity;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.CustomButton;
import com.renvanor.mpos.utils.CustomTextView;

public class CommonDialog extends BaseDialog {

    public CommonDialog(Context context, String title, String message) {
        // Passes a null listener, so OK only dismisses.
        this(context, title, message, null);
    }

    private CustomTextView titleView;
    private CustomTextView messageView;
    private CustomButton okButton;

    public interface CommonDialogListener {
        void onOk();
    }

    public CommonDialog(Context context, String title, String message, CommonDialogListener listener) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alert);
        setCancelable(false);

        titleView = findViewById(R.id.txtAlertDialogTitle);
        messageView = findViewById(R.id.txtAlertDialogMessage);

        titleView.setText(title);
        messageView.setText(message);

        okButton = findViewById(R.id.btnAlertDialogOk);
        okButton.setText(LanguageManager.getInstance().getOk());

        findViewById(R.id.btnAlertDialogOk).setOnClickListener(view -> {
            if (listener != null) listener.onOk();
            dismiss();
            // Compares the exact runtime class, so a subclass of SplashActivity or a context
            // wrapping it does not match and its activity is not finished.
            if (context.getClass() == SplashActivity.class){
                ((SplashActivity) context).finishActivity();
            }
        });
    }
}
