/*
 * Gson object for the scanned barcode, reached through the Barcode key and then its Data string.
 */
package com.renvanor.mpos.entities.reqres.adyenbarcode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Decoded additionalData of a scan: the barcode that was read.
 */
public class AdyenBaseResponseNew {

    @Expose
    @SerializedName("Barcode")
    public Barcode barcode;

    public static class Barcode {

        @Expose
        @SerializedName("Data")
        public String data;
    }
}
