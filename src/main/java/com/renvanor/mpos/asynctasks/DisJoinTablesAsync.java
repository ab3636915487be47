/*
 * Shows a progress dialog, posts the ungroup request on the worker thread and calls the table
 * structure reload there when it is accepted. onPostExecute closes the dialog and reports to the
 * handler.
 */
package com.renvanor.mpos.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.renvanor.mpos.controls.CustomProgress;
import com.renvanor.mpos.entities.reqres.DisjoinTablesResponse;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.NetworkManager;
import com.renvanor.mpos.managers.ParseManager;
import com.renvanor.mpos.managers.RequestType;

/**
 * Splits joined tables again (params[0]) and reloads the table structure. 105 reports success, 106 a refused or failed request; both carry the response, if any.
 */
public class DisJoinTablesAsync extends AsyncTask<Object, String, DisjoinTablesResponse> {

    private final Context context;
    private final Handler handler;
    private CustomProgress progress;

    public DisJoinTablesAsync(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progress = CustomProgress.show(context, LanguageManager.getInstance().getProcessing(), true, false, null);
    }

    @Override
    protected DisjoinTablesResponse doInBackground(Object... params) {
        String result = NetworkManager.getInstance().postWithLog(RequestType.UNGROUP_TABLES, params[0]);
        DisjoinTablesResponse response = (DisjoinTablesResponse) ParseManager.parseResponse(RequestType.UNGROUP_TABLES, result);
        // A refused or missing response skips the reload, so the table structure is reloaded only
        // after an accepted split.
        if (response != null && Boolean.TRUE.equals(response.isResult())) {
            GetTableStructureAsync.reloadTables();
        }
        return response;
    }

    @Override
    protected void onPostExecute(DisjoinTablesResponse response) {
        super.onPostExecute(response);
        if (progress.isShowing()) {
            progress.dismiss();
        }
        Message message = Message.obtain();
        // Repeats the test from doInBackground, so 105 is sent exactly when the reload was
        // triggered; for example, a result flag of null gives 106.
        message.what = response != null && Boolean.TRUE.equals(response.isResult()) ? 105 : 106;
        message.obj = response;
        // A null handler drops the message after the dialog closes.
        if (handler != null) {
            handler.sendMessage(message);
        }
    }
}
