/*
 * A sold line as Gson reads it: ids, name, type, date, quantity, unit price, total, a membership
 * flag and reservation ids. It can nest further SalesItem lines in saleDetails, forming a tree.
 * calculateTotalAmount walks that tree and replaces the totalAmount received from the server with
 * one recomputed from quantities and unit prices.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SalesItem implements Serializable {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("salesHeaderID")
    private String salesHeaderID;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("type")
    private NonHorecaItemType type;

    @Expose
    @SerializedName("date")
    private String date;

    @Expose
    @SerializedName("quantity")
    private int quantity;

    @Expose
    @SerializedName("unitPrice")
    private double unitPrice;

    @Expose
    @SerializedName("totalAmount")
    private double totalAmount;

    @Expose
    @SerializedName("isMembership")
    private boolean isMembership;

    @Expose
    @SerializedName("organisedVisitId")
    private String organisedVisitId;

    @Expose
    @SerializedName("rentalReservationId")
    private String rentalReservationId;

    @Expose
    @SerializedName("entryId")
    private String entryId;

    @Expose
    @SerializedName("cultureEventReservetionId")
    private String cultureEventReservetionId;

    /**
     * Holds lines of the same type, so calculateTotalAmount recurses through as many levels as the
     * JSON contains.
     */
    @Expose
    @SerializedName("saleDetails")
    private List<SalesItem> saleDetails;

    public boolean getIsMembership() {
        return isMembership;
    }

    /**
     * Quantity times unit price, plus the totals of the sale details.
     */
    public void calculateTotalAmount() {
        // Example: unitPrice 2.5 times quantity 4 starts the total at 10.0.
        double total = unitPrice * quantity;
        // A null detail list counts the same as an empty one, so the item's own product is the
        // whole total.
        if (saleDetails != null) {
            for (SalesItem detail : saleDetails) {
                // Each detail's total is recomputed before it is added, so totals stored at any
                // depth are overwritten too. A detail of quantity 2 at 3.0 becomes 6.0, which
                // brings the running example to 16.0.
                detail.calculateTotalAmount();
                total += detail.getTotalAmount();
            }
        }
        // This assignment runs after the loop, so the field holds the full sum only once every
        // detail has been visited.
        totalAmount = total;
    }

    public String getId() {
        return id;
    }

    public String getSalesHeaderID() {
        return salesHeaderID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public NonHorecaItemType getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    public int getQuantity() {
        return quantity;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public String getOrganisedVisitId() {
        return organisedVisitId;
    }

    public String getRentalReservationId() {
        return rentalReservationId;
    }

    public String getEntryId() {
        return entryId;
    }

    public String getCultureEventReservetionId() {
        return cultureEventReservetionId;
    }

    public List<SalesItem> getSaleDetails() {
        return saleDetails;
    }
}
