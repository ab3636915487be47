/*
 * Reply returning print jobs: parse maps the "printData" array into the same PrintData type that
 * PrintTicketRequest uses, so one job shape serves both directions.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PrintDataResponse extends CommonResponse {

    @Expose
    @SerializedName("printData")
    private ArrayList<PrintTicketRequest.PrintData> printData;

    public ArrayList<PrintTicketRequest.PrintData> getPrintData() {
        return printData;
    }

    public static PrintDataResponse parse(String data) {
        return new Gson().fromJson(data, PrintDataResponse.class);
    }
}
