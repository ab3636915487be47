/*
 * Criteria for printing a report: a final flag, a financial flag and the point of sale id, all set
 * through setters after construction.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PrintReportCriteria {

    /**
     * Both flags default to false, so without their setter calls both go out as false.
     */
    @Expose
    @SerializedName("isFinalReport")
    private boolean isFinalReport;

    @Expose
    @SerializedName("isFinancialReport")
    private boolean isFinancialReport;

    @Expose
    @SerializedName("pointOfSaleId")
    private String pointOfSaleId;

    public void setIsFinalReport(boolean isFinalReport) {
        this.isFinalReport = isFinalReport;
    }

    public void setIsFinancialReport(boolean isFinancialReport) {
        this.isFinancialReport = isFinancialReport;
    }

    public void setPointOfSaleId(String pointOfSaleId) {
        this.pointOfSaleId = pointOfSaleId;
    }
}
