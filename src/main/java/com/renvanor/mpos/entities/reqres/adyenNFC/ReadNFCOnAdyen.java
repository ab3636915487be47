/*
 * Maps the terminal's JSON reply down the path SaleToPOIResponse, CardAcquisitionResponse,
 * Response to reach a result string and an additional-response string.
 */
package com.renvanor.mpos.entities.reqres.adyenNFC;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Terminal answer to a card acquisition that reads an NFC card.
 */
public class ReadNFCOnAdyen {

    @Expose
    @SerializedName("SaleToPOIResponse")
    public SaleToPOIResponse saleToPOIResponse;

    public static class SaleToPOIResponse {

        @Expose
        @SerializedName("CardAcquisitionResponse")
        public CardAcquisitionResponse cardAcquisitionResponse;
    }

    public static class CardAcquisitionResponse {

        /**
         * Every level is a public field with no getter, and any level is null when its key is
         * missing, so a read must check each step.
         */
        @Expose
        @SerializedName("Response")
        public Response response;
    }

    public static class Response {

        @Expose
        @SerializedName("Result")
        public String result;

        @Expose
        @SerializedName("AdditionalResponse")
        public String additionalResponse;
    }
}
