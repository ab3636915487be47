/*
 * Maps the terminal's scan reply down SaleToPOIResponse, AdminResponse, Response to a result
 * string and an additional-response string.
 */
package com.renvanor.mpos.entities.reqres.adyenbarcode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Terminal answer to the scan-barcode admin request.
 */
public class AdyenScanResponse {

    @Expose
    @SerializedName("SaleToPOIResponse")
    public SaleToPOIResponse saleToPOIResponse;

    public static class SaleToPOIResponse {

        @Expose
        @SerializedName("AdminResponse")
        public AdminResponse adminResponse;
    }

    public static class AdminResponse {

        @Expose
        @SerializedName("Response")
        public Response response;
    }

    public static class Response {

        /**
         * Both values stay raw strings; nothing in this class decodes them, and each nested object
         * is null when its key is absent.
         */
        @Expose
        @SerializedName("Result")
        public String result;

        @Expose
        @SerializedName("AdditionalResponse")
        public String additionalResponse;
    }
}
