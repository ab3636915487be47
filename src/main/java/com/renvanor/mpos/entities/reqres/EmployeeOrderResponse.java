/*
 * Reply listing employee order items under the "sales" key, parsed together with the common result
 * and errorCode.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.EmployeeOrdersItem;

import java.util.ArrayList;

public class EmployeeOrderResponse extends CommonResponse {

    @Expose
    @SerializedName("sales")
    private ArrayList<EmployeeOrdersItem> sales;

    /**
     * Null when the reply has no "sales" key; the list returned is the response's own, not a copy.
     */
    public ArrayList<EmployeeOrdersItem> getSales() {
        return sales;
    }

    public static EmployeeOrderResponse parse(String data) {
        return new Gson().fromJson(data, EmployeeOrderResponse.class);
    }
}
