/*
 * Reply listing credit sales as SalesItem entries under "salesItems", parsed together with the
 * common result and errorCode.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.SalesItem;

import java.util.ArrayList;

public class GetCreditSalesResponse extends CommonResponse {

    @Expose
    @SerializedName("salesItems")
    private ArrayList<SalesItem> salesItems;

    /**
     * Null when the key is missing; the list returned is the response's own.
     */
    public ArrayList<SalesItem> getSalesItems() {
        return salesItems;
    }

    public static GetCreditSalesResponse parse(String data) {
        return new Gson().fromJson(data, GetCreditSalesResponse.class);
    }
}
