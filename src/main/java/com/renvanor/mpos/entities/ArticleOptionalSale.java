/*
 * Pairs an Article with a quantity and the count numberAddedWithApplyingPromoRules, all filled by
 * Gson and only read afterwards; the two counts are separate ints and nothing here relates them.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ArticleOptionalSale implements Serializable {

    @Expose
    @SerializedName("article")
    private Article article;

    @Expose
    @SerializedName("quantity")
    private int quantity;

    @Expose
    @SerializedName("numberAddedWithApplyingPromoRules")
    private int numberAddedWithApplyingPromoRules;

    public Article getArticle() {
        return article;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getNumberAddedWithApplyingPromoRules() {
        return numberAddedWithApplyingPromoRules;
    }
}
