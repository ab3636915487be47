/*
 * Reply listing reasons under "resultList". Each entry keeps only its "id", because Reason
 * declares no other field and Gson skips keys that have no matching field.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FindReasonsResponse extends CommonResponse {

    @Expose
    @SerializedName("resultList")
    private ArrayList<Reason> resultList;

    public ArrayList<Reason> getResultList() {
        return resultList;
    }

    public static FindReasonsResponse parse(String data) {
        return new Gson().fromJson(data, FindReasonsResponse.class);
    }

    /**
     * Static nested type, so Gson can create each list entry without an outer instance.
     */
    public static class Reason {

        @Expose
        @SerializedName("id")
        private String id;

        public String getId() {
            return id;
        }
    }
}
