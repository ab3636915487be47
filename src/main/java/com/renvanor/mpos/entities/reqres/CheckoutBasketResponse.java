/*
 * Parses the checkout reply with a default Gson. The result wraps a list of SalesItem entries, and
 * message carries a text from the server. Each SalesItem can recompute its own total through
 * calculateTotalAmount.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.SalesItem;

import java.util.ArrayList;

public class CheckoutBasketResponse extends CommonResponse {

    @Expose
    @SerializedName("checkoutBasketResult")
    private CheckoutBasketResult checkoutBasketResult;

    @Expose
    @SerializedName("message")
    private String message;

    public CheckoutBasketResult getCheckoutBasketResult() {
        return checkoutBasketResult;
    }

    public String getMessage() {
        return message;
    }

    public static CheckoutBasketResponse parse(String data) {
        return new Gson().fromJson(data, CheckoutBasketResponse.class);
    }

    public static class CheckoutBasketResult {

        @Expose
        @SerializedName("salesItems")
        private ArrayList<SalesItem> salesItems;

        /**
         * Returns null when the JSON has no salesItems key. getCheckoutBasketResult is itself null
         * when checkoutBasketResult is absent, so callers need to check both levels.
         */
        public ArrayList<SalesItem> getSalesItems() {
            return salesItems;
        }
    }
}
