/*
 * Posts a kitchen message, parses the reply and, when the message was accepted and dispatcher
 * printing is set, fetches the table's kitchen message ticket and sends it to the printing agent.
 * The print outcome is written into the response, so one object carries both results to the
 * handler. onPreExecute creates the progress that onPostExecute dismisses without a null check.
 */
package com.renvanor.mpos.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.renvanor.mpos.controls.CustomProgress;
import com.renvanor.mpos.entities.reqres.PrintDataResponse;
import com.renvanor.mpos.entities.reqres.PrintInterTicketMessageRequest;
import com.renvanor.mpos.entities.reqres.PrintInterTicketMessageResponse;
import com.renvanor.mpos.entities.reqres.PrintTicketRequest;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.NetworkManager;
import com.renvanor.mpos.managers.RequestType;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;

/**
 * Sends a kitchen message (params[0], a PrintInterTicketMessageRequest) to the back office. With
 * dispatcher printing its ticket is then fetched and sent to the printing agent, whose outcome
 * becomes the response's printing flag. 37 carries the response, 36 reports a refused or failed
 * request.
 */
public class SendKitchenMessageAsync extends AsyncTask<Object, String, PrintInterTicketMessageResponse> {

    private final Context context;
    private final Handler handler;
    private CustomProgress progress;

    public SendKitchenMessageAsync(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progress = CustomProgress.show(context, LanguageManager.getInstance().getProcessing(), true, false, null);
    }

    @Override
    protected PrintInterTicketMessageResponse doInBackground(Object... params) {
        // params[0] must be a PrintInterTicketMessageRequest, because it is cast to that type
        // below to read the table id.
        String result = NetworkManager.getInstance().postWithLog(RequestType.PRINT_INTER_TICKET_MESSAGE, params[0]);
        PrintInterTicketMessageResponse response;
        try {
            // A parse failure is logged and gives null, which the handler receives as 36.
            response = result == null ? null : PrintInterTicketMessageResponse.parse(result);
        } catch (RuntimeException e) {
            Utils.logError("Error In Parsing", e);
            return null;
        }
        // The printing flag is touched only for an accepted message with dispatcher printing.
        // Otherwise it keeps whatever value parsing gave it.
        if (response != null && Boolean.TRUE.equals(response.isResult())
                && "dispatcher_printing_skm".equals(Prefs.getEncryptedString("printing_pref_skm"))) {
            PrintDataResponse ticket = PrintAsynTask.fetchPrintData(RequestType.GET_KITCHEN_MESSAGE_TICKET,
                    PrintAsynTask.printDataRequest(((PrintInterTicketMessageRequest) params[0]).getTableId()));
            // Short-circuits: with no ticket or a refused ticket the flag is false, and the agent
            // is not called.
            response.setPrintingSuccess(ticket != null && Boolean.TRUE.equals(ticket.isResult()) && PrintAsynTask.isPrinted(
                    PrintAsynTask.print("printing_url_skm", new PrintTicketRequest(ticket.getPrintData()))));
        }
        return response;
    }

    @Override
    protected void onPostExecute(PrintInterTicketMessageResponse response) {
        super.onPostExecute(response);
        if (progress.isShowing()) {
            progress.dismiss();
        }
        Message message = Message.obtain();
        // An accepted message whose print failed still yields 37, so the handler must read the
        // printing flag for the print outcome.
        message.what = response != null && Boolean.TRUE.equals(response.isResult()) ? 37 : 36;
        message.obj = response;
        if (handler != null) {
            handler.sendMessage(message);
        }
    }
}
