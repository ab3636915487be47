/*
 * Runs one ticket messages request off the UI thread. onPreExecute may show a loading dialog.
 * doInBackground posts params[0], parses the reply and hands it to OrderManager. onPostExecute
 * closes the dialog and reports to the handler. The parsed reply reaches OrderManager on the
 * worker thread before the handler hears of it, so a handler reading OrderManager on 34 finds it
 * already passed on.
 */
package com.renvanor.mpos.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.renvanor.mpos.controls.CustomProgress;
import com.renvanor.mpos.entities.reqres.GetTicketMessagesResponse;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.NetworkManager;
import com.renvanor.mpos.managers.OrderManager;
import com.renvanor.mpos.managers.ParseManager;
import com.renvanor.mpos.managers.RequestType;

/**
 * Loads the kitchen ticket messages (params[0]) and keeps them in OrderManager. 34 carries the
 * response, 35 reports that none arrived.
 */
public class GetTicketMessagesAsync extends AsyncTask<Object, String, GetTicketMessagesResponse> {

    private final Context context;
    private final Handler handler;
    private final boolean showProgress;
    private CustomProgress progress;

    public GetTicketMessagesAsync(Context context, Handler handler, boolean showProgress) {
        this.context = context;
        this.handler = handler;
        this.showProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is created only when showProgress is set. Otherwise progress stays null,
        // which is why the dismiss below checks for null.
        if (showProgress) {
            progress = CustomProgress.show(context, LanguageManager.getInstance().getLoading(), true, false, null);
        }
    }

    @Override
    protected GetTicketMessagesResponse doInBackground(Object... params) {
        String result = NetworkManager.getInstance().postWithLog(RequestType.GET_TICKET_MESSAGES, params[0]);
        GetTicketMessagesResponse response = (GetTicketMessagesResponse) ParseManager.parseResponse(RequestType.GET_TICKET_MESSAGES, result);
        // Called even when parsing yields null; in that case the handler still receives 35.
        OrderManager.getInstance().setTicketMessages(response);
        return response;
    }

    @Override
    protected void onPostExecute(GetTicketMessagesResponse response) {
        super.onPostExecute(response);
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        Message message = Message.obtain();
        // Any parsed response gives 34, whatever it says. Only a null parse gives 35, so the
        // handler reads the response itself for errors.
        message.what = response != null ? 34 : 35;
        message.obj = response;
        if (handler != null) {
            handler.sendMessage(message);
        }
    }
}
