/*
 * Holds one price option parsed from JSON by Gson, with its amounts, calculation type, quantity
 * limits and the PriceGroup it belongs to. All of these are read-only once parsed. The only
 * writable field is selectedQuantity, which code sets through its setter. Primitive fields read as
 * 0 when their key is missing from the JSON.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Price implements Serializable {

    @Expose
    @SerializedName("group")
    private PriceGroup group;

    @Expose
    @SerializedName("expositionAmount")
    private double expositionAmount;

    @Expose
    @SerializedName("reservationCost")
    private double reservationCost;

    @Expose
    @SerializedName("calculationType")
    private int calculationType;

    @Expose
    @SerializedName("minimumQuantity")
    private int minimumQuantity;

    @Expose
    @SerializedName("minSaleQuantity")
    private int minSaleQuantity;

    @Expose
    @SerializedName("maxSaleQuantity")
    private int maxSaleQuantity;

    private int selectedQuantity;

    public PriceGroup getGroup() {
        return group;
    }

    public double getExpositionAmount() {
        return expositionAmount;
    }

    public double getReservationCost() {
        return reservationCost;
    }

    public int getCalculationType() {
        return calculationType;
    }

    public int getMinimumQuantity() {
        return minimumQuantity;
    }

    public int getMinSaleQuantity() {
        return minSaleQuantity;
    }

    public int getMaxSaleQuantity() {
        return maxSaleQuantity;
    }

    public int getSelectedQuantity() {
        return selectedQuantity;
    }

    public void setSelectedQuantity(int selectedQuantity) {
        this.selectedQuantity = selectedQuantity;
    }

    /**
     * The nested group also implements Serializable, so Java serialization of a Price can carry
     * its group along.
     */
    public static class PriceGroup implements Serializable {

        @Expose
        @SerializedName("id")
        private String id;

        @Expose
        @SerializedName("name")
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
