/*
 * One payment line of a Basket, built on the device through setters and serialized by Gson: type,
 * payment method, currency, amount, optional rounded amount, card ids and a refund reference. Only
 * paymentMethodId and amount can be read back; the rest exists to be written out.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BasketPayment implements Serializable {

    /**
     * Serialized under the key "$type" and set through setType, so this is the one field whose
     * accessor name differs from its key.
     */
    @Expose
    @SerializedName("$type")
    private String $type;

    @Expose
    @SerializedName("paymentMethodId")
    private String paymentMethodId;

    @Expose
    @SerializedName("currency")
    private String currency;

    @Expose
    @SerializedName("amount")
    private double amount;

    /**
     * Boxed, so leaving it unset keeps it null, whereas amount always carries a number, 0.0 if
     * never set.
     */
    @Expose
    @SerializedName("roundedAmount")
    private Double roundedAmount;

    @Expose
    @SerializedName("personCardId")
    private String personCardId;

    @Expose
    @SerializedName("divisionCardId")
    private String divisionCardId;

    @Expose
    @SerializedName("refundReference")
    private String refundReference;

    public void setType(String type) {
        this.$type = type;
    }

    public String getPaymentMethodId() {
        return paymentMethodId;
    }

    public void setPaymentMethodId(String paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setRoundedAmount(Double roundedAmount) {
        this.roundedAmount = roundedAmount;
    }

    public void setPersonCardId(String personCardId) {
        this.personCardId = personCardId;
    }

    public void setDivisionCardId(String divisionCardId) {
        this.divisionCardId = divisionCardId;
    }

    public void setRefundReference(String refundReference) {
        this.refundReference = refundReference;
    }
}
