/*
 * Translation request criteria: an application string and a language string, both set through
 * setters. A null value is left out under Gson's default settings.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetTranslationsCriteria implements Serializable {

    @Expose
    @SerializedName("application")
    private String application;

    @Expose
    @SerializedName("language")
    private String language;

    public void setApplication(String application) {
        this.application = application;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
