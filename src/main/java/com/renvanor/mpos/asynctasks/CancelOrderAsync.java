/*
 * Shows a progress dialog, posts the cancel request off the UI thread, optionally reloads the
 * order, then dismisses the dialog and reports to the handler. The reload runs inside
 * doInBackground, so the refresh call returns before the message is sent.
 */
package com.renvanor.mpos.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.renvanor.mpos.controls.CustomProgress;
import com.renvanor.mpos.entities.reqres.SendPosOrderResponse;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.NetworkManager;
import com.renvanor.mpos.managers.ParseManager;
import com.renvanor.mpos.managers.RequestType;

/**
 * Sends the negative lines that cancel an earlier sale (params[0], a SendPosOrderRequest), then
 * reloads the order with params[1] when it is a refresh request. 125 carries the accepted
 * response, 126 a refused response or null.
 */
public class CancelOrderAsync extends AsyncTask<Object, String, SendPosOrderResponse> {

    private final Context context;
    private final Handler handler;
    private CustomProgress progress;

    public CancelOrderAsync(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progress = CustomProgress.show(context, LanguageManager.getInstance().getProcessing(), true, false, null);
    }

    @Override
    protected SendPosOrderResponse doInBackground(Object... params) {
        String result = NetworkManager.getInstance().postWithLog(RequestType.SEND_POS_ORDER, params[0]);
        SendPosOrderResponse response = (SendPosOrderResponse) ParseManager.parseResponse(RequestType.SEND_POS_ORDER, result);
        // The reload is skipped for a refused or missing response; params[1] is passed even when
        // it is null, as long as it was given.
        if (response != null && Boolean.TRUE.equals(response.isResult()) && params.length > 1) {
            GetCurrentStatusAsync.refresh(params[1]);
        }
        return response;
    }

    @Override
    protected void onPostExecute(SendPosOrderResponse response) {
        super.onPostExecute(response);
        if (progress.isShowing()) {
            progress.dismiss();
        }
        Message message = Message.obtain();
        // Same test as in doInBackground: a null response or a result flag that is not TRUE gives
        // 126.
        message.what = response != null && Boolean.TRUE.equals(response.isResult()) ? 125 : 126;
        message.obj = response;
        // A null handler drops the message silently.
        if (handler != null) {
            handler.sendMessage(message);
        }
    }
}
