/*
 * Request that sends the device id and the MAC id, each under its own JSON key, together with the
 * inherited service context.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.ServiceContext;

public class ConfigureDeviceRequest extends CommonRequest {

    @Expose
    @SerializedName("deviceId")
    private String deviceId;

    @Expose
    @SerializedName("macId")
    private String macId;

    /**
     * Assigns the inherited context directly, so the implicit no-argument CommonRequest
     * constructor runs first.
     */
    public ConfigureDeviceRequest(ServiceContext context, String deviceId, String macId) {
        this.context = context;
        this.deviceId = deviceId;
        this.macId = macId;
    }
}
