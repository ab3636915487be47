/*
 * Read-only holder for one additional discount that Gson fills from JSON: its number, its full
 * amount and the amount still remaining. With no setters, the values change only through
 * deserialization.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdditionalDiscount implements Serializable {

    @Expose
    @SerializedName("number")
    private String number;

    @Expose
    @SerializedName("amount")
    private double amount;

    @Expose
    @SerializedName("remainingAmount")
    private double remainingAmount;

    public String getNumber() {
        return number;
    }

    public double getAmount() {
        return amount;
    }

    public double getRemainingAmount() {
        return remainingAmount;
    }
}
