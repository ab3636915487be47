/*
 * Reply holding a version string and a message, turned from JSON into an object by parse. Any
 * fields CommonResponse declares are filled in the same pass.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetWsdlVersionResponse extends CommonResponse {

    @Expose
    @SerializedName("version")
    private String version;

    @Expose
    @SerializedName("message")
    private String message;

    public String getVersion() {
        return version;
    }

    public String getMessage() {
        return message;
    }

    /**
     * A key absent from the JSON leaves its field null, and null or empty input makes Gson return
     * null.
     */
    public static GetWsdlVersionResponse parse(String data) {
        return new Gson().fromJson(data, GetWsdlVersionResponse.class);
    }
}
