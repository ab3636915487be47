/*
 * Write-only payload of a table sale id, a table id and a quantity, which Gson serializes under
 * the keys shown; it has setters but no getters.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MoveToTableAction implements Serializable {

    @Expose
    @SerializedName("tableSaleId")
    private String tableSaleId;

    @Expose
    @SerializedName("tableId")
    private String tableId;

    /**
     * Quantity is a String, so Gson writes it as a JSON string such as "2" rather than as a
     * number.
     */
    @Expose
    @SerializedName("quantity")
    private String quantity;

    public void setTableSaleId(String tableSaleId) {
        this.tableSaleId = tableSaleId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}
