/*
 * An outgoing exhibition basket item, built through setters and serialized by Gson: period,
 * customer, comments, discount percentage, entries and article sales. It has no getters, so values
 * flow one way, from callers into the JSON. ExhibitionResponseBasketItem is the type used to read
 * the answer.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExhibitionBasketItem implements Serializable {

    /**
     * Sent under the literal key "$type". With Gson's default settings it is left out while null,
     * so callers that need it must call set$type.
     */
    @Expose
    @SerializedName("$type")
    private String $type;

    @Expose
    @SerializedName("expositionPeriodId")
    private String expositionPeriodId;

    @Expose
    @SerializedName("customerId")
    private String customerId;

    @Expose
    @SerializedName("comments")
    private String comments;

    /**
     * A primitive double, so it is always written, as 0.0 when never set.
     * ExhibitionResponseBasketItem reads the same key into a nullable Double.
     */
    @Expose
    @SerializedName("waiterPadDiscountPercentage")
    private double waiterPadDiscountPercentage;

    @Expose
    @SerializedName("entries")
    private List<ExhibitionEntry> entries;

    @Expose
    @SerializedName("automaticArticleSales")
    private List<Article> automaticArticleSales;

    /**
     * Declared as ArrayList, while automaticArticleSales accepts any List, so
     * setOptionalArticleSales needs an ArrayList argument.
     */
    @Expose
    @SerializedName("optionalArticleSales")
    private ArrayList<OptionalArticle> optionalArticleSales;

    public void set$type(String type) {
        this.$type = type;
    }

    public void setExpositionPeriodId(String expositionPeriodId) {
        this.expositionPeriodId = expositionPeriodId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setWaiterPadDiscountPercentage(double waiterPadDiscountPercentage) {
        this.waiterPadDiscountPercentage = waiterPadDiscountPercentage;
    }

    public void setEntries(List<ExhibitionEntry> entries) {
        this.entries = entries;
    }

    public void setAutomaticArticleSales(List<Article> automaticArticleSales) {
        this.automaticArticleSales = automaticArticleSales;
    }

    public void setOptionalArticleSales(ArrayList<OptionalArticle> optionalArticleSales) {
        this.optionalArticleSales = optionalArticleSales;
    }
}
