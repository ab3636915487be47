/*
 * Menu article as Gson reads it from the server: ids, names, quantity, price, active periods,
 * linked prices and modifiers. Besides plain accessors it can turn itself into a MenuButton
 * through generateMenuButton(), and quantity, description, id and modifiers can be changed after
 * parsing.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Article implements Serializable {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("articleId")
    private String articleId;

    @Expose
    @SerializedName("divisionId")
    private String divisionId;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("quantity")
    private int quantity;

    /**
     * Boxed Double, so a missing price stays null, which generateMenuButton passes on as a null
     * price string.
     */
    @Expose
    @SerializedName("amount")
    private Double amount;

    @Expose
    @SerializedName("activePeriods")
    private ArrayList<ArticleActivePeriod> activePeriods;

    @Expose
    @SerializedName("linkedPrices")
    private List<LinkedPrice> linkedPrices;

    @Expose
    @SerializedName("modifiers")
    private List<Modifier> modifiers;

    public Article() {
    }

    /**
     * Builds an article known only by articleId; every other field stays null or 0.
     */
    public Article(String articleId) {
        this.articleId = articleId;
    }

    public void setModifiers(List<Modifier> modifiers) {
        this.modifiers = modifiers;
    }

    /**
     * A menu button for an article that is not on the menu, so it can be ordered like one.
     */
    public MenuButton generateMenuButton() {
        // articleId wins when present; an article with articleId null and id "A7" yields a button
        // keyed "A7".
        String buttonArticleId = articleId != null ? articleId : id;
        // The chosen id is passed twice. The price is turned into text with String.valueOf, so 4.5
        // becomes "4.5" and 3.0 becomes "3.0", while a null amount stays null rather than becoming
        // "null".
        return new MenuButton(buttonArticleId, buttonArticleId, description, amount == null ? null : String.valueOf(amount));
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getDivisionId() {
        return divisionId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public Double getAmount() {
        return amount;
    }

    public ArrayList<ArticleActivePeriod> getActivePeriods() {
        return activePeriods;
    }

    public List<LinkedPrice> getLinkedPrices() {
        return linkedPrices;
    }

    public List<Modifier> getModifiers() {
        return modifiers;
    }
}
