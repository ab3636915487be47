/*
 * Fetches the without-table sales on a background thread behind a loading dialog. The parsed
 * answer is pushed into OrderManager before the UI sees it, and then it is posted to the handler.
 * Because the OrderManager update happens in doInBackground, the message receiver finds
 * OrderManager already updated.
 */
package com.renvanor.mpos.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.renvanor.mpos.controls.CustomProgress;
import com.renvanor.mpos.entities.reqres.TableSalesWithoutTableResp;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.NetworkManager;
import com.renvanor.mpos.managers.OrderManager;
import com.renvanor.mpos.managers.ParseManager;
import com.renvanor.mpos.managers.RequestType;

/**
 * Loads the sales of the without-table order (params[0]) into OrderManager. 82 carries the
 * response, or null when none arrived.
 */
public class TableSalesWithoutTableAsync extends AsyncTask<Object, String, TableSalesWithoutTableResp> {

    private final Context context;
    private final Handler handler;
    private CustomProgress progress;

    public TableSalesWithoutTableAsync(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progress = CustomProgress.show(context, LanguageManager.getInstance().getLoading(), true, false, null);
    }

    @Override
    protected TableSalesWithoutTableResp doInBackground(Object... params) {
        String result = NetworkManager.getInstance().postWithLog(RequestType.TABLE_SALES_WITHOUT_TABLE, params[0]);
        TableSalesWithoutTableResp response = (TableSalesWithoutTableResp) ParseManager.parseResponse(RequestType.TABLE_SALES_WITHOUT_TABLE, result);
        // Called even when response is null, so a failed or unparsed request still hands null to
        // updateWithoutTableSales, on the background thread.
        OrderManager.getInstance().updateWithoutTableSales(response, false);
        return response;
    }

    @Override
    protected void onPostExecute(TableSalesWithoutTableResp response) {
        super.onPostExecute(response);
        if (progress.isShowing()) {
            progress.dismiss();
        }
        Message message = Message.obtain();
        // 82 is sent whether or not a response arrived, so a null obj is the only failure signal.
        message.what = 82;
        message.obj = response;
        if (handler != null) {
            handler.sendMessage(message);
        }
    }
}
