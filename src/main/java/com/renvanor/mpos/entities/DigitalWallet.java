/*
 * Holds one digital wallet as read from JSON: card identity, balance, credit limit settings, sales
 * registration mode and linked cards. Every field is filled by Gson through its @SerializedName
 * key and is only read back through getters, because no setters exist.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DigitalWallet implements Serializable {

    @Expose
    @SerializedName("cardNumber")
    private String cardNumber;

    @Expose
    @SerializedName("divisionCardId")
    private String divisionCardId;

    /**
     * A primitive double, so an absent key reads as 0.0 rather than null. A zero balance and a
     * missing balance therefore look the same to callers.
     */
    @Expose
    @SerializedName("balance")
    private double balance;

    @Expose
    @SerializedName("creditLimit")
    private double creditLimit;

    @Expose
    @SerializedName("creditLimitActivated")
    private boolean creditLimitActivated;

    @Expose
    @SerializedName("salesRegistrationMode")
    private int salesRegistrationMode;

    /**
     * Null when the JSON has no linkedCards key, so callers must check it before iterating.
     */
    @Expose
    @SerializedName("linkedCards")
    private List<LinkedCards> linkedCards;

    public String getCardNumber() {
        return cardNumber;
    }

    public String getDivisionCardId() {
        return divisionCardId;
    }

    public double getBalance() {
        return balance;
    }

    public double getCreditLimit() {
        return creditLimit;
    }

    public boolean isCreditLimitActivated() {
        return creditLimitActivated;
    }

    public int getSalesRegistrationMode() {
        return salesRegistrationMode;
    }

    public List<LinkedCards> getLinkedCards() {
        return linkedCards;
    }
}
