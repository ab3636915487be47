/*
 * Posts a table grouping request. When the server confirms it, the table structure reload is
 * started from the same worker thread before the UI is told. The dialog shown in onPreExecute is
 * closed in onPostExecute, which then sends 105 or 106 with the response.
 */
package com.renvanor.mpos.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.renvanor.mpos.controls.CustomProgress;
import com.renvanor.mpos.entities.reqres.JoinTablesResponse;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.NetworkManager;
import com.renvanor.mpos.managers.ParseManager;
import com.renvanor.mpos.managers.RequestType;

/**
 * Joins tables (params[0]) and reloads the table structure after a success. 105 carries the response, 106 reports that none arrived.
 */
public class JoinTablesAsync extends AsyncTask<Object, String, JoinTablesResponse> {

    private final Context context;
    private final Handler handler;
    private CustomProgress progress;

    public JoinTablesAsync(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progress = CustomProgress.show(context, LanguageManager.getInstance().getProcessing(), true, false, null);
    }

    @Override
    protected JoinTablesResponse doInBackground(Object... params) {
        String result = NetworkManager.getInstance().postWithLog(RequestType.GROUP_TABLES, params[0]);
        JoinTablesResponse response = (JoinTablesResponse) ParseManager.parseResponse(RequestType.GROUP_TABLES, result);
        // Boolean.TRUE.equals treats a null result flag like false. A reply without the flag still
        // reports 105 but triggers no reload.
        if (response != null && Boolean.TRUE.equals(response.isResult())) {
            // Called inside doInBackground, so it is invoked before onPostExecute can run and
            // before the handler receives anything.
            GetTableStructureAsync.reloadTables();
        }
        return response;
    }

    @Override
    protected void onPostExecute(JoinTablesResponse response) {
        super.onPostExecute(response);
        if (progress.isShowing()) {
            progress.dismiss();
        }
        Message message = Message.obtain();
        // 105 is chosen for any parsed response, a refused join included, so the handler must
        // still check the result flag.
        message.what = response != null ? 105 : 106;
        message.obj = response;
        if (handler != null) {
            handler.sendMessage(message);
        }
    }
}
