/*
 * Request that sends a list of table ids with the point of sale, employee and sales zone ids. The
 * class name has a capital J, unlike DisjoinTablesResponse.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.ServiceContext;

import java.util.List;

public class DisJoinTablesRequest extends CommonRequest {

    @Expose
    @SerializedName("tableIds")
    private List<String> tableIds;

    @Expose
    @SerializedName("pointOfSaleId")
    private String pointOfSaleId;

    @Expose
    @SerializedName("employeeId")
    private String employeeId;

    @Expose
    @SerializedName("salesZoneId")
    private String salesZoneId;

    public DisJoinTablesRequest(ServiceContext context, List<String> tableIds, String pointOfSaleId,
            String employeeId, String salesZoneId) {
        this.context = context;
        // Stores the caller's list reference, so changes made to that list before serialization
        // show up in the JSON.
        this.tableIds = tableIds;
        this.pointOfSaleId = pointOfSaleId;
        this.employeeId = employeeId;
        this.salesZoneId = salesZoneId;
    }
}
