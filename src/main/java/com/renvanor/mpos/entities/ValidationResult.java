/*
 * Holds a message and a nested ValidationResult of the same type, so Gson can parse a chain of
 * results in which each level carries its own message. The chain ends where the nested value is
 * null.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ValidationResult implements Serializable {

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("validationResult")
    private ValidationResult validationResult;

    public String getMessage() {
        return message;
    }

    public ValidationResult getValidationResult() {
        return validationResult;
    }
}
