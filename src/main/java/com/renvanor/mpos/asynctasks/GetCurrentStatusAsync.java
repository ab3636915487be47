/*
 * Refreshes table status from the server and merges each reply into the shared OrderManager. It
 * works either as a background task with a dialog or through static helpers that make network
 * calls and so belong on a background thread. The task posts each request in params in turn and
 * merges each good reply with the flag false. The static refresh methods merge with the flag true,
 * choosing between a table status request and a without-table sales request, and read
 * without_table_preference when only a table id is known.
 */
package com.renvanor.mpos.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.renvanor.mpos.controls.CustomProgress;
import com.renvanor.mpos.entities.reqres.GetSalesZoneStatusRequest;
import com.renvanor.mpos.entities.reqres.GetSalesZoneStatusResponse;
import com.renvanor.mpos.entities.reqres.TableSalesWithoutTableReq;
import com.renvanor.mpos.entities.reqres.TableSalesWithoutTableResp;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.NetworkManager;
import com.renvanor.mpos.managers.OrderManager;
import com.renvanor.mpos.managers.ParseManager;
import com.renvanor.mpos.managers.RequestType;
import com.renvanor.mpos.utils.Prefs;

/**
 * Loads the current status of each table request passed in and merges it into OrderManager.
 * 55 carries the last status response once all succeeded, 56 reports a failure.
 */
public class GetCurrentStatusAsync extends AsyncTask<Object, String, GetSalesZoneStatusResponse> {

    private final Context context;
    private final Handler handler;
    private CustomProgress progress;

    public GetCurrentStatusAsync(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progress = CustomProgress.show(context, LanguageManager.getInstance().getLoading(), true, false, null);
    }

    @Override
    protected GetSalesZoneStatusResponse doInBackground(Object... params) {
        // Starting from null means an empty params array returns null and reports 56, even though
        // nothing was posted.
        GetSalesZoneStatusResponse response = null;
        for (Object request : params) {
            String result = NetworkManager.getInstance().postWithLog(RequestType.GET_SALES_ZONE_STATUS, request);
            response = (GetSalesZoneStatusResponse) ParseManager.parseResponse(RequestType.GET_SALES_ZONE_STATUS, result);
            // Boolean.TRUE.equals treats a null result flag as a failure. Tables merged from
            // earlier requests stay in OrderManager when a later request fails, because nothing is
            // undone.
            if (response == null || !Boolean.TRUE.equals(response.isResult())) {
                return null;
            }
            OrderManager.getInstance().updateTablesFromStatus(response, false);
        }
        // Only the last reply is returned. With three requests the handler gets the third response
        // as obj, while the first two were only merged.
        return response;
    }

    @Override
    protected void onPostExecute(GetSalesZoneStatusResponse response) {
        super.onPostExecute(response);
        if (progress.isShowing()) {
            progress.dismiss();
        }
        Message message = Message.obtain();
        message.what = response != null ? 55 : 56;
        message.obj = response;
        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    /**
     * Reloads the order data after a change: a status request for a table, or the sales of the
     * without-table order. Anything else is ignored.
     */
    static void refresh(Object request) {
        // Neither branch checks the parse. Whatever it gives, null included, is passed straight to
        // OrderManager.
        if (request instanceof GetSalesZoneStatusRequest) {
            String result = NetworkManager.getInstance().postWithLog(RequestType.GET_SALES_ZONE_STATUS, request);
            OrderManager.getInstance().updateTablesFromStatus(
                    (GetSalesZoneStatusResponse) ParseManager.parseResponse(RequestType.GET_SALES_ZONE_STATUS, result), true);
        } else if (request instanceof TableSalesWithoutTableReq) {
            String result = NetworkManager.getInstance().postWithLog(RequestType.TABLE_SALES_WITHOUT_TABLE, request);
            OrderManager.getInstance().updateWithoutTableSales(
                    (TableSalesWithoutTableResp) ParseManager.parseResponse(RequestType.TABLE_SALES_WITHOUT_TABLE, result), true);
        }
    }

    /**
     * Reloads with request when it is a refresh request, else with the one for tableId.
     */
    static void refresh(Object request, String tableId) {
        // A request that is already a refresh request is reused as it is. Any other object is
        // ignored and replaced by a request built for tableId.
        if (request instanceof GetSalesZoneStatusRequest || request instanceof TableSalesWithoutTableReq) {
            refresh(request);
        } else {
            refresh(refreshRequest(tableId));
        }
    }

    /**
     * The refresh request for the given table, or for the without-table order in that mode.
     */
    private static Object refreshRequest(String tableId) {
        // The setting is read on every call, so a change of mode takes effect at the next refresh.
        if (Prefs.getBoolean("without_table_preference")) {
            return OrderManager.getInstance().createTableSalesWithoutTableRequest();
        }
        return OrderManager.getInstance().createSalesZoneStatusRequest(tableId);
    }
}
