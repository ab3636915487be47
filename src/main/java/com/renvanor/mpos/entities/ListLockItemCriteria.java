/*
 * Request criteria filled through setters with a pos id, a table id and an Includes object,
 * serialized under the same JSON keys; with no getters, it is only written out.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ListLockItemCriteria implements Serializable {

    @Expose
    @SerializedName("posId")
    private String posId;

    @Expose
    @SerializedName("tableId")
    private String tableId;

    /**
     * Stays null unless setIncludes is called.
     */
    @Expose
    @SerializedName("includes")
    private Includes includes;

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public void setIncludes(Includes includes) {
        this.includes = includes;
    }
}
