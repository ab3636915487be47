/*
 * Read-only Gson view of one payment: the method id, the order id, the amount, and two flags
 * marking digital wallet and gift certificate payments. It has no setters or constructor, so its
 * values come only from JSON, and absent keys give null, 0.0 or false.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentLine implements Serializable {

    @Expose
    @SerializedName("paymentMethodId")
    private String paymentMethodId;

    @Expose
    @SerializedName("orderId")
    private String orderId;

    @Expose
    @SerializedName("amount")
    private double amount;

    @Expose
    @SerializedName("digitalWalletPayment")
    private boolean digitalWalletPayment;

    @Expose
    @SerializedName("giftCertificatePayment")
    private boolean giftCertificatePayment;

    public boolean getDigitalWalletPayment() {
        return digitalWalletPayment;
    }

    public boolean getGiftCertificatePayment() {
        return giftCertificatePayment;
    }

    public String getPaymentMethodId() {
        return paymentMethodId;
    }

    public String getOrderId() {
        return orderId;
    }

    public double getAmount() {
        return amount;
    }
}
