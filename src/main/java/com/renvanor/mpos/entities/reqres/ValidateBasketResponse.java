/*
 * Reply to basket validation: a nested result with a validity flag and a message.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ValidateBasketResponse extends CommonResponse {

    @Expose
    @SerializedName("validateBasketResult")
    private ValidateBasketResult validateBasketResult;

    /**
     * Null when the reply lacks validateBasketResult.
     */
    public ValidateBasketResult getValidateBasketResult() {
        return validateBasketResult;
    }

    public static ValidateBasketResponse parse(String data) {
        return new Gson().fromJson(data, ValidateBasketResponse.class);
    }

    public static class ValidateBasketResult {

        /**
         * Primitive boolean: a missing isValid reads as false, whereas the Boolean in
         * SwitchShiftEmployeeResponse stays null.
         */
        @Expose
        @SerializedName("isValid")
        private boolean isValid;

        @Expose
        @SerializedName("message")
        private String message;

        public boolean isIsValid() {
            return isValid;
        }

        public String getMessage() {
            return message;
        }
    }
}
