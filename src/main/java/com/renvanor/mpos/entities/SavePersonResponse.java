/*
 * Wraps the JSON reply to a person save. parse maps the text onto result, whose nested Result
 * holds the Person.
 */
package com.renvanor.mpos.entities;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SavePersonResponse implements Serializable {

    @Expose
    @SerializedName("result")
    public Result result;

    public static SavePersonResponse parse(String data) {
        // A default Gson ignores @Expose, so every field is mapped by its SerializedName
        // regardless of the annotation.
        return new Gson().fromJson(data, SavePersonResponse.class);
    }

    public static class Result implements Serializable {

        @Expose
        @SerializedName("person")
        public Person person;
    }
}
