/*
 * Request built empty and filled through setters: the criteria, point of sale, employee, sales
 * zone and MAC id, plus the context through setContext. Despite its name it is a request type and
 * has no parse method.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetPrintReportData extends CommonRequest {

    @Expose
    @SerializedName("criteria")
    private PrintReportCriteria criteria;

    @Expose
    @SerializedName("pointOfSaleId")
    private String pointOfSaleId;

    @Expose
    @SerializedName("employeeId")
    private String employeeId;

    @Expose
    @SerializedName("salesZoneId")
    private String salesZoneId;

    @Expose
    @SerializedName("macId")
    private String macId;

    /**
     * Any setter that is never called leaves its field null, and a default Gson then leaves that
     * key out of the JSON.
     */
    public void setCriteria(PrintReportCriteria criteria) {
        this.criteria = criteria;
    }

    public void setPointOfSaleId(String pointOfSaleId) {
        this.pointOfSaleId = pointOfSaleId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public void setSalesZoneId(String salesZoneId) {
        this.salesZoneId = salesZoneId;
    }

    public void setMacId(String macId) {
        this.macId = macId;
    }
}
