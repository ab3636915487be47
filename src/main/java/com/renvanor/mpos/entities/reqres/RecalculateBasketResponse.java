/*
 * Recalculation reply: parse fills the recalculated basket, a price and the echoed
 * RecalculateCalledFrom. The enum is declared here and also used by RecalculateBasketRequest, so
 * both sides share one set of values.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.Basket;

public class RecalculateBasketResponse extends CommonResponse {

    @Expose
    @SerializedName("basket")
    private Basket basket;

    /**
     * Primitive double, so a missing "price" reads as 0.0.
     */
    @Expose
    @SerializedName("price")
    private double price;

    @Expose
    @SerializedName("recalculateCalledFrom")
    private RecalculateCalledFrom recalculateCalledFrom;

    public Basket getBasket() {
        return basket;
    }

    public double getPrice() {
        return price;
    }

    /**
     * Gson maps the JSON string to the constant of the same name, and an unknown string gives
     * null.
     */
    public RecalculateCalledFrom getRecalculateCalledFrom() {
        return recalculateCalledFrom;
    }

    /**
     * Which flow asked for the recalculation; the request sends it and the response returns it.
     */
    public enum RecalculateCalledFrom {
        DASHBOARD_CHECKOUT_ORDER, SENT_CHECKOUT_ORDER, SEND_ORDER_CHECKOUT_GKS,
        DELETE_SEND_ORDER_GKS, MENU_SEND_ORDER
    }

    public static RecalculateBasketResponse parse(String data) {
        return new Gson().fromJson(data, RecalculateBasketResponse.class);
    }
}
