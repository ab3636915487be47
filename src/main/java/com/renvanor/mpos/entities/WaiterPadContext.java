/*
 * Identifies where a request comes from: an employee, a macId, a point of sale and a sales zone
 * table. Each is set separately and written by Gson under the same name. With setters only, code
 * builds it solely for serialization, and unset fields stay null.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WaiterPadContext implements Serializable {

    @Expose
    @SerializedName("employeeId")
    private String employeeId;

    @Expose
    @SerializedName("macId")
    private String macId;

    @Expose
    @SerializedName("pointOfSaleId")
    private String pointOfSaleId;

    @Expose
    @SerializedName("salesZoneTableId")
    private String salesZoneTableId;

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public void setMacId(String macId) {
        this.macId = macId;
    }

    public void setPointOfSaleId(String pointOfSaleId) {
        this.pointOfSaleId = pointOfSaleId;
    }

    public void setSalesZoneTableId(String salesZoneTableId) {
        this.salesZoneTableId = salesZoneTableId;
    }
}
