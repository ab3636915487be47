/*
 * The order basket as exchanged with the server in JSON: order, transaction and customer ids,
 * price and balance, table sales, payments, coupon codes, additional discounts and gift
 * certificate numbers. Most lists are swapped whole through setters; coupon codes and gift
 * certificates also have helpers that edit the list in place and tolerate it being null.
 * CriteriaCouponCalculate wraps a Basket to send it for coupon calculation.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Basket implements Serializable {

    @Expose
    @SerializedName("orderId")
    private String orderId;

    @Expose
    @SerializedName("transactionId")
    private String transactionId;

    @Expose
    @SerializedName("customerId")
    private String customerId;

    @Expose
    @SerializedName("payLater")
    private String payLater;

    /**
     * price is a boxed Double and can be null, while balance is a primitive that is always
     * present, 0.0 by default. With Gson's default settings a null price is left out of the JSON
     * while balance is always written.
     */
    @Expose
    @SerializedName("price")
    private Double price;

    @Expose
    @SerializedName("balance")
    private double balance;

    @Expose
    @SerializedName("tableSaleCollection")
    private List<TableSale> tableSaleCollection;

    @Expose
    @SerializedName("payments")
    private List<BasketPayment> payments;

    @Expose
    @SerializedName("personCardPayments")
    private List<BasketPayment> personCardPayments;

    @Expose
    @SerializedName("couponCodes")
    private List<String> couponCodes;

    @Expose
    @SerializedName("additionalDiscounts")
    private List<AdditionalDiscount> additionalDiscounts;

    @Expose
    @SerializedName("giftCertificates")
    private List<String> giftCertificates;

    public void setTableSaleCollection(List<TableSale> tableSaleCollection) {
        this.tableSaleCollection = tableSaleCollection;
    }

    /**
     * List.remove(Object) drops only the first equal entry, so a code added twice still appears
     * once afterwards; with no list, nothing happens.
     */
    public void removeCouponCode(String couponCode) {
        if (couponCodes != null) {
            couponCodes.remove(couponCode);
        }
    }

    /**
     * Creates the list on first use; duplicates are not checked, so adding the same number twice
     * stores it twice.
     */
    public void addGiftCardNumber(String giftCardNumber) {
        if (giftCertificates == null) {
            giftCertificates = new ArrayList<>();
        }
        giftCertificates.add(giftCardNumber);
    }

    /**
     * Empties the list but keeps it, so afterwards the basket holds an empty list rather than
     * null.
     */
    public void clearGiftCardNumbers() {
        if (giftCertificates != null) {
            giftCertificates.clear();
        }
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setPayLater(String payLater) {
        this.payLater = payLater;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public List<TableSale> getTableSaleCollection() {
        return tableSaleCollection;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show in the
     * basket; the other list setters behave the same way.
     */
    public void setPayments(List<BasketPayment> payments) {
        this.payments = payments;
    }

    public void setPersonCardPayments(List<BasketPayment> personCardPayments) {
        this.personCardPayments = personCardPayments;
    }

    public List<String> getCouponCodes() {
        return couponCodes;
    }

    public void setCouponCodes(List<String> couponCodes) {
        this.couponCodes = couponCodes;
    }

    public List<AdditionalDiscount> getAdditionalDiscounts() {
        return additionalDiscounts;
    }

    public void setAdditionalDiscounts(List<AdditionalDiscount> additionalDiscounts) {
        this.additionalDiscounts = additionalDiscounts;
    }

    public List<String> getGiftCertificates() {
        return giftCertificates;
    }

    public void setGiftCertificates(List<String> giftCertificates) {
        this.giftCertificates = giftCertificates;
    }
}
