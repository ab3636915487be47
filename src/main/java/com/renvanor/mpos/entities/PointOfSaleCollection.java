/*
 * Settings of one point of sale as read from JSON by Gson. It holds an id, a name, a sales zone
 * id, a division id, the allowed cashiers and a printing agent URI. It also has flags for shift
 * sharing, starting balance, fixed payment amounts, fdm, cash report printing and multiple
 * intermediate ticket printing. It has no setters or constructor, so every value comes only from
 * JSON.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PointOfSaleCollection implements Serializable {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("salesZoneId")
    private String salesZoneId;

    @Expose
    @SerializedName("divisionId")
    private String divisionId;

    /**
     * Null rather than empty when the key is absent, so callers must check before iterating.
     */
    @Expose
    @SerializedName("allowedCashiers")
    private List<String> allowedCashiers;

    @Expose
    @SerializedName("printingAgentUri")
    private String printingAgentUri;

    @Expose
    @SerializedName("allowSalesShiftSharing")
    private boolean allowSalesShiftSharing;

    @Expose
    @SerializedName("usesStartingBalance")
    private boolean usesStartingBalance;

    /**
     * Uses the same key as PaymentMethod's fixedPaymentAmount, but this flag sits on the point of
     * sale.
     */
    @Expose
    @SerializedName("fixedPaymentAmount")
    private boolean fixedPaymentAmount;

    @Expose
    @SerializedName("fdmActive")
    private boolean fdmActive;

    @Expose
    @SerializedName("mustPrintCashReport")
    private boolean mustPrintCashReport;

    @Expose
    @SerializedName("multipleIntermediateTicketPrint")
    private boolean multipleIntermediateTicketPrint;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSalesZoneId() {
        return salesZoneId;
    }

    public String getDivisionId() {
        return divisionId;
    }

    public List<String> getAllowedCashiers() {
        return allowedCashiers;
    }

    public String getPrintingAgentUri() {
        return printingAgentUri;
    }

    public boolean isAllowSalesShiftSharing() {
        return allowSalesShiftSharing;
    }

    public boolean isUsesStartingBalance() {
        return usesStartingBalance;
    }

    public boolean isFixedPaymentAmount() {
        return fixedPaymentAmount;
    }

    public boolean isFdmActive() {
        return fdmActive;
    }

    /**
     * For these primitive flags an absent key reads as false.
     */
    public boolean getMustPrintCashReport() {
        return mustPrintCashReport;
    }

    public boolean getMultipleIntermediateTicketPrint() {
        return multipleIntermediateTicketPrint;
    }
}
