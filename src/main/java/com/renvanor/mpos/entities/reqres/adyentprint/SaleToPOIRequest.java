/*
 * Assembles a terminal request: a message header, one service part (admin, card acquisition or
 * enable service) and an optional data string.
 */
package com.renvanor.mpos.entities.reqres.adyentprint;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Terminal API request; only the service that is set is sent.
 */
public class SaleToPOIRequest {

    /**
     * Gson by default leaves null fields out of its output, which is why unset service parts do
     * not appear.
     */
    @Expose
    @SerializedName("MessageHeader")
    private MessageHeader messageHeader;

    @Expose
    @SerializedName("AdminRequest")
    private AdminRequest adminRequest;

    @Expose
    @SerializedName("CardAcquisitionRequest")
    private CardAcquisitionRequest cardAcquisitionRequest;

    @Expose
    @SerializedName("EnableServiceRequest")
    private EnableServiceRequest enableServiceRequest;

    @Expose
    @SerializedName("SaleToPOIData")
    private String saleToPOIData;

    public void setMessageHeader(MessageHeader messageHeader) {
        this.messageHeader = messageHeader;
    }

    /**
     * Nothing here clears the other services, so setting two puts both into the same request.
     */
    public void setAdminRequest(AdminRequest adminRequest) {
        this.adminRequest = adminRequest;
    }

    public void setCardAcquisitionRequest(CardAcquisitionRequest cardAcquisitionRequest) {
        this.cardAcquisitionRequest = cardAcquisitionRequest;
    }

    public void setEnableServiceRequest(EnableServiceRequest enableServiceRequest) {
        this.enableServiceRequest = enableServiceRequest;
    }

    public void setSaleToPOIData(String saleToPOIData) {
        this.saleToPOIData = saleToPOIData;
    }
}
