/*
 * Holds the sales shift identifier used as the filter of a cash report request.
 */
package com.renvanor.mpos.entities.reqres.cashreportadyen;

public class Criteria {

    private String salesShiftId;

    public String getSalesShiftId() {
        return salesShiftId;
    }

    public void setSalesShiftId(String salesShiftId) {
        this.salesShiftId = salesShiftId;
    }

}
