/*
 * The list passed to the constructor is kept as given and read through getPrintData. The class is
 * not a CommonRequest and carries no context.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Print jobs for a printer: each entry holds the raw ticket bytes as ints.
 */
public class PrintTicketRequest {

    @Expose
    @SerializedName("printData")
    private List<PrintData> printData;

    public PrintTicketRequest(List<PrintData> printData) {
        this.printData = printData;
    }

    public List<PrintData> getPrintData() {
        return printData;
    }

    /**
     * Has no constructor or accessors taking data, so its array is filled only by deserialization.
     */
    public static class PrintData {

        @Expose
        @SerializedName("data")
        private int[] data;
    }
}
