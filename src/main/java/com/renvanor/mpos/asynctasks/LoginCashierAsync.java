/*
 * Posts a cashier login and passes the parsed reply to the handler, with an optional processing
 * dialog around the call. showProgress is read in onPreExecute, so setShowProgress only takes
 * effect if called before execute. Message 1 does not mean the login was accepted; the handler
 * must read the response's own result.
 */
package com.renvanor.mpos.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.renvanor.mpos.controls.CustomProgress;
import com.renvanor.mpos.entities.reqres.LoginCashierResponse;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.NetworkManager;
import com.renvanor.mpos.managers.ParseManager;
import com.renvanor.mpos.managers.RequestType;

/**
 * Logs a cashier in with the request in params[0]. 1 carries the response, whatever its result;
 * 2 reports that none arrived. authentication is true where the logged-in cashier is checked
 * again (app lock, logout PIN, re-login); the request itself is the same either way.
 */
public class LoginCashierAsync extends AsyncTask<Object, String, LoginCashierResponse> {

    private final Context context;
    private final Handler handler;
    private boolean showProgress;
    private CustomProgress progress;

    public LoginCashierAsync(Context context, Handler handler, boolean authentication, boolean showProgress) {
        this.context = context;
        this.handler = handler;
        this.showProgress = showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog needs both the flag and a context. Otherwise progress stays null and the
        // dismiss below is skipped.
        if (showProgress && context != null) {
            progress = CustomProgress.show(context, LanguageManager.getInstance().getProcessing(), true, false, null);
        }
    }

    @Override
    protected LoginCashierResponse doInBackground(Object... params) {
        String result = NetworkManager.getInstance().postWithLog(RequestType.LOGIN_CASHIER, params[0]);
        return (LoginCashierResponse) ParseManager.parseResponse(RequestType.LOGIN_CASHIER, result);
    }

    @Override
    protected void onPostExecute(LoginCashierResponse response) {
        super.onPostExecute(response);
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        Message message = Message.obtain();
        // Only a null parse, from no reply or an unreadable one, gives 2. A refused login still
        // arrives as 1.
        message.what = response != null ? 1 : 2;
        message.obj = response;
        if (handler != null) {
            handler.sendMessage(message);
        }
    }
}
