/*
 * Wraps a list of PageDropDownEntity under the JSON key "items". The constructor keeps the
 * caller's list itself, so entries checked later show through getItems.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PageDropDownMasterEntity implements Serializable {

    @Expose
    @SerializedName("items")
    private ArrayList<PageDropDownEntity> items;

    public PageDropDownMasterEntity(ArrayList<PageDropDownEntity> items) {
        this.items = items;
    }

    public ArrayList<PageDropDownEntity> getItems() {
        return items;
    }
}
