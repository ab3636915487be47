/*
 * Logout reply with a nullable result flag, an error code and the tables still open, parsed from
 * JSON; it does not extend CommonResponse.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.OpenTable;

import java.util.ArrayList;

/**
 * On BLOCKED_OPEN_TABLES, openTables lists the tables that are still open.
 */
public class LogoutCashierResponse {

    /**
     * Boolean, so a missing "result" key gives null, and unboxing it into a boolean throws
     * NullPointerException.
     */
    @Expose
    @SerializedName("result")
    private Boolean result;

    @Expose
    @SerializedName("errorCode")
    private String errorCode;

    @Expose
    @SerializedName("openTables")
    private ArrayList<OpenTable> openTables;

    public Boolean getResult() {
        return result;
    }

    public String getErrorCode() {
        return errorCode;
    }

    /**
     * Null unless the reply includes "openTables".
     */
    public ArrayList<OpenTable> getOpenTables() {
        return openTables;
    }

    public static LogoutCashierResponse parse(String data) {
        return new Gson().fromJson(data, LogoutCashierResponse.class);
    }
}
