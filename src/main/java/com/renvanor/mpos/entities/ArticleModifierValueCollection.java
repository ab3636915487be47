/*
 * One selectable modifier option: server data (id, article id, name, unit price) plus a local
 * checked flag that callers toggle through setChecked.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ArticleModifierValueCollection implements Serializable {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("articleId")
    private String articleId;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("unitPrice")
    private double unitPrice;

    private boolean checked;

    public String getId() {
        return id;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getName() {
        return name;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
