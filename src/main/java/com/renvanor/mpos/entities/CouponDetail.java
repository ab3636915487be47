/*
 * What a coupon grants as the server describes it: an article, a description and a quantity, plus
 * an exposition and a subscription article given as IdName pairs. Only the quantity can be changed
 * after parsing.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CouponDetail implements Serializable {

    @Expose
    @SerializedName("article")
    private Article article;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("quantity")
    private int quantity;

    @Expose
    @SerializedName("exposition")
    private IdName exposition;

    @Expose
    @SerializedName("subscriptionArticle")
    private IdName subscriptionArticle;

    public Article getArticle() {
        return article;
    }

    public String getDescription() {
        return description;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public IdName getExposition() {
        return exposition;
    }

    public IdName getSubscriptionArticle() {
        return subscriptionArticle;
    }

    /**
     * Small id-and-name pair reused for both exposition and subscriptionArticle; either field is
     * null when its key is absent.
     */
    public static class IdName implements Serializable {

        @Expose
        @SerializedName("id")
        private String id;

        @Expose
        @SerializedName("name")
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
