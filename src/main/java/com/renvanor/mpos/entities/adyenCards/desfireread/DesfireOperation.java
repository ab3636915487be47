/*
 * One DESFire read operation: type and variant strings plus a list of DesfireData entries, written
 * by Gson as Type, Variant and DesFireData. DesfireCardReadRequest carries a list of these
 * operations as its body.
 */
package com.renvanor.mpos.entities.adyenCards.desfireread;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DesfireOperation implements Serializable {

    @Expose
    @SerializedName("Type")
    private String type;

    @Expose
    @SerializedName("Variant")
    private String variant;

    @Expose
    @SerializedName("DesFireData")
    private List<DesfireData> desFireData;

    public void setType(String type) {
        this.type = type;
    }

    public void setVariant(String variant) {
        this.variant = variant;
    }

    public void setDesFireData(List<DesfireData> desFireData) {
        this.desFireData = desFireData;
    }
}
