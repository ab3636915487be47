/*
 * Login request for a cashier at a point of sale. One constructor takes the context,
 * authentication value, device MAC id, point of sale and employee, and the other also takes the
 * sales zone. setSalesZoneId can supply the zone afterwards. The card, RFID and PIN setters each
 * fill their own field.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.ServiceContext;

/**
 * authenticationValue is the typed PIN or the card value; setCardNo, setRFID or setEmployeePin says
 * which kind it is.
 */
public class LoginCashierRequest extends CommonRequest {

    @Expose
    @SerializedName("authenticationValue")
    private String authenticationValue;

    @Expose
    @SerializedName("macId")
    private String macId;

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
    @SerializedName("cardNo")
    private String cardNo;

    @Expose
    @SerializedName("rfid")
    private String rfid;

    @Expose
    @SerializedName("employeePin")
    private String employeePin;

    /**
     * Leaves salesZoneId, cardNo, rfid and employeePin null until their setters are called.
     */
    public LoginCashierRequest(ServiceContext context, String authenticationValue, String macId,
            String pointOfSaleId, String employeeId) {
        this.context = context;
        this.authenticationValue = authenticationValue;
        this.macId = macId;
        this.pointOfSaleId = pointOfSaleId;
        this.employeeId = employeeId;
    }

    /**
     * Same as the five-argument constructor plus the sales zone, for when it is known up front.
     */
    public LoginCashierRequest(ServiceContext context, String authenticationValue, String macId,
            String pointOfSaleId, String employeeId, String salesZoneId) {
        this.context = context;
        this.authenticationValue = authenticationValue;
        this.macId = macId;
        this.pointOfSaleId = pointOfSaleId;
        this.employeeId = employeeId;
        this.salesZoneId = salesZoneId;
    }

    /**
     * Only the authentication value has a getter; the other fields can only be written from
     * outside.
     */
    public String getAuthenticationValue() {
        return authenticationValue;
    }

    public void setSalesZoneId(String salesZoneId) {
        this.salesZoneId = salesZoneId;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    /**
     * Nothing here clears the other two kinds, so calling more than one of setCardNo, setRFID and
     * setEmployeePin leaves all of them set on the request.
     */
    public void setRFID(String rfid) {
        this.rfid = rfid;
    }

    public void setEmployeePin(String employeePin) {
        this.employeePin = employeePin;
    }
}
