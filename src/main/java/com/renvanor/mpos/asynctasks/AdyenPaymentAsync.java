package com.renvanor.mpos.asynctasks;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.adyen.model.nexo.PaymentResponse;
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
import com.renvanor.mpos.utils.Utils;
import com.renvanor.mpos.webservices.WebService;

import java.net.URLDecoder;

/**
 * Runs a card payment or refund on the payment terminal (params[0], a TerminalAPIRequest). 123
 * carries the terminal response of an approved payment; a refused or failed payment shows the
 * reason in a dialog on activity.
 */
public class AdyenPaymentAsync extends AsyncTask<Object, String, TerminalAPIResponse> {

    private final Context context;
    private final Handler handler;
    private final Activity activity;
    private CustomProgress progress;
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
            String reply = new WebService().sendTerminalRequest(adyenData != null ? adyenData.getApiKey() : null,
                    gson.toJson((TerminalAPIRequest) params[0]));
            TerminalAPIResponse response = gson.fromJson(reply, TerminalAPIResponse.class);
            PaymentResponse payment = response != null && response.getSaleToPOIResponse() != null
                    ? response.getSaleToPOIResponse().getPaymentResponse() : null;
            if (payment != null && payment.getResponse() != null && payment.getResponse().getResult() == ResultType.SUCCESS) {
                return response;
            }
            if (payment != null && payment.getResponse() != null && payment.getResponse().getAdditionalResponse() != null) {
                failure = URLDecoder.decode(payment.getResponse().getAdditionalResponse(), "UTF-8");
            }
        } catch (Exception e) {
            Utils.logError("Terminal payment failed", e);
            failure = e.getMessage() != null ? e.getMessage() : "";
        }
        return null;
    }

    @Override
    protected void onPostExecute(TerminalAPIResponse response) {
        super.onPostExecute(response);
        if (progress.isShowing()) {
            progress.dismiss();
        }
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
