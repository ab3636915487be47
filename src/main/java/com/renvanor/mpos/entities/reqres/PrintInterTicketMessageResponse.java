/*
 * Reply to a between-ticket print, with a printingSuccess flag parsed from JSON.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PrintInterTicketMessageResponse extends CommonResponse {

    /**
     * Primitive boolean, so a missing key reads as false, the same as a failed print.
     */
    @Expose
    @SerializedName("printingSuccess")
    private boolean printingSuccess;

    public boolean isPrintingSuccess() {
        return printingSuccess;
    }

    /**
     * Unlike the other replies here, the flag can be changed after parsing.
     */
    public void setPrintingSuccess(boolean printingSuccess) {
        this.printingSuccess = printingSuccess;
    }

    public static PrintInterTicketMessageResponse parse(String data) {
        return new Gson().fromJson(data, PrintInterTicketMessageResponse.class);
    }
}
