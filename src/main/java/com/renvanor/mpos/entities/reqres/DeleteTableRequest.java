/*
 * Request to delete a table. It sends the service context, API version, point of sale, employee,
 * an optional sales zone and the Table object itself. The two constructors differ only in whether
 * salesZoneId is set.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.ServiceContext;
import com.renvanor.mpos.entities.Table;

public class DeleteTableRequest extends CommonRequest {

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

    @Expose
    @SerializedName("table")
    private Table table;

    /**
     * Leaves salesZoneId null. A Gson instance with default settings drops null fields, so the
     * "salesZoneId" key is then absent from the JSON.
     */
    public DeleteTableRequest(ServiceContext context, String apiVersion, String pointOfSaleId,
            String employeeId, Table table) {
        this.context = context;
        this.apiVersion = apiVersion;
        this.pointOfSaleId = pointOfSaleId;
        this.employeeId = employeeId;
        this.table = table;
    }

    /**
     * Use this form when the sales zone is known. Apart from salesZoneId it assigns the same
     * fields in the same order as the other constructor.
     */
    public DeleteTableRequest(ServiceContext context, String apiVersion, String pointOfSaleId,
            String employeeId, String salesZoneId, Table table) {
        this.context = context;
        this.apiVersion = apiVersion;
        this.pointOfSaleId = pointOfSaleId;
        this.employeeId = employeeId;
        this.salesZoneId = salesZoneId;
        this.table = table;
    }
}
