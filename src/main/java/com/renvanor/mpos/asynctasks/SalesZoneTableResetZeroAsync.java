/*
 * Posts the table's print data request to the reset endpoint and, only on a successful reply,
 * reloads the table on the same worker thread. The constructor's context and handler are not
 * stored.
 */
package com.renvanor.mpos.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.renvanor.mpos.entities.reqres.CommonResponse;
import com.renvanor.mpos.managers.NetworkManager;
import com.renvanor.mpos.managers.RequestType;
import com.renvanor.mpos.utils.Utils;

/**
 * After a ticket of the table was printed directly on the device, tells the back office to reset
 * the table's pending print state, then reloads the table. Runs without progress and reports
 * nothing back.
 */
public class SalesZoneTableResetZeroAsync extends AsyncTask<Object, String, Void> {

    private final String tableId;

    public SalesZoneTableResetZeroAsync(Context context, Handler handler, String tableId) {
        this.tableId = tableId;
    }

    @Override
    protected Void doInBackground(Object... params) {
        // Reuses the print data request body built for the table id.
        String result = NetworkManager.getInstance().postRawWithLog(RequestType.SALES_ZONE_TABLE_RESET_ZERO,
                PrintAsynTask.printDataRequest(tableId).toString());
        try {
            // A null result means no reply. A reply Gson cannot parse throws, and the catch below
            // logs it, so the task ends quietly.
            CommonResponse response = result == null ? null : new Gson().fromJson(result, CommonResponse.class);
            if (response != null && Boolean.TRUE.equals(response.isResult())) {
                // A null result flag counts as failure, and then the table is not reloaded.
                GetCurrentStatusAsync.refresh(null, tableId);
            }
        } catch (RuntimeException e) {
            Utils.logError("Error In Parsing", e);
        }
        return null;
    }
}
