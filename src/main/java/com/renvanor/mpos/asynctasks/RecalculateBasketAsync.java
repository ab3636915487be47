/*
 * Posts a basket recalculation request, parses the reply with the RECALCULATE_BASKET parser and
 * reports it to the handler on the main thread. A progress dialog covers the request; onPreExecute
 * creates it and onPostExecute dismisses it, so the task must be started through execute.
 */
package com.renvanor.mpos.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.renvanor.mpos.controls.CustomProgress;
import com.renvanor.mpos.entities.reqres.RecalculateBasketRequest;
import com.renvanor.mpos.entities.reqres.RecalculateBasketResponse;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.NetworkManager;
import com.renvanor.mpos.managers.ParseManager;
import com.renvanor.mpos.managers.RequestType;

import java.util.ArrayList;

/**
 * Recalculates the basket of params[0] for the given table; tableIds lists the tables whose sales
 * make up a grouped basket. A request without a table id gets tableId. 96 carries a successful
 * response, 97 reports a refused or failed request with the response, if any.
 */
public class RecalculateBasketAsync extends AsyncTask<Object, String, RecalculateBasketResponse> {

    private final Context context;
    private final Handler handler;
    private final String tableId;
    private CustomProgress progress;

    public RecalculateBasketAsync(Context context, Handler handler, String tableId, ArrayList<String> tableIds) {
        this.context = context;
        this.handler = handler;
        this.tableId = tableId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progress = CustomProgress.show(context, LanguageManager.getInstance().getProcessing(), true, false, null);
    }

    @Override
    protected RecalculateBasketResponse doInBackground(Object... params) {
        // params[0] must be a RecalculateBasketRequest. It is changed in place, so the caller's
        // object keeps the filled-in table id.
        RecalculateBasketRequest request = (RecalculateBasketRequest) params[0];
        // Only a missing id is filled, so an id already set on the request takes precedence over
        // the constructor's tableId.
        if (request.getTableId() == null) {
            request.setTableId(tableId);
        }
        String result = NetworkManager.getInstance().postWithLog(RequestType.RECALCULATE_BASKET, request);
        // The cast assumes the parser returns a RecalculateBasketResponse, or null, for this
        // request type.
        return (RecalculateBasketResponse) ParseManager.parseResponse(RequestType.RECALCULATE_BASKET, result);
    }

    @Override
    protected void onPostExecute(RecalculateBasketResponse response) {
        super.onPostExecute(response);
        if (progress.isShowing()) {
            progress.dismiss();
        }
        Message message = Message.obtain();
        // A null result flag counts as failure. The response still travels with 97, so the handler
        // can show its content.
        message.what = response != null && Boolean.TRUE.equals(response.isResult()) ? 96 : 97;
        message.obj = response;
        if (handler != null) {
            handler.sendMessage(message);
        }
    }
}
