/*
 * Reply with a success flag and a message, parsed from JSON. Unlike most replies here, it does not
 * extend CommonResponse.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LanguageResponse {

    /**
     * Boolean, so a missing "success" key leaves it null rather than false, and unboxing it then
     * throws NullPointerException.
     */
    @Expose
    @SerializedName("success")
    private Boolean success;

    @Expose
    @SerializedName("message")
    private String message;

    public Boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public static LanguageResponse parse(String data) {
        return new Gson().fromJson(data, LanguageResponse.class);
    }
}
