/*
 * Reads a reply holding a result flag and an error code from JSON; unlike the other responses
 * here, it does not extend CommonResponse.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShiftResponse {

    @Expose
    @SerializedName("result")
    private Boolean result;

    @Expose
    @SerializedName("errorCode")
    private String errorCode;

    public Boolean getResult() {
        return result;
    }

    public String getErrorCode() {
        return errorCode;
    }

    /**
     * A missing result key leaves result null rather than false.
     */
    public static ShiftResponse parse(String data) {
        return new Gson().fromJson(data, ShiftResponse.class);
    }
}
