/*
 * Asks the back office for the cash report as a Terminal API print request, points it at the
 * selected terminal, sends it with the API key and reports the outcome to the handler. The work
 * runs in doInBackground. It leaves two results: the printed flag, which picks the message code,
 * and the returned string, which becomes the message object. onPostExecute reads both on the main
 * thread. onPreExecute must run before onPostExecute, because onPostExecute dismisses the progress
 * without a null check.
 */
package com.renvanor.mpos.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvanor.mpos.controls.CustomProgress;
import com.renvanor.mpos.entities.AdyenData;
import com.renvanor.mpos.entities.AdyenTerminal;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.NetworkManager;
import com.renvanor.mpos.managers.RequestType;
import com.renvanor.mpos.managers.UserManager;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;
import com.renvanor.mpos.webservices.WebService;

import java.io.IOException;

/**
 * Prints the cash report on the payment terminal. params[0] is the cash report request as JSON;
 * the back office answers with the Terminal API print request, which goes to the terminal
 * endpoint of the selected terminal with the configured API key. 98 reports a report the terminal
 * printed, 99 a failure with its text or null.
 */
public class PrintAsyncTaskAdyen extends AsyncTask<Object, String, String> {

    private final Context context;
    private final Handler handler;
    private CustomProgress progress;
    /**
     * Written only in doInBackground and read in onPostExecute, which runs after it. It stays
     * false on every path except a terminal reply whose Result is "Success".
     */
    private boolean printed;

    public PrintAsyncTaskAdyen(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progress = CustomProgress.show(context, LanguageManager.getInstance().getConnectingToAdyen(), true, false, null);
    }

    @Override
    protected String doInBackground(Object... params) {
        String result = NetworkManager.getInstance().postRawWithLog(RequestType.GET_CASH_REPORT_JSON, (String) params[0]);
        // No reply from the back office leaves printed false, so the handler gets 99 with a null
        // object.
        if (result == null) {
            return null;
        }
        try {
            JsonElement reply = JsonParser.parseString(result);
            // A reply without SaleToPOIRequest is treated as a back office error. Its errorCode
            // becomes the error text. A reply that is not an object, or an errorCode that is
            // missing or JSON null, gives null.
            if (!reply.isJsonObject() || !reply.getAsJsonObject().has("SaleToPOIRequest")) {
                JsonObject error = reply.isJsonObject() ? reply.getAsJsonObject() : null;
                return error != null && error.has("errorCode") && !error.get("errorCode").isJsonNull()
                        ? error.get("errorCode").getAsString() : null;
            }
            // The back office does not know the terminal: the request goes to the selected one.
            AdyenTerminal terminal = Utils.getAdyenTerminal(Prefs.getEncryptedString("selected_adyen_terminal"));
            // With no terminal selected, the header keeps whatever POIID the back office put
            // there. A missing MessageHeader throws a RuntimeException, which the catch below
            // turns into the error text.
            if (terminal != null) {
                reply.getAsJsonObject().getAsJsonObject("SaleToPOIRequest").getAsJsonObject("MessageHeader")
                        .addProperty("POIID", terminal.getTerminalSerialNo());
            }
            AdyenData adyenData = UserManager.getInstance().getAdyenData();
            // Without Adyen data the key passed is null. The terminal reply must contain
            // SaleToPOIResponse, or the chained getters throw into the catch.
            JsonObject answer = JsonParser.parseString(new WebService().sendTerminalRequest(adyenData != null ? adyenData.getApiKey() : null,
                    reply.toString())).getAsJsonObject().getAsJsonObject("SaleToPOIResponse");
            // A reply without PrintResponse counts as not printed, with a null error text.
            JsonObject response = answer.has("PrintResponse") ? answer.getAsJsonObject("PrintResponse").getAsJsonObject("Response") : null;
            printed = response != null && "Success".equals(response.get("Result").getAsString());
            // Text comes back only for a failed print that carries AdditionalResponse. For
            // example, Result "Failure" with AdditionalResponse present returns that string. A
            // success always returns null.
            return printed || response == null || !response.has("AdditionalResponse") ? null : response.get("AdditionalResponse").getAsString();
        } catch (IOException | RuntimeException e) {
            Utils.logError("Adyen cash report printing failed", e);
            // The exception message may itself be null, so the 99 message can carry no text.
            return e.getMessage();
        }
    }

    @Override
    protected void onPostExecute(String error) {
        super.onPostExecute(error);
        if (progress.isShowing()) {
            progress.dismiss();
        }
        Message message = Message.obtain();
        // Every failure path, including a caught exception, leaves printed false, so any outcome
        // other than a successful print yields 99.
        message.what = printed ? 98 : 99;
        message.obj = error;
        if (handler != null) {
            handler.sendMessage(message);
        }
    }
}
