/*
 * The root of a DESFire card read body. Gson writes its list of DesfireOperation entries under the
 * capitalised key "Operation".
 */
package com.renvanor.mpos.entities.adyenCards.desfireread;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DesfireCardReadRequest implements Serializable {

    @Expose
    @SerializedName("Operation")
    private List<DesfireOperation> operation;

    public void setOperation(List<DesfireOperation> operation) {
        this.operation = operation;
    }
}
