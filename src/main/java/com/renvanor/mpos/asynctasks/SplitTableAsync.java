/*
 * Runs one split-table request off the UI thread between a blocking progress dialog and a handler
 * message. onPreExecute shows the dialog, doInBackground posts the request, parses the answer and,
 * on a true result, reloads the tables before returning, and onPostExecute closes the dialog and
 * notifies. The progress field is set in onPreExecute and read in onPostExecute, and AsyncTask
 * runs both on the UI thread in that order.
 */
package com.renvanor.mpos.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.renvanor.mpos.controls.CustomProgress;
import com.renvanor.mpos.entities.reqres.SplitTableResponse;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.NetworkManager;
import com.renvanor.mpos.managers.ParseManager;
import com.renvanor.mpos.managers.RequestType;

/**
 * Splits a table into a new one (params[0]) and reloads the table structure after a success, so the new table is known. 22 carries the response, 23 reports that none arrived.
 */
public class SplitTableAsync extends AsyncTask<Object, String, SplitTableResponse> {

    private final Context context;
    private final Handler handler;
    private CustomProgress progress;

    public SplitTableAsync(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progress = CustomProgress.show(context, LanguageManager.getInstance().getProcessing(), true, false, null);
    }

    @Override
    protected SplitTableResponse doInBackground(Object... params) {
        String result = NetworkManager.getInstance().postWithLog(RequestType.SPLIT_TABLE, params[0]);
        SplitTableResponse response = (SplitTableResponse) ParseManager.parseResponse(RequestType.SPLIT_TABLE, result);
        // Boolean.TRUE.equals keeps a null result from being unboxed into an exception, so a null,
        // false or unparsed answer just skips the reload.
        if (response != null && Boolean.TRUE.equals(response.isResult())) {
            // Called on the background thread, so the handler message is sent only after
            // reloadTables has returned.
            GetTableStructureAsync.reloadTables();
        }
        return response;
    }

    @Override
    protected void onPostExecute(SplitTableResponse response) {
        super.onPostExecute(response);
        // onPreExecute has always run before this, so progress is set; isShowing covers a dialog
        // that is already closed.
        if (progress.isShowing()) {
            progress.dismiss();
        }
        Message message = Message.obtain();
        message.what = response != null ? 22 : 23;
        message.obj = response;
        if (handler != null) {
            handler.sendMessage(message);
        }
    }
}
