/*
 * Builds a non-cancelable two-button confirmation dialog whose title, message and button labels
 * come from constructor arguments, LanguageManager defaults or the chained setters. Every
 * constructor runs initViews first, which inflates the layout and wires both buttons. Clicking
 * either button notifies the listener, if one is set, and then dismisses. The listener field is
 * read only at click time, so it may be assigned before or after initViews, or later through
 * setListener.
 */
package com.renvanor.mpos.controls;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.CustomButton;
import com.renvanor.mpos.utils.CustomTextView;

public class CommonConfirmDialog extends BaseDialog {
    public interface CommonConfirmDialogListener {
        void onCancel();
        void onOk();
    }

    private CommonConfirmDialogListener listener;

    /**
     * Leaves the title, message and button labels as the layout defines them; callers fill them in
     * through the setters.
     */
    public CommonConfirmDialog(Context context) {
        super(context);
        initViews();
    }

    private CustomTextView titleView;
    private CustomTextView messageView;

    /**
     * Must run before setTexts or any setter, because those use the views looked up here.
     */
    private void initViews(){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Color int 0 is fully transparent, so only the layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.dialog_confirm);
        // Applied after setContentView so the dialog spans the screen width and is only as tall as
        // its content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Back presses do not close it; only the two buttons dismiss it.
        setCancelable(false);

        titleView = findViewById(R.id.lblAlert);
        messageView = findViewById(R.id.txtMessage);

        // The listener is notified before dismiss, so the callback runs while the dialog is still
        // showing.
        findViewById(R.id.okBtn).setOnClickListener(view -> {
            if (listener != null) listener.onOk();
            dismiss();
        });

        findViewById(R.id.cancelBtn).setOnClickListener(view -> {
            if (listener != null) listener.onCancel();
            dismiss();
        });
    }

    private void setTexts(String title, String message, String ok, String cancel){
        titleView.setText(title);
        messageView.setText(message);
        ((CustomButton) findViewById(R.id.okBtn)).setText(ok);
        ((CustomButton) findViewById(R.id.cancelBtn)).setText(cancel);
    }

    public CommonConfirmDialog(Context context, String title, String message, CommonConfirmDialogListener listener) {
        super(context);
        initViews();
        setTexts(
                title,
                message,
                LanguageManager.getInstance().getOk(),
                LanguageManager.getInstance().getCancel()
        );
        this.listener = listener;
    }

    public CommonConfirmDialog(Context context, String title, String message, String ok, CommonConfirmDialogListener listener) {
        super(context);
        this.listener = listener;
        initViews();
        setTexts(title, message, ok, LanguageManager.getInstance().getCancel());
    }

    public CommonConfirmDialog(Context context, String title, String message, String ok, String cancel, CommonConfirmDialogListener listener) {
        super(context);
        this.listener = listener;
        initViews();
        setTexts(title, message, ok, cancel);
    }

    /**
     * Each setter returns this so that calls chain, for example new
     * CommonConfirmDialog(ctx).setTitleText(t).setMessageText(m).setListener(l).
     */
    public CommonConfirmDialog setListener(CommonConfirmDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public CommonConfirmDialog setMessageText(String message) {
        messageView.setText(message);
        return this;
    }

    public CommonConfirmDialog setCancelText(String cancel) {
        ((CustomButton) findViewById(R.id.cancelBtn)).setText(cancel);
        return this;
    }

    public CommonConfirmDialog setOkText(String ok) {
        ((CustomButton) findViewById(R.id.okBtn)).setText(ok);
        return this;
    }

    public CommonConfirmDialog setTitleText(String title) {
        titleView.setText(title);
        return this;
    }
}
