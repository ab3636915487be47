/*
 * Reply to the shift switch: a nested validation result with a validity flag and a message, read
 * by parse.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SwitchShiftEmployeeResponse extends CommonResponse {

    /**
     * Null when the reply has no validationResult key, so check it before reading the nested
     * values.
     */
    @Expose
    @SerializedName("validationResult")
    private ValidationResult validationResult;

    public ValidationResult getValidationResult() {
        return validationResult;
    }

    public static SwitchShiftEmployeeResponse parse(String data) {
        return new Gson().fromJson(data, SwitchShiftEmployeeResponse.class);
    }

    public static class ValidationResult {

        /**
         * Boxed Boolean: a missing isValid stays null instead of false.
         */
        @Expose
        @SerializedName("isValid")
        private Boolean isValid;

        @Expose
        @SerializedName("message")
        private String message;

        public Boolean getIsValid() {
            return isValid;
        }

        public String getMessage() {
            return message;
        }
    }
}
