/*
 * Header of a terminal request: protocol version, message class, category and type, service ID,
 * sale ID and POI ID, each set through its own setter and written under its capitalised key.
 */
package com.renvanor.mpos.entities.reqres.adyentprint;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessageHeader {

    @Expose
    @SerializedName("ProtocolVersion")
    private String protocolVersion;

    @Expose
    @SerializedName("MessageClass")
    private String messageClass;

    @Expose
    @SerializedName("MessageCategory")
    private String messageCategory;

    @Expose
    @SerializedName("MessageType")
    private String messageType;

    @Expose
    @SerializedName("ServiceID")
    private String serviceID;

    @Expose
    @SerializedName("SaleID")
    private String saleID;

    /**
     * The field poiid is written under the key POIID; Gson goes by the annotation, not by the
     * field name.
     */
    @Expose
    @SerializedName("POIID")
    private String poiid;

    /**
     * No getters exist, so the object is built only for sending; a setter left uncalled leaves its
     * key null.
     */
    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public void setMessageClass(String messageClass) {
        this.messageClass = messageClass;
    }

    public void setMessageCategory(String messageCategory) {
        this.messageCategory = messageCategory;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setServiceID(String serviceID) {
        this.serviceID = serviceID;
    }

    public void setSaleID(String saleID) {
        this.saleID = saleID;
    }

    public void setPoiid(String poiid) {
        this.poiid = poiid;
    }
}
