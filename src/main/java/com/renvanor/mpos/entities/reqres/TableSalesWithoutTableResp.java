/*
 * Reply carrying the table sales that have no table, read from JSON by parse.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.TableSale;

import java.util.ArrayList;

public class TableSalesWithoutTableResp extends CommonResponse {

    @Expose
    @SerializedName("tableSales")
    private ArrayList<TableSale> tableSales;

    /**
     * Null, not an empty list, when the reply has no tableSales key; the list returned is the one
     * held here.
     */
    public ArrayList<TableSale> getTableSales() {
        return tableSales;
    }

    public static TableSalesWithoutTableResp parse(String data) {
        return new Gson().fromJson(data, TableSalesWithoutTableResp.class);
    }
}
