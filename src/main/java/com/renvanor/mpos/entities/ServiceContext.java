/*
 * Holds the session id, language, shop id and password that Gson writes as the context of a
 * service request. CommonRequest subclasses receive one in their constructors and store it in the
 * inherited context field.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServiceContext implements Serializable {

    @Expose
    @SerializedName("sessionId")
    private String sessionId;

    @Expose
    @SerializedName("language")
    private String language;

    @Expose
    @SerializedName("shopId")
    private String shopId;

    @Expose
    @SerializedName("password")
    private String password;

    public ServiceContext(String sessionId, String language, String shopId, String password) {
        this.sessionId = sessionId;
        this.language = language;
        this.shopId = shopId;
        this.password = password;
    }

    public ServiceContext(ServiceContext other) {
        // Copies the four references one by one. Because they are Strings, a copy can take a new
        // session id or language through its setters without changing the original.
        this(other.sessionId, other.language, other.shopId, other.password);
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
