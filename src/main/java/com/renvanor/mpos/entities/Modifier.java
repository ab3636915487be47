/*
 * Records one chosen modifier value of an article in flat fields that Gson writes under their
 * serialized names. The constructor takes the modifier's description and id plus the chosen
 * ArticleModifierValueCollection, and copies that value's name, article id and unit price.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Modifier implements Serializable {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("articleId")
    private String articleId;

    @Expose
    @SerializedName("articleModifierDescription")
    private String articleModifierDescription;

    @Expose
    @SerializedName("articleModifierValueDescription")
    private String articleModifierValueDescription;

    @Expose
    @SerializedName("amount")
    private double amount;

    /**
     * value must not be null. Its unit price becomes amount, so a value priced 0.50 gives
     * getAmount() == 0.5.
     */
    public Modifier(String articleModifierDescription, String id, ArticleModifierValueCollection value) {
        this.id = id;
        this.articleModifierDescription = articleModifierDescription;
        this.articleModifierValueDescription = value.getName();
        this.articleId = value.getArticleId();
        this.amount = value.getUnitPrice();
    }

    public String getId() {
        return id;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getArticleModifierDescription() {
        return articleModifierDescription;
    }

    public String getArticleModifierValueDescription() {
        return articleModifierValueDescription;
    }

    public double getAmount() {
        return amount;
    }
}
