/*
 * A read-only message entry parsed by Gson, with an id, a short name and the message text taken
 * from the keys id, shortName and message.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TicketMessage implements Serializable {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("shortName")
    private String shortName;

    @Expose
    @SerializedName("message")
    private String message;

    public String getId() {
        return id;
    }

    public String getShortName() {
        return shortName;
    }

    public String getMessage() {
        return message;
    }
}
