/*
 * The root of a classic card read body. Gson writes its list of Operation entries under the
 * capitalised key "Operation", matching the capitalised keys in Operation and NFCDatum.
 */
package com.renvanor.mpos.entities.adyenCards.classicread;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ClassicCardReadRequest implements Serializable {

    @Expose
    @SerializedName("Operation")
    private List<Operation> operation;

    public void setOperation(List<Operation> operation) {
        this.operation = operation;
    }
}
