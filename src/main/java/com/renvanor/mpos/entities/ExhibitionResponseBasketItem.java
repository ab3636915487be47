/*
 * An exhibition basket item as returned in JSON, the counterpart of ExhibitionBasketItem: ids,
 * amounts, a LockTicket, entries, options and article sales. It offers getters only, so it is read
 * after Gson fills it and never edited here.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExhibitionResponseBasketItem implements Serializable {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("expositionId")
    private String expositionId;

    @Expose
    @SerializedName("expositionPeriodId")
    private String expositionPeriodId;

    @Expose
    @SerializedName("customerId")
    private String customerId;

    /**
     * Primitives, so absent amounts read as 0.0. amount and promotionRuleDiscountAmount come back
     * separately, and this class does not combine them.
     */
    @Expose
    @SerializedName("amount")
    private double amount;

    @Expose
    @SerializedName("promotionRuleDiscountAmount")
    private double promotionRuleDiscountAmount;

    /**
     * A boxed Double, unlike the double in ExhibitionBasketItem, so null means the key was absent.
     * It must be checked before unboxing.
     */
    @Expose
    @SerializedName("waiterPadDiscountPercentage")
    private Double waiterPadDiscountPercentage;

    @Expose
    @SerializedName("lockTicket")
    private LockTicket lockTicket;

    @Expose
    @SerializedName("entries")
    private List<ExhibitionEntry> entries;

    /**
     * Options come as an ArrayList of CultureEventOption, and the two article sale lists as plain
     * Lists. Any of them stays null when its key is missing.
     */
    @Expose
    @SerializedName("options")
    private ArrayList<CultureEventOption> options;

    @Expose
    @SerializedName("articleAutoSales")
    private List<AutomaticArticleSale> articleAutoSales;

    @Expose
    @SerializedName("articleOptionalSales")
    private List<ArticleOptionalSale> articleOptionalSales;

    public String getId() {
        return id;
    }

    public String getExpositionId() {
        return expositionId;
    }

    public String getExpositionPeriodId() {
        return expositionPeriodId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public double getAmount() {
        return amount;
    }

    public double getPromotionRuleDiscountAmount() {
        return promotionRuleDiscountAmount;
    }

    public Double getWaiterPadDiscountPercentage() {
        return waiterPadDiscountPercentage;
    }

    public LockTicket getLockTicket() {
        return lockTicket;
    }

    public List<ExhibitionEntry> getEntries() {
        return entries;
    }

    public ArrayList<CultureEventOption> getOptions() {
        return options;
    }

    public List<AutomaticArticleSale> getArticleAutoSales() {
        return articleAutoSales;
    }

    public List<ArticleOptionalSale> getArticleOptionalSales() {
        return articleOptionalSales;
    }
}
