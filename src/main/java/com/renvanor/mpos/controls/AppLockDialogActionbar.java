/*
 * Dialog that blocks the app until the saved cashier authenticates again, either by PIN or by a
 * card tap delivered through the host activity's NFC callback. The constructor stops the
 * application lock timer, calls enableAutoLock on the host, and configures the input based on
 * whether PIN login is enabled. On the PIN path, submitLockCode launches LoginCashierAsync, whose
 * result messages arrive in resultHandler. On the card path, onCashierLoggedIn accepts only the
 * saved cashier's employee id. Either success calls listener.onSuccess and then dismisses. The
 * dialog cannot be cancelled with Back, and the close button opens an ExitDialog instead of
 * dismissing.
 */
package com.renvanor.mpos.controls;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.activities.BaseNfcActionbarActivity;
import com.renvanor.mpos.asynctasks.LoginCashierAsync;
import com.renvanor.mpos.entities.reqres.CommonResponse;
import com.renvanor.mpos.entities.reqres.LoginCashierRequest;
import com.renvanor.mpos.entities.reqres.LoginCashierResponse;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.NetworkManager;
import com.renvanor.mpos.managers.UserManager;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;

public class AppLockDialogActionbar extends Dialog implements BaseNfcActionbarActivity.BaseNFCReaderAppLockCallback {

    private Context context;
    private AppLockDialogListener listener;
    private EditText codeInput;
    private TextView titleView;
    private Button okButton;
    private Button cancelButton;
    private LoginCashierAsync loginTask;
    /**
     * Receives the messages from LoginCashierAsync on the thread that created the dialog: code 1
     * with a LoginCashierResponse, and code 2 for a server error.
     */
    private Handler resultHandler;

    public AppLockDialogActionbar(Context context, AppLockDialogListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.dialog_app_lock);
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCancelable(false);
        this.listener=listener;
        this.context=context;
        // The host context is cast to BaseNfcActionbarActivity, so this dialog can only be opened
        // from such an activity.
        WaiterPadApplication.getInstance().stopLockTimer();
        ((BaseNfcActionbarActivity)context).enableAutoLock();

