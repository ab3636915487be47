/*
 * Posts a payment methods request for a point of sale and sends the parsed reply to the handler. A
 * dialog covers the call only when a context was given. onPostExecute closes the dialog if it
 * exists, then chooses 227 or 226. The reply is passed as a plain Object, so the handler casts it
 * itself.
 */
package com.renvanor.mpos.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.renvanor.mpos.controls.CustomProgress;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.NetworkManager;
import com.renvanor.mpos.managers.ParseManager;
import com.renvanor.mpos.managers.RequestType;

/**
 * Lists the payment methods of a point of sale (params[0]). 227 carries the response, 226 reports that none arrived. A null context shows no progress.
 */
public class ListPaymentMethodsAsync extends AsyncTask<Object, String, Object> {

    private final Context context;
    private final Handler handler;
    private CustomProgress progress;

    public ListPaymentMethodsAsync(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Without a context, progress stays null and the dismiss below skips it.
        if (context != null) {
            progress = CustomProgress.show(context, LanguageManager.getInstance().getProcessing(), true, false, null);
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        String result = NetworkManager.getInstance().postWithLog(RequestType.LIST_PAYMENT_METHODS, params[0]);
        return ParseManager.parseResponse(RequestType.LIST_PAYMENT_METHODS, result);
    }

    @Override
    protected void onPostExecute(Object response) {
        super.onPostExecute(response);
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        Message message = Message.obtain();
        // The order differs from the other tasks here: the higher code, 227, is success and 226 is
        // failure. Any parsed reply counts as success, whatever its content.
        message.what = response != null ? 227 : 226;
        message.obj = response;
        if (handler != null) {
            handler.sendMessage(message);
        }
    }
}
