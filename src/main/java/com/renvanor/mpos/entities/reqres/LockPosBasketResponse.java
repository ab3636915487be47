/*
 * Reply to a basket lock: parse maps "lockBasketResult" into LockBasketResult. That object holds
 * the basket items as ExhibitionResponseBasketItem entries and a ValidationResult carrying a
 * message.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.ExhibitionResponseBasketItem;

import java.util.ArrayList;

public class LockPosBasketResponse extends CommonResponse {

    @Expose
    @SerializedName("lockBasketResult")
    private LockBasketResult lockBasketResult;

    public LockBasketResult getLockBasketResult() {
        return lockBasketResult;
    }

    public static LockPosBasketResponse parse(String data) {
        return new Gson().fromJson(data, LockPosBasketResponse.class);
    }

    /**
     * Not the same type as ListLockPosBasketItemResponse.LockBasketResult: this one holds basket
     * items and validation, while that one holds per-kind reservation lists.
     */
    public static class LockBasketResult {

        @Expose
        @SerializedName("basketItems")
        private ArrayList<ExhibitionResponseBasketItem> basketItems;

        @Expose
        @SerializedName("validationResult")
        private ValidationResult validationResult;

        public ArrayList<ExhibitionResponseBasketItem> getBasketItems() {
            return basketItems;
        }

        /**
         * Null when the reply has no "validationResult" key, so getMessage must not be chained on
         * it unchecked.
         */
        public ValidationResult getValidationResult() {
            return validationResult;
        }
    }

    public static class ValidationResult {

        @Expose
        @SerializedName("message")
        private String message;

        public String getMessage() {
            return message;
        }
    }
}
