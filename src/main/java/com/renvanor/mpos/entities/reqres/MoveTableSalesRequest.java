/*
 * Request to move table sales: the constructor takes the point of sale, employee, sales zone and
 * the list of MoveToTableAction, and sets the inherited context.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.MoveToTableAction;
import com.renvanor.mpos.entities.ServiceContext;

import java.util.List;

public class MoveTableSalesRequest extends CommonRequest {

    @Expose
    @SerializedName("pointOfSaleId")
    private String pointOfSaleId;

    @Expose
    @SerializedName("employeeId")
    private String employeeId;

    @Expose
    @SerializedName("salesZoneId")
    private String salesZoneId;

    @Expose
    @SerializedName("actions")
    private List<MoveToTableAction> actions;

    public MoveTableSalesRequest(ServiceContext context, String pointOfSaleId, String employeeId,
            String salesZoneId, List<MoveToTableAction> actions) {
        this.context = context;
        this.pointOfSaleId = pointOfSaleId;
        this.employeeId = employeeId;
        this.salesZoneId = salesZoneId;
        // The action list is kept by reference, so changes made to it later show up in this
        // request.
        this.actions = actions;
    }
}
