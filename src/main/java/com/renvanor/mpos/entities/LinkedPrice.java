/*
 * Read-only JSON record that ties a price id to an item id and an amount, filled only through
 * deserialization by the serialized names.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LinkedPrice implements Serializable {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("itemId")
    private String itemId;

    /**
     * A primitive double, so a missing "amount" key reads as 0.0 rather than null.
     */
    @Expose
    @SerializedName("amount")
    private double amount;

    public String getId() {
        return id;
    }

    public String getItemId() {
        return itemId;
    }

    public double getAmount() {
        return amount;
    }
}
