/*
 * Shows a progress dialog and posts the table creation request on the worker thread. When the
 * request is accepted, it triggers the table structure reload from that same thread before
 * returning. onPostExecute then closes the dialog and picks the message code from forCancelOrder,
 * which is fixed at construction.
 */
package com.renvanor.mpos.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.renvanor.mpos.controls.CustomProgress;
import com.renvanor.mpos.entities.reqres.CreateVirtualTableResponse;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.NetworkManager;
import com.renvanor.mpos.managers.ParseManager;
import com.renvanor.mpos.managers.RequestType;

/**
 * Creates a virtual table (params[0]) and reloads the table structure after a success, so the new
 * table is known. The response goes out as 47 when the table is made for a cancel order, as 18
 * otherwise; 19 reports that none arrived.
 */
public class CreateVirtualTableAsync extends AsyncTask<Object, String, CreateVirtualTableResponse> {

    private final Context context;
    private final Handler handler;
    /**
     * Only chooses between 47 and 18; it does not change the request that is sent.
     */
    private final boolean forCancelOrder;
    private CustomProgress progress;

    public CreateVirtualTableAsync(Context context, Handler handler, boolean forCancelOrder) {
        this.context = context;
        this.handler = handler;
        this.forCancelOrder = forCancelOrder;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progress = CustomProgress.show(context, LanguageManager.getInstance().getProcessing(), true, false, null);
    }

    @Override
    protected CreateVirtualTableResponse doInBackground(Object... params) {
        String result = NetworkManager.getInstance().postWithLog(RequestType.CREATE_VIRTUAL_TABLE, params[0]);
        CreateVirtualTableResponse response = (CreateVirtualTableResponse) ParseManager.parseResponse(RequestType.CREATE_VIRTUAL_TABLE, result);
        // A refused table (result flag false or null) skips the reload but is still reported as 47
        // or 18 with its response.
        if (response != null && Boolean.TRUE.equals(response.isResult())) {
            GetTableStructureAsync.reloadTables();
        }
        return response;
    }

    @Override
    protected void onPostExecute(CreateVirtualTableResponse response) {
        super.onPostExecute(response);
        if (progress.isShowing()) {
            progress.dismiss();
        }
        Message message = Message.obtain();
        // For 19 obj stays null, so the handler gets no response object.
        if (response == null) {
            message.what = 19;
        } else {
            // For example, forCancelOrder true with any parsed response gives what = 47.
            message.what = forCancelOrder ? 47 : 18;
            message.obj = response;
        }
        if (handler != null) {
            handler.sendMessage(message);
        }
    }
}
