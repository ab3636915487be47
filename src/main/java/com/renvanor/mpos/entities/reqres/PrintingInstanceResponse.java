/*
 * Reply for the printing instance call; it has no fields beyond CommonResponse, only parse.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.Gson;

public class PrintingInstanceResponse extends CommonResponse {

    public static PrintingInstanceResponse parse(String data) {
        return new Gson().fromJson(data, PrintingInstanceResponse.class);
    }
}
