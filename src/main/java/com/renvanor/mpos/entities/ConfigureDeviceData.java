/*
 * Device setup data filled by Gson: the cashiers, points of sale, sales zones, payment and mobile
 * payment methods to choose from, a default customer id and the printPOSEntryTicketApart flag. It
 * is only read after parsing; a list the server leaves out is null, not empty, so iterating it
 * unchecked throws NullPointerException.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ConfigureDeviceData implements Serializable {

    @Expose
    @SerializedName("cashierCollection")
    private List<CashierCollection> cashierCollection;

    @Expose
    @SerializedName("pointOfSaleCollection")
    private List<PointOfSaleCollection> pointOfSaleCollection;

    @Expose
    @SerializedName("salesZoneCollection")
    private List<SalesZoneCollection> salesZoneCollection;

    @Expose
    @SerializedName("paymentMethods")
    private List<PaymentMethod> paymentMethods;

    @Expose
    @SerializedName("mobilePaymentMethods")
    private List<MobilePaymentMethods> mobilePaymentMethods;

    /**
     * Null when the key is absent.
     */
    @Expose
    @SerializedName("defaultCustomerId")
    private String defaultCustomerId;

    /**
     * Primitive boolean, so it is false when the key is absent.
     */
    @Expose
    @SerializedName("printPOSEntryTicketApart")
    private boolean printPOSEntryTicketApart;

    public List<CashierCollection> getCashierCollection() {
        return cashierCollection;
    }

    public List<PointOfSaleCollection> getPointOfSaleCollection() {
        return pointOfSaleCollection;
    }

    public List<SalesZoneCollection> getSalesZoneCollection() {
        return salesZoneCollection;
    }

    public List<PaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }

    public List<MobilePaymentMethods> getMobilePaymentMethods() {
        return mobilePaymentMethods;
    }

    public String getDefaultCustomerId() {
        return defaultCustomerId;
    }

    public boolean getPrintPOSEntryTicketApart() {
        return printPOSEntryTicketApart;
    }
}
