/*
 * Reply with the app configurations: parse maps the "applicationConfigurations" array into a list
 * of ApplicationConfiguration, each wrapping one configuration string.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LoadConfigurationsResponse extends CommonResponse {

    @Expose
    @SerializedName("applicationConfigurations")
    private ArrayList<ApplicationConfiguration> applicationConfigurations;

    /**
     * Null when the key is missing. Each element's getConfiguration can also be null when its
     * entry lacks "configuration".
     */
    public ArrayList<ApplicationConfiguration> getApplicationConfigurations() {
        return applicationConfigurations;
    }

    public static LoadConfigurationsResponse parse(String data) {
        return new Gson().fromJson(data, LoadConfigurationsResponse.class);
    }

    /**
     * configuration holds the XML text of the app configuration.
     */
    public static class ApplicationConfiguration {

        @Expose
        @SerializedName("configuration")
        private String configuration;

        public String getConfiguration() {
            return configuration;
        }
    }
}
