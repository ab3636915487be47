/*
 * One sales line of an employee order, read from JSON: article id, description, visit id, quantity
 * and total price. All of them are exposed through getters only.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EmployeeOrderSalesLine implements Serializable {

    @Expose
    @SerializedName("articleId")
    private String articleId;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("mainOrganisedVisitId")
    private String mainOrganisedVisitId;

    /**
     * Boxed Integer and Double, unlike the primitives in the other entities, so a missing value
     * stays null. Unboxing it without a null check throws NullPointerException.
     */
    @Expose
    @SerializedName("quantity")
    private Integer quantity;

    @Expose
    @SerializedName("totalPrice")
    private Double totalPrice;

    public String getArticleId() {
        return articleId;
    }

    public String getDescription() {
        return description;
    }

    public String getMainOrganisedVisitId() {
        return mainOrganisedVisitId;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public Double getTotalPrice() {
        return totalPrice;
    }
}
