/*
 * Sends the terminal request on a background thread while a progress dialog is shown, and hands
 * the outcome to the main thread in onPostExecute: an approved payment goes to the handler,
 * anything else becomes an alert built from the failure text. When the request throws an
 * IOException, the terminal's transaction status is asked for instead and its repeated payment
 * response is used as if it were the answer. An approved payment also stores the payment type and
 * terminal reference in preferences for the checkout.
 */
package com.renvanor.mpos.asynctasks;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;

import com.adyen.model.nexo.PaymentResponse;
import com.adyen.model.nexo.RepeatedMessageResponse;
import com.adyen.model.nexo.ResultType;
import com.adyen.model.terminal.TerminalAPIRequest;
import com.adyen.model.terminal.TerminalAPIResponse;
import com.adyen.terminal.serialization.TerminalAPIGsonBuilder;
import com.google.gson.Gson;
import com.renvanor.mpos.controls.CommonDialog;
import com.renvanor.mpos.controls.CustomProgress;
import com.renvanor.mpos.entities.AdyenData;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.OrderManager;
import com.renvanor.mpos.managers.UserManager;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;
import com.renvanor.mpos.webservices.WebService;

import java.io.IOException;
import java.net.URLDecoder;

/**
 * Runs a card payment or refund on the payment terminal (params[0], a TerminalAPIRequest). 123
 * carries the terminal response of an approved payment; a refused or failed payment shows the
 * reason in a dialog on activity. A payment left without answer is looked up by its transaction status.
 */
public class AdyenPaymentAsync extends AsyncTask<Object, String, TerminalAPIResponse> {

    private final Context context;
    private final Handler handler;
    private final Activity activity;
    private CustomProgress progress;
    /**
     * Filled on the background thread and read in onPostExecute; stays empty when a response came
     * back without details.
     */
    private String failure = "";

    public AdyenPaymentAsync(Context context, Handler handler, Activity activity) {
        this.context = context;
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progress = CustomProgress.show(context, LanguageManager.getInstance().getConnectingToAdyen(), true, false, null);
    }

    @Override
    protected TerminalAPIResponse doInBackground(Object... params) {
        try {
            Gson gson = TerminalAPIGsonBuilder.create();
            AdyenData adyenData = UserManager.getInstance().getAdyenData();
            // Without stored terminal data the key is null and the request is still sent.
            String apiKey = adyenData != null ? adyenData.getApiKey() : null;
            TerminalAPIRequest request = (TerminalAPIRequest) params[0];
            WebService webService = new WebService();
            TerminalAPIResponse response;
            try {
                response = gson.fromJson(webService.sendTerminalRequest(apiKey, gson.toJson(request)), TerminalAPIResponse.class);
            } catch (IOException lost) {
                // The answer is lost, not the payment: the terminal's status of it tells how it ended.
                response = gson.fromJson(webService.sendTerminalRequest(apiKey, gson.toJson(OrderManager.getInstance()
                        .createTransactionStatusRequest(Utils.getAdyenTerminal(Prefs.getEncryptedString("selected_adyen_terminal"))))),
                        TerminalAPIResponse.class);
                // Any missing part of the status reply throws here and ends in the outer catch
                // like other errors.
                RepeatedMessageResponse repeated = response.getSaleToPOIResponse().getTransactionStatusResponse().getRepeatedMessageResponse();
                if (repeated == null) {
                    // Without a repeated message there is nothing to use in place of the lost
                    // answer, so the original IOException goes to the outer catch.
                    throw lost;
                }
                // The repeated payment response is moved to where a direct answer keeps it, so the
                // check below treats both paths alike.
                response.getSaleToPOIResponse().setPaymentResponse(repeated.getRepeatedResponseMessageBody().getPaymentResponse());
            }
            PaymentResponse payment = response != null && response.getSaleToPOIResponse() != null
                    ? response.getSaleToPOIResponse().getPaymentResponse() : null;
            if (payment != null && payment.getResponse() != null && payment.getResponse().getResult() == ResultType.SUCCESS) {
                // The checkout that books this payment puts a refund's terminal reference on its card payment.
                Prefs.putBoolean("FROM_CHECKOUT", true);
                Prefs.putEncryptedString("transactionType", request.getSaleToPOIRequest().getPaymentRequest().getPaymentData().getPaymentType().name());
                // The additional response is a query-style string; prefixing ? lets Uri parse it
                // and pick out pspReference.
                Prefs.putEncryptedString("pspReference", Uri.parse("?" + payment.getResponse().getAdditionalResponse()).getQueryParameter("pspReference"));
                return response;
            }
            if (payment != null && payment.getResponse() != null && payment.getResponse().getAdditionalResponse() != null) {
                // For a refused payment the decoded additional response becomes the failure text
                // for the alert.
                failure = URLDecoder.decode(payment.getResponse().getAdditionalResponse(), "UTF-8");
            }
        } catch (Exception e) {
            Utils.logError("Terminal payment failed", e);
            // An exception's message replaces any earlier text; a null message leaves it empty.
            failure = e.getMessage() != null ? e.getMessage() : "";
        }
        return null;
    }

    @Override
    protected void onPostExecute(TerminalAPIResponse response) {
        super.onPostExecute(response);
        // progress is set in onPreExecute, which always runs first on the main thread.
        if (progress.isShowing()) {
            progress.dismiss();
        }
        // Only approved payments arrive as non-null, so 123 always means success.
        if (response != null) {
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(123, response));
            }
        } else if (activity != null && !activity.isFinishing()) {
            new CommonDialog(activity, LanguageManager.getInstance().getAlert(),
                    OrderManager.getInstance().getErrorMessage(failure), null).show();
        }
    }
}
