/*
 * Wraps a Basket under the "basket" key for a coupon calculation request; the reference is kept as
 * passed, not copied.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CriteriaCouponCalculate implements Serializable {

    @Expose
    @SerializedName("basket")
    private Basket basket;

    public CriteriaCouponCalculate(Basket basket) {
        this.basket = basket;
    }
}
