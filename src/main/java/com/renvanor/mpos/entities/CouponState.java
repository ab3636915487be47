/*
 * Server answer for one coupon code: its status number, amount and description. status is a boxed
 * Integer and can be null; CouponStatus.findByAbbr takes an int, so a null status has to be
 * handled before that call.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CouponState implements Serializable {

    @Expose
    @SerializedName("couponCode")
    private String couponCode;

    @Expose
    @SerializedName("status")
    private Integer status;

    @Expose
    @SerializedName("amount")
    private Double amount;

    @Expose
    @SerializedName("description")
    private String description;

    public String getCouponCode() {
        return couponCode;
    }

    public Integer getStatus() {
        return status;
    }

    public Double getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
    }
}
