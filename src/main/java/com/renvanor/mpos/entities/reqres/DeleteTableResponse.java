/*
 * Reply to a table deletion; parse reads only the common result and errorCode.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.Gson;

public class DeleteTableResponse extends CommonResponse {

    public static DeleteTableResponse parse(String data) {
        return new Gson().fromJson(data, DeleteTableResponse.class);
    }
}
