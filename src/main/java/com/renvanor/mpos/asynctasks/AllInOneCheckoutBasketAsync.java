/*
 * Runs a checkout as one AsyncTask. onPreExecute shows a blocking progress dialog on the UI
 * thread. doInBackground makes every network call in order (validate, checkout, then optionally
 * fetch and send print data) and records the outcome code in what. onPostExecute dismisses the
 * dialog and hands what and the returned object to the handler. The constructor fields are fixed
 * per run and feed both request builders, so validation and checkout describe the same basket and
 * payments.
 */
package com.renvanor.mpos.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonObject;
import com.renvanor.mpos.controls.CustomProgress;
import com.renvanor.mpos.entities.reqres.CheckoutBasketRequest;
import com.renvanor.mpos.entities.reqres.CheckoutBasketResponse;
import com.renvanor.mpos.entities.reqres.PrintDataResponse;
import com.renvanor.mpos.entities.reqres.PrintTicketRequest;
import com.renvanor.mpos.entities.reqres.RecalculateBasketRequest;
import com.renvanor.mpos.entities.reqres.RecalculateBasketResponse;
import com.renvanor.mpos.entities.reqres.ValidateBasketResponse;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.NetworkManager;
import com.renvanor.mpos.managers.OrderManager;
import com.renvanor.mpos.managers.ParseManager;
import com.renvanor.mpos.managers.RequestType;
import com.renvanor.mpos.utils.Prefs;

import java.util.HashMap;

/**
 * Validates and checks out the recalculated basket (params[0], a RecalculateBasketRequest, with
 * recalculateResponse) paid as in payments, then reloads the table and prints the receipt as set
 * for checkout printing. 13 carries an invalid ValidateBasketResponse, 72 a refused
 * CheckoutBasketResponse and 17 the recalculate response when a request failed. After a checkout,
 * 65 reports success, 16 a receipt that was not printed and 51 carries the receipt bytes for
 * direct printing; arg1 is 52 with tables (ask for the next table) and 51 without.
 */
public class AllInOneCheckoutBasketAsync extends AsyncTask<Object, String, Object> {

    private final Context context;
    private final Handler handler;
    private final RecalculateBasketResponse recalculateResponse;
    private final String tableId;
    private final String customerId;
    private final HashMap<Integer, Double> payments;
    private final String divisionCardId;
    private CustomProgress progress;
    /**
     * Written on the worker thread by doInBackground and read in onPostExecute, which AsyncTask
     * runs after doInBackground returns; every return path sets it first.
     */
    private int what;

    public AllInOneCheckoutBasketAsync(Context context, Handler handler, RecalculateBasketResponse recalculateResponse,
                                       String tableId, String customerId, HashMap<Integer, Double> payments,
                                       String divisionCardId) {
        this.context = context;
        this.handler = handler;
        this.recalculateResponse = recalculateResponse;
        this.tableId = tableId;
        this.customerId = customerId;
        this.payments = payments;
        this.divisionCardId = divisionCardId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progress = CustomProgress.show(context, LanguageManager.getInstance().getPerformingCheckout(), true, false, null);
    }

    @Override
    protected Object doInBackground(Object... params) {
        RecalculateBasketRequest request = (RecalculateBasketRequest) params[0];
        // Built first: a card refund's terminal reference goes on the first basket built, and the checkout books it.
        CheckoutBasketRequest checkoutRequest = OrderManager.getInstance().createCheckoutRequest(request, recalculateResponse, customerId, payments, divisionCardId);
        String result = NetworkManager.getInstance().postWithLog(RequestType.VALIDATE_POS_BASKET,
                OrderManager.getInstance().createValidateBasketRequest(request, recalculateResponse, customerId, payments, divisionCardId));
        ValidateBasketResponse validation = (ValidateBasketResponse) ParseManager.parseResponse(RequestType.VALIDATE_POS_BASKET, result);
        // A missing response, or a result flag that is false or null, counts as a failed request,
        // so the caller gets the unchanged recalculated basket back with 17 and nothing is booked.
        if (validation == null || !Boolean.TRUE.equals(validation.isResult())) {
            what = 17;
            return recalculateResponse;
        }
        // A null ValidateBasketResult is not treated as invalid, so the checkout goes ahead.
        if (validation.getValidateBasketResult() != null && !validation.getValidateBasketResult().isIsValid()) {
            what = 13;
            return validation;
        }

        result = NetworkManager.getInstance().postWithLog(RequestType.CHECKOUT_BASKET, checkoutRequest);
        CheckoutBasketResponse checkout = (CheckoutBasketResponse) ParseManager.parseResponse(RequestType.CHECKOUT_BASKET, result);
        if (checkout == null) {
            what = 17;
            return recalculateResponse;
        }
        // Boolean.TRUE.equals treats a null result flag like false, so both give 72 with the
        // server's checkout response.
        if (!Boolean.TRUE.equals(checkout.isResult())) {
            what = 72;
            return checkout;
        }
        // Runs only after an accepted checkout and before any printing, so a print failure never
        // skips the table reload.
        GetCurrentStatusAsync.refresh(null, tableId);

        // Any other stored value, null included, means no checkout printing and ends with 65.
        String printing = Prefs.getEncryptedString("printing_pref_co");
        if (!"direct_printing_co".equals(printing) && !"dispatcher_printing_co".equals(printing)) {
            what = 65;
            return checkout;
        }
        JsonObject printRequest = PrintAsynTask.printDataRequest(tableId);
        // Without a basket the print request carries only what printDataRequest put in for the
        // table.
        if (recalculateResponse.getBasket() != null) {
            printRequest.addProperty("orderId", recalculateResponse.getBasket().getOrderId());
        }
        PrintDataResponse printData = PrintAsynTask.fetchPrintData(RequestType.GET_CHECKOUT_PRINT_DATA, printRequest);
        // From here on the checkout is already booked, so print failures report 16 but still carry
        // the checkout response.
        if (printData == null || !Boolean.TRUE.equals(printData.isResult())) {
            what = 16;
            return checkout;
        }
        // Direct printing leaves the printing to the handler: obj holds the bytes, not the
        // checkout response.
        if ("direct_printing_co".equals(printing)) {
            what = 51;
            return PrintAsynTask.toBytes(printData.getPrintData());
        }
        // Dispatcher printing sends the ticket here; for example, a print reply that isPrinted
        // rejects gives what = 16 with the checkout response, and an accepted one gives 65.
        what = PrintAsynTask.isPrinted(PrintAsynTask.print("printing_url_co", new PrintTicketRequest(printData.getPrintData()))) ? 65 : 16;
        return checkout;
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
        // The table preference is read when the message is built, not when the task started.
        message.arg1 = Prefs.getBoolean("without_table_preference") ? 51 : 52;
        // With no handler the dialog is still dismissed and the result is dropped.
        if (handler != null) {
            handler.sendMessage(message);
        }
    }
}
