/*
 * Parses the reply to a cancel request. parse maps the JSON with a default Gson onto this
 * CommonResponse subclass. The nested ValidationResult, a type separate from the one in the
 * entities package, holds a single isValid flag.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CancelOrganisedVisitResponse extends CommonResponse {

    @Expose
    @SerializedName("cancelOrganisedVisitValidationResult")
    private ValidationResult cancelOrganisedVisitValidationResult;

    public ValidationResult getCancelOrganisedVisitValidationResult() {
        return cancelOrganisedVisitValidationResult;
    }

    public static CancelOrganisedVisitResponse parse(String data) {
        return new Gson().fromJson(data, CancelOrganisedVisitResponse.class);
    }

    public static class ValidationResult {

        /**
         * This is a boxed Boolean, so a reply without the key leaves it null rather than false.
         */
        @Expose
        @SerializedName("isValid")
        private Boolean isValid;
    }
}
