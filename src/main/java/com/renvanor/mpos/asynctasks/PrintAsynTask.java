/*
 * Holds shared printing helpers and one task that uses them. print builds the agent address from a
 * stored preference and posts a ticket. isPrinted and errorText read the agent's reply. toBytes
 * turns a print job's data array into raw bytes. printDataRequest and fetchPrintData build and
 * send a print data request. The task runs print and isPrinted on the worker thread, keeps the
 * verdict in printed, and in onPostExecute sends 98, or 99 with the error text from the same
 * reply. The static helpers keep no state between calls.
 */
package com.renvanor.mpos.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.controls.CustomProgress;
import com.renvanor.mpos.entities.reqres.CommonResponse;
import com.renvanor.mpos.entities.reqres.PrintDataResponse;
import com.renvanor.mpos.entities.reqres.PrintTicketRequest;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.NetworkManager;
import com.renvanor.mpos.managers.RequestType;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;

import java.util.List;

/**
 * Sends the cash report ticket (params[0], a PrintTicketRequest) to the printing agent stored
 * under printing_url_co. 98 reports a printed ticket, 99 a failure with the error text or null.
 */
public class PrintAsynTask extends AsyncTask<Object, String, String> {

    private final Context context;
    private final Handler handler;
    private CustomProgress progress;
    private boolean printed;

    public PrintAsynTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progress = CustomProgress.show(context, LanguageManager.getInstance().getProcessing(), true, false, null);
    }

    @Override
    protected String doInBackground(Object... params) {
        // The cast requires params[0] to be a PrintTicketRequest or null. A null ticket makes
        // print return null, which ends as 99.
        String result = print("printing_url_co", (PrintTicketRequest) params[0]);
        // The verdict is computed on the worker thread and kept for onPostExecute, which parses
        // the reply again only to get the error text.
        printed = isPrinted(result);
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (progress.isShowing()) {
            progress.dismiss();
        }
        Message message = Message.obtain();
        if (printed) {
            message.what = 98;
        } else {
            message.what = 99;
            message.obj = errorText(result);
        }
        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    /**
     * Posts the ticket to the agent whose address is stored under urlKey. Returns the agent's
     * reply, or null when no agent is set or it could not be reached.
     */
    static String print(String urlKey, PrintTicketRequest ticket) {
        // urlKey names an encrypted preference. A missing or blank value means no agent is set,
        // and nothing is posted.
        String agent = Prefs.getEncryptedString(urlKey);
        if (ticket == null || agent == null || agent.trim().isEmpty()) {
            return null;
        }
        agent = agent.trim();
        if (!agent.startsWith("http://") && !agent.startsWith("https://")) {
            agent = "http://" + agent;
        }
        // Only one trailing slash is removed, so "agent//" keeps one before "/PrintTicket" is
        // added.
        if (agent.endsWith("/")) {
            agent = agent.substring(0, agent.length() - 1);
        }
        return NetworkManager.getInstance().postJson(agent + "/PrintTicket", ticket);
    }

    /**
     * A reply counts as printed unless it is a JSON result that says otherwise.
     */
    static boolean isPrinted(String reply) {
        if (reply == null) {
            return false;
        }
        try {
            CommonResponse response = new Gson().fromJson(reply, CommonResponse.class);
            // A null parse or a missing result flag counts as printed. Only an explicit false
            // fails.
            return response == null || response.isResult() == null || response.isResult();
        } catch (RuntimeException e) {
            // A reply that is not JSON, such as plain text, is taken as printed.
            return true;
        }
    }

    private static String errorText(String reply) {
        if (reply == null) {
            return null;
        }
        try {
            CommonResponse response = new Gson().fromJson(reply, CommonResponse.class);
            // The error code serves as the message text. A reply without one gives 99 with a null
            // object.
            return response != null ? response.getErrorCode() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The ESC/POS bytes of the first print job; empty when there is none.
     */
    static byte[] toBytes(List<PrintTicketRequest.PrintData> printData) {
        if (printData == null || printData.isEmpty() || printData.get(0) == null) {
            return new byte[0];
        }
        // The first job is turned back into a JSON tree and its "data" member read as an array of
        // numbers. Later jobs are ignored, and a job without "data" gives an empty array.
        JsonArray data = new Gson().toJsonTree(printData.get(0)).getAsJsonObject().getAsJsonArray("data");
        byte[] bytes = new byte[data == null ? 0 : data.size()];
        for (int i = 0; i < bytes.length; i++) {
            // Each number is narrowed to a byte, so values from 128 to 255 wrap to negative bytes
            // with the same bit pattern. For example, 200 becomes -56.
            bytes[i] = (byte) data.get(i).getAsInt();
        }
        return bytes;
    }

    /**
     * Body of a print data request: the service context, the device's point of sale, cashier,
     * sales zone and MAC id, and the given table id.
     */
    static JsonObject printDataRequest(String tableId) {
        JsonObject request = new JsonObject();
        // The service context is serialised with toExposedJson and parsed back, so it nests as a
        // JSON object rather than as a quoted string.
        request.add("context", JsonParser.parseString(NetworkManager.getInstance().toExposedJson(WaiterPadApplication.getServiceContext())));
        request.addProperty("pointOfSaleId", Prefs.getEncryptedString("selected_point_of_sale"));
        request.addProperty("employeeId", Prefs.getEncryptedString("selected_cashier"));
        // When without_table_preference is set, salesZoneId is left out of the body entirely
        // rather than sent as null.
        if (!Prefs.getBoolean("without_table_preference")) {
            request.addProperty("salesZoneId", Prefs.getEncryptedString("selected_sales_zone"));
        }
        request.addProperty("macId", Utils.getMacId());
        request.addProperty("tableId", tableId);
        return request;
    }

    /**
     * Fetches print data of the given kind. Null when the request failed.
     */
    static PrintDataResponse fetchPrintData(RequestType type, JsonObject request) {
        // The request is sent as its JSON text. A null reply and a parse error both give null, and
        // only the parse error is logged.
        String result = NetworkManager.getInstance().postRawWithLog(type, request.toString());
        try {
            return result == null ? null : PrintDataResponse.parse(result);
        } catch (RuntimeException e) {
            Utils.logError("Error In Parsing", e);
            return null;
        }
    }
}
