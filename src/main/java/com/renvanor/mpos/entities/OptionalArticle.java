/*
 * Describes an optional article with its description, minimum price, active periods, the resolved
 * Article and a quantity. Gson fills these fields from JSON, and setters let callers attach the
 * Article, active periods and quantity afterwards. The copy constructor gives a separate object
 * whose id, periods and quantity can change without touching the source.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class OptionalArticle implements Serializable {

    @Expose
    @SerializedName("articleId")
    private String articleId;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("minPrice")
    private double minPrice;

    @Expose
    @SerializedName("activePeriods")
    private ArrayList<ArticleActivePeriod> activePeriods;

    @Expose
    @SerializedName("article")
    private Article article;

    @Expose
    @SerializedName("quantity")
    private int quantity;

    /**
     * This is a shallow copy: activePeriods and article are the same objects as in other, so
     * changing the list's contents affects both objects. Calling setArticleId, setActivePeriods or
     * setQuantity on the copy does not affect the source.
     */
    public OptionalArticle(OptionalArticle other) {
        this.articleId = other.articleId;
        this.description = other.description;
        this.minPrice = other.minPrice;
        this.activePeriods = other.activePeriods;
        this.article = other.article;
        this.quantity = other.quantity;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getDescription() {
        return description;
    }

    public double getMinPrice() {
        return minPrice;
    }

    public void setActivePeriods(ArrayList<ArticleActivePeriod> activePeriods) {
        this.activePeriods = activePeriods;
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
