/*
 * Describes a sales zone by id and name, read from JSON through Gson. Code can overwrite the id
 * and name, while the multipleIntermediateTicketPrint flag is only read.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SalesZoneCollection implements Serializable {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * This is a primitive boolean and the class has only the implicit constructor, so a missing
     * key leaves it false.
     */
    @Expose
    @SerializedName("multipleIntermediateTicketPrint")
    private boolean multipleIntermediateTicketPrint;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getMultipleIntermediateTicketPrint() {
        return multipleIntermediateTicketPrint;
    }
}
