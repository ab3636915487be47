/*
 * Reply to the table disjoin request; parse reads only the common result and errorCode.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.Gson;

public class DisjoinTablesResponse extends CommonResponse {

    public static DisjoinTablesResponse parse(String data) {
        return new Gson().fromJson(data, DisjoinTablesResponse.class);
    }
}
