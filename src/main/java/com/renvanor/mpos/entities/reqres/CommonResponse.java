/*
 * Base of the parsed back-office replies. When a subclass's parse reads a reply, Gson also fills
 * these two private superclass fields from the "result" and "errorCode" keys.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Success flag and error code that the back-office responses share. The result stays null when
 * the response omits it.
 */
public class CommonResponse implements Serializable {

    @Expose
    @SerializedName("result")
    private Boolean result;

    @Expose
    @SerializedName("errorCode")
    private String errorCode;

    /**
     * Returns the wrapper, so callers must check for null before unboxing it in a boolean test.
     */
    public Boolean isResult() {
        return result;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
