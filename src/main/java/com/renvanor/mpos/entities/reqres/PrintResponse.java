/*
 * Reply to a print call, with only parse on top of CommonResponse.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.Gson;

public class PrintResponse extends CommonResponse {

    public static PrintResponse parse(String data) {
        return new Gson().fromJson(data, PrintResponse.class);
    }
}
