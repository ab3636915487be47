/*
 * Fetches a table's bill print data, reloads the table and then prints by the request bill
 * setting. doInBackground leaves the message code in what and returns the object. onPostExecute
 * dismisses the progress and passes both to the handler on the main thread.
 */
package com.renvanor.mpos.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.renvanor.mpos.controls.CustomProgress;
import com.renvanor.mpos.entities.reqres.PrintDataResponse;
import com.renvanor.mpos.entities.reqres.PrintTicketRequest;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.RequestType;
import com.renvanor.mpos.utils.Prefs;

/**
 * Requests the bill of a table and prints it as set for request bill printing, then reloads the
 * table. 49 carries the bill bytes for direct printing, 32 reports a requested (and, with the
 * agent, printed) bill, 33 a failure.
 */
public class RequestBillAsync extends AsyncTask<Object, String, Object> {

    private final Context context;
    private final Handler handler;
    private final String tableId;
    private CustomProgress progress;
    /**
     * Assigned on every path of doInBackground before it returns.
     */
    private int what;

    public RequestBillAsync(Context context, Handler handler, String tableId) {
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
    protected Object doInBackground(Object... params) {
        PrintDataResponse response = PrintAsynTask.fetchPrintData(RequestType.GET_REQUEST_BILL_DATA, PrintAsynTask.printDataRequest(tableId));
        // On a failed or refused request the table is not reloaded and nothing is printed.
        if (response == null || !Boolean.TRUE.equals(response.isResult())) {
            what = 33;
            return null;
        }
        // The reload runs synchronously on this worker thread, before any printing, with no extra
        // request.
        GetCurrentStatusAsync.refresh(null, tableId);
        String printing = Prefs.getEncryptedString("printing_pref_rb");
        if ("direct_printing_rb".equals(printing)) {
            what = 49;
            // The bytes go to the handler, which prints them on the device.
            return PrintAsynTask.toBytes(response.getPrintData());
        }
        if ("dispatcher_printing_rb".equals(printing)) {
            boolean printed = PrintAsynTask.isPrinted(PrintAsynTask.print("printing_url_rb", new PrintTicketRequest(response.getPrintData())));
            // With the agent, the code depends on the print outcome. The bill was still requested
            // even when 33 comes back.
            what = printed ? 32 : 33;
            return null;
        }
        // For any other setting nothing is printed here, and the request alone counts as success.
        what = 32;
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (progress.isShowing()) {
            progress.dismiss();
        }
        Message message = Message.obtain();
        message.what = what;
        message.obj = result;
        if (handler != null) {
            handler.sendMessage(message);
        }
    }
}
