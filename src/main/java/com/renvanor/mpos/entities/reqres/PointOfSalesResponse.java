/*
 * Reply for the point of sale call; it has no fields of its own beyond CommonResponse, only parse.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.Gson;

public class PointOfSalesResponse extends CommonResponse {

    public static PointOfSalesResponse parse(String data) {
        return new Gson().fromJson(data, PointOfSalesResponse.class);
    }
}
