/*
 * Request for credit sales; it sends the service context, API version, employee id and point of
 * sale id.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.ServiceContext;

public class GetCreditSalesRequest extends CommonRequest {

    @Expose
    @SerializedName("apiVersion")
    private String apiVersion;

    @Expose
    @SerializedName("employeeId")
    private String employeeId;

    @Expose
    @SerializedName("pointOfSaleId")
    private String pointOfSaleId;

    /**
     * Here employeeId comes before pointOfSaleId, the reverse of the sales zone requests. Both are
     * Strings, so a swap compiles without warning.
     */
    public GetCreditSalesRequest(ServiceContext context, String apiVersion, String employeeId,
            String pointOfSaleId) {
        this.context = context;
        this.apiVersion = apiVersion;
        this.employeeId = employeeId;
        this.pointOfSaleId = pointOfSaleId;
    }
}