        titleView = findViewById(R.id.txtAlertDialogTitle);
        codeInput = findViewById(R.id.edtLockCode);
        okButton = findViewById(R.id.okBtn);
        cancelButton = findViewById(R.id.cancelBtn);
        titleView.setText(LanguageManager.getInstance().getUnlockApplication());
        codeInput.setHint(LanguageManager.getInstance().getEnterWaiterPin());
        okButton.setText(LanguageManager.getInstance().getUnlock());
        cancelButton.setText(LanguageManager.getInstance().getClose());
        // With PIN login off, the input is disabled and greyed out, and the OK button is
        // relabelled to ask for a card tap. Pressing OK then only shows a toast.
        if(!UserManager.getInstance().isPinLoginEnabled()){
            //DON'T SHOW KEYBOARD IF THIS OPTION IS DISABLED
            okButton.setText(LanguageManager.getInstance().getTapCardToLogin());
            codeInput.setEnabled(false);
            codeInput.setHintTextColor(ContextCompat.getColor(context, R.color.app_gray));
        }else{
            // Posted with a 100 ms delay rather than called directly, so it runs after the
            // constructor returns and the dialog has been shown.
            codeInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Utils.showKeyboard(codeInput);
                }
            }, 100l);
            codeInput.setEnabled(true);
        }
        // The keyboard's Done action submits like OK does; Next is ignored.
        codeInput.setOnEditorActionListener(new TextEditorListener(new TextEditorCallback() {
            @Override
            public void onNext() {

            }

            @Override
            public void onDone() {
                submitLockCode();
            }
        }));

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (codeInput.isEnabled()) {
                    submitLockCode();
                }else {
                    Utils.showToast(LanguageManager.getInstance().getPinOrTap());
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ExitDialog(context, false,null).show();
            }
        });

        resultHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    // On success, the entered PIN is stored encrypted under selected_cashier_pin
                    // before the listener runs. On failure, two known error codes get their own
                    // messages, and any other code shows an authentication failure.
                    case 1:
                        CommonResponse response = (LoginCashierResponse) msg.obj;
                        if (response.isResult()) {
                            Prefs.putEncryptedString("selected_cashier_pin",codeInput.getText().toString());
                            if (listener!=null){
                                listener.onSuccess();
                            }
                            dismiss();
                        } else {
                            if (response.getErrorCode().equals("CSP_SERVICE_CONNECTION_ERROR")) {
                                new CommonDialog(context, LanguageManager.getInstance().getAlert(),LanguageManager.getInstance().getWebServiceError(),null).show();
                            }
                            else if (response.getErrorCode().equals("CSP_SERVICE_INTERNAL_SYSTEM_ERROR")) {
                                new CommonDialog(context, LanguageManager.getInstance().getAlert(),LanguageManager.getInstance().getInternalSystemError(),null).show();
                            }else {
                                new CommonDialog(context, LanguageManager.getInstance().getAlert(),LanguageManager.getInstance().getAuthenticateFailed(),null).show();
                            }
                        }
                        break;
                    // Any other message code is ignored.
                    case 2:
                        new CommonDialog(context, LanguageManager.getInstance().getAlert(),LanguageManager.getInstance().getCspServerError(),null).show();
                        break;
                }
            }
        };
    }

    /**
     * A PIN that is empty or only whitespace is rejected with a toast; otherwise the untrimmed
     * text is sent. The login request uses the saved point of sale, cashier and sales zone. The
     * network check happens before the task is launched, so offline use only shows an error
     * dialog.
     */
    private void submitLockCode() {
        String code = codeInput.getText().toString();
        if (code.trim().length() == 0) {
            Utils.showToast(LanguageManager.getInstance().getErrorEmptyPin());
        }else{
            LoginCashierRequest loginCashierRequest = UserManager.getInstance().createLoginCashierRequest(code,
                    Prefs.getEncryptedString("selected_point_of_sale"), Prefs.getEncryptedString("selected_cashier"),
                    Prefs.getEncryptedString("selected_sales_zone"));
            if (NetworkManager.getInstance().isNetworkConnected()) {
                loginTask = new LoginCashierAsync(context,resultHandler,true, true);
                loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loginCashierRequest);
            }else {
                new CommonDialog(context, LanguageManager.getInstance().getAlert(),LanguageManager.getInstance().getNetworkError(),null).show();
            }
        }
    }

    /**
     * A failed card login always shows the same authentication failure, whatever the response
     * contains.
     */
    @Override
    public void onCashierLoginFailed(LoginCashierResponse response) {
        new CommonDialog(context, LanguageManager.getInstance().getAlert(),LanguageManager.getInstance().getAuthenticateFailed(),null).show();

    }

    @Override
    public void onCashierLoggedIn(LoginCashierResponse response, String tagId) {
        // Any missing link in the data, configuration or id chain counts as a failure.
        if(response.getData() != null && response.getData().getEmployeeConfiguration() != null && response.getData().getEmployeeConfiguration().getId() != null){
            // A card belonging to a different cashier than the saved selected_cashier is rejected.
            // Unlike the PIN path, nothing is stored on success.
            if(response.getData().getEmployeeConfiguration().getId().equals(Prefs.getEncryptedString("selected_cashier"))){
                if (listener!=null){
                    listener.onSuccess();
                }
                dismiss();
            }else{
                new CommonDialog(context, LanguageManager.getInstance().getAlert(),LanguageManager.getInstance().getAuthenticateFailed(),null).show();
            }
        }else{
            new CommonDialog(context, LanguageManager.getInstance().getAlert(),LanguageManager.getInstance().getAuthenticateFailed(),null).show();
        }
    }

    public interface AppLockDialogListener {
        void onSuccess();
    }
    /**
     * Hands this dialog to the host activity as its app-lock callback, so card login results are
     * routed to the two methods above.
     */
    public BaseNfcActionbarActivity.BaseNFCReaderAppLockCallback getAppLockCallback(){
        return AppLockDialogActionbar.this;
    }


}
