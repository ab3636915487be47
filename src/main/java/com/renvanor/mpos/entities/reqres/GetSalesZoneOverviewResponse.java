/*
 * Reply to the overview request, parsed into the common fields plus a top-level "tables" array of
 * Table objects.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.Table;

import java.util.ArrayList;

public class GetSalesZoneOverviewResponse extends CommonResponse {

    @Expose
    @SerializedName("tables")
    private ArrayList<Table> tables;

    /**
     * Unlike GetSalesZoneStatusResponse, here the tables sit directly in the reply rather than
     * inside a "data" object; null when absent.
     */
    public ArrayList<Table> getTables() {
        return tables;
    }

    public static GetSalesZoneOverviewResponse parse(String data) {
        return new Gson().fromJson(data, GetSalesZoneOverviewResponse.class);
    }
}
