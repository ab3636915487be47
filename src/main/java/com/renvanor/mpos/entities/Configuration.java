/*
 * Printer configuration read by Gson: a printer number, 0 when the key is absent, and a printer
 * model string, null when absent.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Configuration implements Serializable {

    @Expose
    @SerializedName("printerNr")
    private int printerNr;

    @Expose
    @SerializedName("printerModel")
    private String printerModel;

    public int getPrinterNr() {
        return printerNr;
    }

    public String getPrinterModel() {
        return printerModel;
    }
}
