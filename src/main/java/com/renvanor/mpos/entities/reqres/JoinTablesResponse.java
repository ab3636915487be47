/*
 * Reply to a join-tables request; it adds no fields to CommonResponse and only gives parse.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.Gson;

public class JoinTablesResponse extends CommonResponse {

    public static JoinTablesResponse parse(String data) {
        return new Gson().fromJson(data, JoinTablesResponse.class);
    }
}
