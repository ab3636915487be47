/*
 * Request body that opens a sales shift for an employee at a point of sale with a starting cash
 * balance; UserManager.createStartShiftRequest builds it.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.ServiceContext;

public class StartNewShiftRequest extends CommonRequest {

    @Expose
    @SerializedName("pointOfSaleId")
    private String pointOfSaleId;

    @Expose
    @SerializedName("employeeId")
    private String employeeId;

    /**
     * A primitive, so it is always sent; a blank balance arrives here as 0.
     */
    @Expose
    @SerializedName("startingBalance")
    private double startingBalance;

    public StartNewShiftRequest(ServiceContext context, String pointOfSaleId, String employeeId,
            double startingBalance) {
        this.context = context;
        this.pointOfSaleId = pointOfSaleId;
        this.employeeId = employeeId;
        this.startingBalance = startingBalance;
    }
}
