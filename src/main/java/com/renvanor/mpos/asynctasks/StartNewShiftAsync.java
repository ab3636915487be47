/*
 * Chains two server calls on one background thread. The shift start runs first; the cashier login
 * runs only if the start reports true and a second parameter was passed. A successful login
 * response replaces the one held by UserManager. The progress dialog spans both calls, and the
 * handler gets the shift response whatever the login did, so a failed re-login never reaches the
 * caller.
 */
package com.renvanor.mpos.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.renvanor.mpos.controls.CustomProgress;
import com.renvanor.mpos.entities.reqres.LoginCashierResponse;
import com.renvanor.mpos.entities.reqres.ShiftResponse;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.NetworkManager;
import com.renvanor.mpos.managers.ParseManager;
import com.renvanor.mpos.managers.RequestType;
import com.renvanor.mpos.managers.UserManager;

/**
 * Starts a new shift (params[0]) and, once started, logs the cashier in again (params[1]) so the
 * stored login data holds the new shift. 99 carries the shift response, or null when none
 * arrived.
 */
public class StartNewShiftAsync extends AsyncTask<Object, String, ShiftResponse> {

    private final Context context;
    private final Handler handler;
    private CustomProgress progress;

    public StartNewShiftAsync(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progress = CustomProgress.show(context, LanguageManager.getInstance().getProcessing(), true, false, null);
    }

    @Override
    protected ShiftResponse doInBackground(Object... params) {
        String result = NetworkManager.getInstance().postWithLog(RequestType.START_NEW_SHIFT, params[0]);
        ShiftResponse response = (ShiftResponse) ParseManager.parseResponse(RequestType.START_NEW_SHIFT, result);
        // params.length > 1 lets a caller skip the re-login by passing only the shift request, and
        // Boolean.TRUE.equals treats a null result as failure.
        if (response != null && Boolean.TRUE.equals(response.getResult()) && params.length > 1) {
            String loginResult = NetworkManager.getInstance().postWithLog(RequestType.LOGIN_CASHIER, params[1]);
            LoginCashierResponse login = (LoginCashierResponse) ParseManager.parseResponse(RequestType.LOGIN_CASHIER, loginResult);
            // A failed or unparsed login leaves the earlier login response in UserManager as it
            // was.
            if (login != null && Boolean.TRUE.equals(login.isResult())) {
                UserManager.getInstance().setLoginResponse(login);
            }
        }
        return response;
    }

    @Override
    protected void onPostExecute(ShiftResponse response) {
        super.onPostExecute(response);
        if (progress.isShowing()) {
            progress.dismiss();
        }
        Message message = Message.obtain();
        // There is no separate failure code here, so the receiver must check obj for null.
        message.what = 99;
        message.obj = response;
        if (handler != null) {
            handler.sendMessage(message);
        }
    }
}
