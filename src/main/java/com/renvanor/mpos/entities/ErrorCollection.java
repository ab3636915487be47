/*
 * Wraps the TableSale found under the JSON key "tableSale". The field stays null when that key is
 * absent.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ErrorCollection implements Serializable {

    @Expose
    @SerializedName("tableSale")
    private TableSale tableSale;

    public TableSale getTableSale() {
        return tableSale;
    }
}
