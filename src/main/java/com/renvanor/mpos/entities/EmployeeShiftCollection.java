/*
 * One shift record read from JSON: the shift number, start and close timestamps kept as unparsed
 * strings, and a total payment amount.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EmployeeShiftCollection implements Serializable {

    @Expose
    @SerializedName("shiftNumber")
    private long shiftNumber;

    /**
     * The timestamps stay raw strings. Any date parsing happens outside this class, and a missing
     * key leaves the field null.
     */
    @Expose
    @SerializedName("shiftStartTimestamp")
    private String shiftStartTimestamp;

    @Expose
    @SerializedName("shiftCloseTimestamp")
    private String shiftCloseTimestamp;

    @Expose
    @SerializedName("totalPaymentAmount")
    private double totalPaymentAmount;

    public long getShiftNumber() {
        return shiftNumber;
    }

    public String getShiftStartTimestamp() {
        return shiftStartTimestamp;
    }

    public String getShiftCloseTimestamp() {
        return shiftCloseTimestamp;
    }

    public double getTotalPaymentAmount() {
        return totalPaymentAmount;
    }
}
