/*
 * Describes one configured button of a point-of-sale menu as read from JSON by Gson. It gives the
 * button's placement by row and column, its colour, the article and unit price it sells, and
 * optional letting, exposition, activity and culture event ids. Instances come mainly from
 * deserialization. The four-argument constructor sets only id, article id, name and unit price and
 * leaves every other field at its Java default. MenuGridItem reads the colour, row, column and
 * active periods from a button to build a grid cell.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * There is no no-argument constructor, so Gson creates instances without running one, and any JSON
 * key that is absent leaves its field at null, 0 or false.
 */
public class MenuButton implements Serializable {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("menuId")
    private String menuId;

    @Expose
    @SerializedName("articleId")
    private String articleId;

    @Expose
    @SerializedName("unitPrice")
    private String unitPrice;

    @Expose
    @SerializedName("lettingId")
    private String lettingId;

    @Expose
    @SerializedName("expositionId")
    private String expositionId;

    @Expose
    @SerializedName("activityId")
    private String activityId;

    @Expose
    @SerializedName("cultureEventId")
    private String cultureEventId;

    @Expose
    @SerializedName("color")
    private String color;

    /**
     * Row and column are 0 when absent from the JSON, which puts the button in the same cell as
     * one explicitly placed at 0,0.
     */
    @Expose
    @SerializedName("row")
    private int row;

    @Expose
    @SerializedName("column")
    private int column;

    @Expose
    @SerializedName("groupSales")
    private boolean groupSales;

    @Expose
    @SerializedName("customerMandatory")
    private int customerMandatory;

    /**
     * The boxed types here stay null when their key is missing, which tells "not set" apart from 0
     * or false. Callers must check for null before unboxing, since isAllowCustomPrice returns the
     * Boolean as it is.
     */
    @Expose
    @SerializedName("waiterPadDiscountPercentage")
    private Double waiterPadDiscountPercentage;

    @Expose
    @SerializedName("allowCustomPrice")
    private Boolean allowCustomPrice;

    @Expose
    @SerializedName("digitalWalletItem")
    private boolean digitalWalletItem;

    @Expose
    @SerializedName("activePeriods")
    private ArrayList<ArticleActivePeriod> activePeriods;

    @Expose
    @SerializedName("articleModifierCollection")
    private List<ArticleModifierCollection> articleModifierCollection;

    /**
     * Builds a button with no placement, colour or active periods, so row and column are 0 and
     * getActivePeriods returns null.
     */
    public MenuButton(String id, String articleId, String name, String unitPrice) {
        this.id = id;
        this.articleId = articleId;
        this.name = name;
        this.unitPrice = unitPrice;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMenuId() {
        return menuId;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public String getLettingId() {
        return lettingId;
    }

    public String getExpositionId() {
        return expositionId;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getCultureEventId() {
        return cultureEventId;
    }

    public String getColor() {
        return color;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public boolean getGroupSales() {
        return groupSales;
    }

    public int getCustomerMandatory() {
        return customerMandatory;
    }

    public Double getWaiterPadDiscountPercentage() {
        return waiterPadDiscountPercentage;
    }

    public Boolean isAllowCustomPrice() {
        return allowCustomPrice;
    }

    public boolean isDigitalWalletItem() {
        return digitalWalletItem;
    }

    public ArrayList<ArticleActivePeriod> getActivePeriods() {
        return activePeriods;
    }

    public List<ArticleModifierCollection> getArticleModifierCollection() {
        return articleModifierCollection;
    }
}
