/*
 * Pairs an Article with a quantity; Gson fills both, and afterwards only the quantity can change,
 * through setQuantity.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AutomaticArticleSale implements Serializable {

    @Expose
    @SerializedName("article")
    private Article article;

    @Expose
    @SerializedName("quantity")
    private int quantity;

    public Article getArticle() {
        return article;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
