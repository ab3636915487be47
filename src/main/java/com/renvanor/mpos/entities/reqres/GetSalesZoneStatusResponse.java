/*
 * Reply to the status request: parse reads the common fields, a "data" object that wraps the table
 * list, and the table id sent back.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.Table;

import java.util.ArrayList;

/**
 * selectedTableId is the table id of the request, returned by the server.
 */
public class GetSalesZoneStatusResponse extends CommonResponse {

    @Expose
    @SerializedName("data")
    private SalesZoneStatus data;

    @Expose
    @SerializedName("selectedTableId")
    private String selectedTableId;

    /**
     * Null when "data" is missing, so reading the tables needs two null checks: one for the
     * wrapper and one for its list.
     */
    public SalesZoneStatus getData() {
        return data;
    }

    public String getSelectedTableId() {
        return selectedTableId;
    }

    public static GetSalesZoneStatusResponse parse(String data) {
        return new Gson().fromJson(data, GetSalesZoneStatusResponse.class);
    }

    /**
     * Static nested wrapper matching the "data" object, so Gson can create it without an outer
     * instance.
     */
    public static class SalesZoneStatus {

        @Expose
        @SerializedName("tables")
        private ArrayList<Table> tables;

        public ArrayList<Table> getTables() {
            return tables;
        }
    }
}
