/*
 * Request body naming an employee and a sales shift; UserManager.createSwitchShiftEmployeeRequest
 * passes both values straight through.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.ServiceContext;

public class SwitchShiftEmployeeRequest extends CommonRequest {

    @Expose
    @SerializedName("employeeId")
    private String employeeId;

    @Expose
    @SerializedName("salesShiftId")
    private String salesShiftId;

    /**
     * The order is employee first, then shift; both are Strings, so swapping them still compiles.
     */
    public SwitchShiftEmployeeRequest(ServiceContext context, String employeeId,
            String salesShiftId) {
        this.context = context;
        this.employeeId = employeeId;
        this.salesShiftId = salesShiftId;
    }
}
