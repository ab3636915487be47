/*
 * Reply to device configuration, read from JSON by parse. Unlike the other responses it does not
 * extend CommonResponse; it declares its own result and errorCode plus a "data" object.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.ConfigureDeviceData;

public class ConfigureDeviceResponse {

    @Expose
    @SerializedName("result")
    private Boolean result;

    @Expose
    @SerializedName("errorCode")
    private String errorCode;

    @Expose
    @SerializedName("data")
    private ConfigureDeviceData data;

    /**
     * Named getResult rather than isResult as in CommonResponse, and returns null when the reply
     * has no "result" key.
     */
    public Boolean getResult() {
        return result;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public ConfigureDeviceData getData() {
        return data;
    }

    /**
     * Builds a new default Gson on each call. Malformed JSON throws JsonSyntaxException, and
     * absent keys leave the fields null.
     */
    public static ConfigureDeviceResponse parse(String data) {
        return new Gson().fromJson(data, ConfigureDeviceResponse.class);
    }
}
