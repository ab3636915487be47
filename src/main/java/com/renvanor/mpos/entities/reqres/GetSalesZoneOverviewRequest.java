/*
 * Request for a sales zone overview; it sends the service context, API version, point of sale,
 * employee and sales zone ids.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.ServiceContext;

public class GetSalesZoneOverviewRequest extends CommonRequest {

    @Expose
    @SerializedName("apiVersion")
    private String apiVersion;

    @Expose
    @SerializedName("pointOfSaleId")
    private String pointOfSaleId;

    @Expose
    @SerializedName("employeeId")
    private String employeeId;

    @Expose
    @SerializedName("salesZoneId")
    private String salesZoneId;

    /**
     * Takes the same arguments, in the same order, as GetSalesZoneTablesRequest, and the two
     * classes carry identical JSON keys.
     */
    public GetSalesZoneOverviewRequest(ServiceContext context, String apiVersion,
            String pointOfSaleId, String employeeId, String salesZoneId) {
        this.context = context;
        this.apiVersion = apiVersion;
        this.pointOfSaleId = pointOfSaleId;
        this.employeeId = employeeId;
        this.salesZoneId = salesZoneId;
    }
}
