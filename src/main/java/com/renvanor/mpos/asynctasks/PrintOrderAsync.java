/*
 * Fetches the print data of a sales series, then branches on the checkout printing setting.
 * doInBackground records the message code in what and returns the message object. onPostExecute
 * sends both to the handler on the main thread, after dismissing the progress that onPreExecute
 * created. The handler must check the object's type under 114, because it can be a byte array or a
 * String.
 */
package com.renvanor.mpos.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonObject;
import com.renvanor.mpos.controls.CustomProgress;
import com.renvanor.mpos.entities.reqres.PrintDataResponse;
import com.renvanor.mpos.entities.reqres.PrintTicketRequest;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.RequestType;
import com.renvanor.mpos.utils.Prefs;

/**
 * Prints the receipt of an earlier sale (a sales series) again, as set for checkout printing.
 * 114 carries the receipt bytes for direct printing, or the printing setting as a String when
 * nothing is to be printed; 113 reports a receipt printed by the agent; 115 a failed request and
 * 127 a refused request or a failed print.
 */
public class PrintOrderAsync extends AsyncTask<Object, String, Object> {

    private final Context context;
    private final Handler handler;
    private final String salesSeriesId;
    private CustomProgress progress;
    /**
     * Defaults to 0, but every path of doInBackground assigns it before returning.
     */
    private int what;

    public PrintOrderAsync(Context context, Handler handler, String salesSeriesId) {
        this.context = context;
        this.handler = handler;
        this.salesSeriesId = salesSeriesId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progress = CustomProgress.show(context, LanguageManager.getInstance().getProcessing(), true, false, null);
    }

    @Override
    protected Object doInBackground(Object... params) {
        // No table id is given; the sales series id is added as a top-level property of the same
        // request body.
        JsonObject request = PrintAsynTask.printDataRequest(null);
        request.addProperty("salesSeriesId", salesSeriesId);
        PrintDataResponse response = PrintAsynTask.fetchPrintData(RequestType.GET_SALES_SERIES_PRINT_DATA, request);
        // A null response means no usable reply; 115 keeps this apart from a reply that refused
        // the request.
        if (response == null) {
            what = 115;
            return null;
        }
        if (!Boolean.TRUE.equals(response.isResult())) {
            what = 127;
            return null;
        }
        String printing = Prefs.getEncryptedString("printing_pref_co");
        // Direct printing hands the converted bytes to the handler, which does the printing on the
        // device.
        if ("direct_printing_co".equals(printing)) {
            what = 114;
            return PrintAsynTask.toBytes(response.getPrintData());
        }
        if ("dispatcher_printing_co".equals(printing)) {
            // The agent print outcome alone decides between 113 and 127; the message object stays
            // null.
            what = PrintAsynTask.isPrinted(PrintAsynTask.print("printing_url_co", new PrintTicketRequest(response.getPrintData()))) ? 113 : 127;
            return null;
        }
        // Any other setting value goes back as the object with 114. The handler can tell this case
        // from direct printing only by the object's type.
        what = 114;
        return printing;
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
