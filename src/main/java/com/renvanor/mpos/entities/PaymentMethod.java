/*
 * Settings of one payment method as read from JSON by Gson. It holds an id, a name, an amount
 * rounding value and flags for counting money, fixed payment amounts, allowing negative ChipKnip,
 * and whether it is a digital wallet, wallet, terminal or MyPayDesk method. Only the id, name and
 * MyPayDesk flag can change after loading. adynPayment is a local flag outside the JSON mapping.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentMethod implements Serializable {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * Primitive double, so an absent key gives 0.0.
     */
    @Expose
    @SerializedName("amountRounding")
    private double amountRounding;

    @Expose
    @SerializedName("countMoney")
    private boolean countMoney;

    @Expose
    @SerializedName("fixedPaymentAmount")
    private boolean fixedPaymentAmount;

    @Expose
    @SerializedName("allowNegativeChipKnip")
    private boolean allowNegativeChipKnip;

    @Expose
    @SerializedName("digitalWalletPaymentMethod")
    private boolean digitalWalletPaymentMethod;

    @Expose
    @SerializedName("walletPaymentMethod")
    private boolean walletPaymentMethod;

    @Expose
    @SerializedName("terminalPaymentMethod")
    private boolean terminalPaymentMethod;

    @Expose
    @SerializedName("myPayDeskMethod")
    private boolean myPayDeskMethod;

    private boolean adynPayment;

    public void setIsAdynPayment(boolean adynPayment) {
        this.adynPayment = adynPayment;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getAmountRounding() {
        return amountRounding;
    }

    public boolean isCountMoney() {
        return countMoney;
    }

    public boolean isFixedPaymentAmount() {
        return fixedPaymentAmount;
    }

    public boolean isAllowNegativeChipKnip() {
        return allowNegativeChipKnip;
    }

    public boolean isDigitalWalletPaymentMethod() {
        return digitalWalletPaymentMethod;
    }

    public boolean isWalletPaymentMethod() {
        return walletPaymentMethod;
    }

    public boolean isTerminalPaymentMethod() {
        return terminalPaymentMethod;
    }

    public boolean isMyPayDeskMethod() {
        return myPayDeskMethod;
    }

    public void setMyPayDeskMethod(boolean myPayDeskMethod) {
        this.myPayDeskMethod = myPayDeskMethod;
    }
}
