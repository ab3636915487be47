/*
 * One cashier entry from ConfigureDeviceData: id, name and the showCalculatedShiftAmount flag,
 * which reads false when the key is absent because it is a primitive boolean. All values come from
 * Gson.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CashierCollection implements Serializable {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("showCalculatedShiftAmount")
    private boolean showCalculatedShiftAmount;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean getShowCalculatedShiftAmount() {
        return showCalculatedShiftAmount;
    }
}
