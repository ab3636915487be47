/*
 * The request body for checking out a basket. The constructor fills the inherited context plus the
 * basket, point of sale, employee and API version. salesZoneId is added afterwards through its
 * setter, and Gson writes each field under its SerializedName.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.Basket;
import com.renvanor.mpos.entities.ServiceContext;

public class CheckoutBasketRequest extends CommonRequest {

    @Expose
    @SerializedName("basket")
    private Basket basket;

    @Expose
    @SerializedName("pointOfSaleId")
    private String pointOfSaleId;

    @Expose
    @SerializedName("employeeId")
    private String employeeId;

    @Expose
    @SerializedName("apiVersion")
    private String apiVersion;

    /**
     * Stays null unless setSalesZoneId is called, and a Gson without serializeNulls then leaves
     * the key out.
     */
    @Expose
    @SerializedName("salesZoneId")
    private String salesZoneId;

    public CheckoutBasketRequest(ServiceContext context, Basket basket, String pointOfSaleId,
            String employeeId, String apiVersion) {
        this.context = context;
        this.basket = basket;
        this.pointOfSaleId = pointOfSaleId;
        this.employeeId = employeeId;
        this.apiVersion = apiVersion;
    }

    public void setSalesZoneId(String salesZoneId) {
        this.salesZoneId = salesZoneId;
    }
}
