/*
 * Reply to an order send: parse fills the table id, the list of TableSale entries and a list of
 * ErrorCollection.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.ErrorCollection;
import com.renvanor.mpos.entities.TableSale;

import java.util.ArrayList;

/**
 * tableId is the table id of the request, returned by the server.
 */
public class SendPosOrderResponse extends CommonResponse {

    @Expose
    @SerializedName("tableId")
    private String tableId;

    @Expose
    @SerializedName("tableSaleCollection")
    private ArrayList<TableSale> tableSaleCollection;

    @Expose
    @SerializedName("errorCollection")
    private ArrayList<ErrorCollection> errorCollection;

    public String getTableId() {
        return tableId;
    }

    public ArrayList<TableSale> getTableSaleCollection() {
        return tableSaleCollection;
    }

    /**
     * Null when the reply has no "errorCollection" key, while an empty array gives an empty list.
     */
    public ArrayList<ErrorCollection> getErrorCollection() {
        return errorCollection;
    }

    /**
     * Null or empty input returns null, and malformed JSON throws JsonSyntaxException.
     */
    public static SendPosOrderResponse parse(String data) {
        return new Gson().fromJson(data, SendPosOrderResponse.class);
    }
}
