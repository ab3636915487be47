/*
 * Request body that sends a whole basket for validation, together with the point of sale, employee
 * and sales zone it belongs to.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.Basket;
import com.renvanor.mpos.entities.ServiceContext;

public class ValidateBasketRequest extends CommonRequest {

    @Expose
    @SerializedName("basket")
    private Basket basket;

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
     * The arguments run basket, apiVersion, pointOfSaleId, employeeId, salesZoneId; several are
     * adjacent Strings, so an order mistake compiles silently.
     */
    public ValidateBasketRequest(ServiceContext context, Basket basket, String apiVersion,
            String pointOfSaleId, String employeeId, String salesZoneId) {
        this.context = context;
        this.basket = basket;
        this.apiVersion = apiVersion;
        this.pointOfSaleId = pointOfSaleId;
        this.employeeId = employeeId;
        this.salesZoneId = salesZoneId;
    }
}
