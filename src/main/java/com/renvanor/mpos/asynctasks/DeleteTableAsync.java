/*
 * Shows a progress dialog and posts the delete request on the worker thread, calling the table
 * structure reload before returning when the request is accepted. onPostExecute then closes the
 * dialog and reports to the handler.
 */
package com.renvanor.mpos.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.renvanor.mpos.controls.CustomProgress;
import com.renvanor.mpos.entities.reqres.DeleteTableResponse;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.NetworkManager;
import com.renvanor.mpos.managers.ParseManager;
import com.renvanor.mpos.managers.RequestType;

/**
 * Deletes a split or virtual table (params[0]) and reloads the table structure after a success. 20 carries the response, 21 reports that none arrived.
 */
public class DeleteTableAsync extends AsyncTask<Object, String, DeleteTableResponse> {

    private final Context context;
    private final Handler handler;
    private CustomProgress progress;

    public DeleteTableAsync(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progress = CustomProgress.show(context, LanguageManager.getInstance().getProcessing(), true, false, null);
    }

    @Override
    protected DeleteTableResponse doInBackground(Object... params) {
        String result = NetworkManager.getInstance().postWithLog(RequestType.DELETE_TABLE, params[0]);
        DeleteTableResponse response = (DeleteTableResponse) ParseManager.parseResponse(RequestType.DELETE_TABLE, result);
        // The reload runs only for a result flag of TRUE; a refused deletion skips it.
        if (response != null && Boolean.TRUE.equals(response.isResult())) {
            GetTableStructureAsync.reloadTables();
        }
        return response;
    }

    @Override
    protected void onPostExecute(DeleteTableResponse response) {
        super.onPostExecute(response);
        if (progress.isShowing()) {
            progress.dismiss();
        }
        Message message = Message.obtain();
        // A refused deletion still goes out as 20 with its response, so the handler must read the
        // result flag; 21 carries null.
        message.what = response != null ? 20 : 21;
        message.obj = response;
        // A null handler drops the message after the dialog closes.
        if (handler != null) {
            handler.sendMessage(message);
        }
    }
}
