/*
 * Fourteen boolean switches that FindReasonsCriteria nests under its "includes" key, each written
 * under its own JSON name. Callers enable parts with the matching setter. There are no getters, so
 * the values only travel out through Gson.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Every field is a primitive boolean defaulting to false. Every key is therefore sent on each
 * request, and an untouched flag reads as an explicit false, not a missing one.
 */
public class Includes implements Serializable {

    @Expose
    @SerializedName("activityReservations")
    private boolean activityReservations;

    @Expose
    @SerializedName("expositionPeriodReservations")
    private boolean expositionPeriodReservations;

    @Expose
    @SerializedName("cultureEventReservations")
    private boolean cultureEventReservations;

    @Expose
    @SerializedName("cultureSubscriptionEntries")
    private boolean cultureSubscriptionEntries;

    /**
     * Handled exactly like the reservation flags; all fourteen fields behave the same way in this
     * class.
     */
    @Expose
    @SerializedName("waitingListSales")
    private boolean waitingListSales;

    @Expose
    @SerializedName("fitnessActivityDayReservations")
    private boolean fitnessActivityDayReservations;

    @Expose
    @SerializedName("recurringPlaceReservations")
    private boolean recurringPlaceReservations;

    /**
     * Separate from recurringPlaceReservations; enabling one leaves the other false.
     */
    @Expose
    @SerializedName("optionalRecurringPlaceReservations")
    private boolean optionalRecurringPlaceReservations;

    @Expose
    @SerializedName("placeReservations")
    private boolean placeReservations;

    /**
     * Separate from placeReservations; each optional flag must be set on its own.
     */
    @Expose
    @SerializedName("optionalPlaceReservations")
    private boolean optionalPlaceReservations;

    @Expose
    @SerializedName("rentalReservations")
    private boolean rentalReservations;

    @Expose
    @SerializedName("childCareCentreEntryReservations")
    private boolean childCareCentreEntryReservations;

    /**
     * The two cancel-cost flags are independent of each other and of the reservation flags.
     * Setting one has no effect on any other field.
     */
    @Expose
    @SerializedName("cancelCostSensitive")
    private boolean cancelCostSensitive;

    @Expose
    @SerializedName("cancelCostPercentagePeriods")
    private boolean cancelCostPercentagePeriods;

    /**
     * Each setter stores its argument unchanged. Calling one twice keeps the last value, and
     * passing false restores the default.
     */
    public void setActivityReservations(boolean activityReservations) {
        this.activityReservations = activityReservations;
    }

    public void setExpositionPeriodReservations(boolean expositionPeriodReservations) {
        this.expositionPeriodReservations = expositionPeriodReservations;
    }

    public void setCultureEventReservations(boolean cultureEventReservations) {
        this.cultureEventReservations = cultureEventReservations;
    }

    public void setCultureSubscriptionEntries(boolean cultureSubscriptionEntries) {
        this.cultureSubscriptionEntries = cultureSubscriptionEntries;
    }

    public void setWaitingListSales(boolean waitingListSales) {
        this.waitingListSales = waitingListSales;
    }

    public void setFitnessActivityDayReservations(boolean fitnessActivityDayReservations) {
        this.fitnessActivityDayReservations = fitnessActivityDayReservations;
    }

    public void setRecurringPlaceReservations(boolean recurringPlaceReservations) {
        this.recurringPlaceReservations = recurringPlaceReservations;
    }

    public void setOptionalRecurringPlaceReservations(boolean optionalRecurringPlaceReservations) {
        this.optionalRecurringPlaceReservations = optionalRecurringPlaceReservations;
    }

    public void setPlaceReservations(boolean placeReservations) {
        this.placeReservations = placeReservations;
    }

    public void setOptionalPlaceReservations(boolean optionalPlaceReservations) {
        this.optionalPlaceReservations = optionalPlaceReservations;
    }

    public void setRentalReservations(boolean rentalReservations) {
        this.rentalReservations = rentalReservations;
    }

    public void setChildCareCentreEntryReservations(boolean childCareCentreEntryReservations) {
        this.childCareCentreEntryReservations = childCareCentreEntryReservations;
    }

    public void setCancelCostSensitive(boolean cancelCostSensitive) {
        this.cancelCostSensitive = cancelCostSensitive;
    }

    public void setCancelCostPercentagePeriods(boolean cancelCostPercentagePeriods) {
        this.cancelCostPercentagePeriods = cancelCostPercentagePeriods;
    }
}
