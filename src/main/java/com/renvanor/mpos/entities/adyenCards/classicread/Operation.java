/*
 * One entry in a ClassicCardReadRequest: a type string, a variant string and the list of NFCDatum
 * sectors, which Gson writes as Type, Variant and NFCData. Every field starts null and is filled
 * through its setter.
 */
package com.renvanor.mpos.entities.adyenCards.classicread;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Operation implements Serializable {

    @Expose
    @SerializedName("Type")
    private String type;

    @Expose
    @SerializedName("Variant")
    private String variant;

    @Expose
    @SerializedName("NFCData")
    private List<NFCDatum> nfcData;

    public void setNFCData(List<NFCDatum> nfcData) {
        this.nfcData = nfcData;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVariant(String variant) {
        this.variant = variant;
    }
}
