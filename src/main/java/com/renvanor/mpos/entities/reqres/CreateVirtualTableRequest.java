/*
 * Request to create a virtual table. The constructor copies the service context and six strings,
 * among them the sale id and a description, into fields that each serialize under their own JSON
 * key.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.ServiceContext;

public class CreateVirtualTableRequest extends CommonRequest {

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
    @SerializedName("saleId")
    private String saleId;

    @Expose
    @SerializedName("description")
    private String description;

    /**
     * Arguments follow the field order. All six are Strings, so swapping two of them, such as
     * employeeId and salesZoneId, still compiles and sends the wrong values.
     */
    public CreateVirtualTableRequest(ServiceContext context, String apiVersion,
            String pointOfSaleId, String employeeId, String salesZoneId, String saleId, String description) {
        this.context = context;
        this.apiVersion = apiVersion;
        this.pointOfSaleId = pointOfSaleId;
        this.employeeId = employeeId;
        this.salesZoneId = salesZoneId;
        this.saleId = saleId;
        this.description = description;
    }
}
