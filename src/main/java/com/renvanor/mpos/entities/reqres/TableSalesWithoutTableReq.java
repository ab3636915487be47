/*
 * Request body for listing the table sales that have no table, for a point of sale and an
 * employee.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.ServiceContext;

public class TableSalesWithoutTableReq extends CommonRequest {

    @Expose
    @SerializedName("pointOfSaleId")
    private String pointOfSaleId;

    @Expose
    @SerializedName("apiVersion")
    private String apiVersion;

    @Expose
    @SerializedName("employeeId")
    private String employeeId;

    /**
     * The argument order is pointOfSaleId then apiVersion, the reverse of ValidateBasketRequest;
     * all are Strings, so a mix-up still compiles.
     */
    public TableSalesWithoutTableReq(ServiceContext context, String pointOfSaleId,
            String apiVersion, String employeeId) {
        this.context = context;
        this.pointOfSaleId = pointOfSaleId;
        this.apiVersion = apiVersion;
        this.employeeId = employeeId;
    }
}
