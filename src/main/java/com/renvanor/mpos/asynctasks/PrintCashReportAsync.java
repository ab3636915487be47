/*
 * Loads a sales shift's cash report off the main thread and hands the ticket to the listener on
 * the main thread. The progress dialog is shown before the request and dismissed before the
 * listener runs. fetchCashReport is static and package-visible, so other code in this package can
 * call it synchronously on its own worker thread.
 */
package com.renvanor.mpos.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.controls.CustomProgress;
import com.renvanor.mpos.entities.reqres.PrintDataResponse;
import com.renvanor.mpos.entities.reqres.PrintTicketRequest;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.NetworkManager;
import com.renvanor.mpos.managers.RequestType;

/**
 * Fetches the cash report of a sales shift and hands its ticket to the listener, or null when it
 * could not be loaded. The listener decides how the ticket is printed.
 */
public class PrintCashReportAsync extends AsyncTask<Object, String, PrintTicketRequest> {

    public interface PrintCashReportListener {
        void printTicket(PrintTicketRequest ticket);
    }

    private final Context context;
    /**
     * Sent unchanged as criteria.salesShiftId in the request body.
     */
    private final String salesShiftId;
    private final PrintCashReportListener listener;
    private CustomProgress progress;

    public PrintCashReportAsync(Context context, String salesShiftId, PrintCashReportListener listener) {
        this.context = context;
        this.salesShiftId = salesShiftId;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progress = CustomProgress.show(context, LanguageManager.getInstance().getProcessing(), true, false, null);
    }

    @Override
    protected PrintTicketRequest doInBackground(Object... params) {
        // Runs on the worker thread because fetchCashReport performs a blocking network call.
        return fetchCashReport(salesShiftId);
    }

    @Override
    protected void onPostExecute(PrintTicketRequest ticket) {
        super.onPostExecute(ticket);
        // Dismissed before the callback, so the listener can open its own dialog without this one
        // on top.
        if (progress.isShowing()) {
            progress.dismiss();
        }
        if (listener != null) {
            // The listener also receives null when the report could not be loaded, so it must
            // handle a null ticket.
            listener.printTicket(ticket);
        }
    }

    /**
     * The cash report ticket of the shift, or null when the request failed or was refused.
     */
    static PrintTicketRequest fetchCashReport(String salesShiftId) {
        JsonObject request = new JsonObject();
        // The service context is serialized to a JSON string and parsed back, so it nests as an
        // object under "context" and not as a quoted string.
        request.add("context", JsonParser.parseString(NetworkManager.getInstance().toExposedJson(WaiterPadApplication.getServiceContext())));
        JsonObject criteria = new JsonObject();
        criteria.addProperty("salesShiftId", salesShiftId);
        request.add("criteria", criteria);
        PrintDataResponse response = PrintAsynTask.fetchPrintData(RequestType.GET_CASH_REPORT, request);
        // Three failures collapse into null: no response, a result that is not TRUE (a null result
        // counts as refused), and missing print data.
        if (response == null || !Boolean.TRUE.equals(response.isResult()) || response.getPrintData() == null) {
            return null;
        }
        return new PrintTicketRequest(response.getPrintData());
    }
}
