/*
 * One selectable page entry with a page name, a page id and a checked flag, all mapped by Gson.
 * Callers toggle the flag through setChecked; the name and id are fixed after construction because
 * they have no setters.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PageDropDownEntity implements Serializable {

    @Expose
    @SerializedName("pageName")
    private String pageName;

    @Expose
    @SerializedName("pageId")
    private String pageId;

    @Expose
    @SerializedName("checked")
    private boolean checked;

    public PageDropDownEntity(String pageName, String pageId, boolean checked) {
        this.pageName = pageName;
        this.pageId = pageId;
        this.checked = checked;
    }

    public String getPageName() {
        return pageName;
    }

    public String getPageId() {
        return pageId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
