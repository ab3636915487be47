/*
 * Wraps a FindExpositionResponse under the JSON key "result": parse turns a raw JSON string into
 * this wrapper, and getResult unwraps it.
 */
package com.renvanor.mpos.entities;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.reqres.FindExpositionResponse;

import java.io.Serializable;

public class ListExpositionResponseNew implements Serializable {

    @Expose
    @SerializedName("result")
    private FindExpositionResponse result;

    public static ListExpositionResponseNew parse(String data) {
        return new Gson().fromJson(data, ListExpositionResponseNew.class);
    }

    public FindExpositionResponse getResult() {
        return result;
    }
}
