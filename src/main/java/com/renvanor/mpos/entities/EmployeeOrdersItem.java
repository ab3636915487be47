/*
 * One employee order as parsed from JSON, with its sales lines and payment lines. It also holds a
 * local list of order numbers that Gson skips when @Expose is required. Only totalAmount and that
 * local list can change after parsing.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EmployeeOrdersItem implements Serializable {

    @Expose
    @SerializedName("salesSeriesId")
    private String salesSeriesId;

    @Expose
    @SerializedName("orderNumber")
    private String orderNumber;

    @Expose
    @SerializedName("customerId")
    private String customerId;

    @Expose
    @SerializedName("date")
    private String date;

    @Expose
    @SerializedName("totalAmount")
    private double totalAmount;

    @Expose
    @SerializedName("salesItems")
    private List<EmployeeOrderSalesLine> salesItems;

    @Expose
    @SerializedName("paymentLines")
    private List<PaymentLine> paymentLines;

    private List<String> orderNumberList;

    /**
     * Order numbers of the orders grouped under this one; starts empty.
     */
    public List<String> getOrderNumberList() {
        // Creating the list lazily means callers never see null. Because the same instance is
        // returned each time, additions made through the returned list persist.
        if (orderNumberList == null) {
            orderNumberList = new ArrayList<>();
        }
        return orderNumberList;
    }

    public String getSalesSeriesId() {
        return salesSeriesId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getDate() {
        return date;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    /**
     * The only setter on a parsed field, so totalAmount is the one server value that callers can
     * overwrite.
     */
    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public List<EmployeeOrderSalesLine> getSalesItems() {
        return salesItems;
    }

    public List<PaymentLine> getPaymentLines() {
        return paymentLines;
    }
}
