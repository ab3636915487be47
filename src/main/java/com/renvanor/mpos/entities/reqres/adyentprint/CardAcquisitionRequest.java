/*
 * Card-acquisition service of a terminal request: sale data with a transaction ID, a timestamp and
 * a data string, plus a transaction part.
 */
package com.renvanor.mpos.entities.reqres.adyentprint;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CardAcquisitionRequest {

    @Expose
    @SerializedName("SaleData")
    public SaleData saleData;

    @Expose
    @SerializedName("CardAcquisitionTransaction")
    public CardAcquisitionTransaction cardAcquisitionTransaction;

    public static class SaleData {

        @Expose
        @SerializedName("SaleTransactionID")
        public SaleTransactionID saleTransactionID;

        @Expose
        @SerializedName("SaleToPOIData")
        public String saleToPOIData;

        public static class SaleTransactionID {

            @Expose
            @SerializedName("TransactionID")
            public String transactionID;

            /**
             * The timestamp is a plain string; its format is whatever the caller puts in.
             */
            @Expose
            @SerializedName("TimeStamp")
            public String timeStamp;
        }
    }

    /**
     * Has no fields, so when set it is written as an empty JSON object.
     */
    public static class CardAcquisitionTransaction {
    }
}
