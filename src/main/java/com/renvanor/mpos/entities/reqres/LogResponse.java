/*
 * Reply whose "result" object holds an isValid flag; parse builds it from JSON, and it does not
 * extend CommonResponse.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LogResponse {

    @Expose
    @SerializedName("result")
    private Result result;

    public Result getResult() {
        return result;
    }

    public static LogResponse parse(String data) {
        return new Gson().fromJson(data, LogResponse.class);
    }

    public static class Result {

        @Expose
        @SerializedName("isValid")
        private Boolean isValid;

        /**
         * Boolean, so a missing key gives null rather than false.
         */
        public Boolean getIsValid() {
            return isValid;
        }
    }
}
