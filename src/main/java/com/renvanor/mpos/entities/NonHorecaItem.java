/*
 * Pairs an id with a NonHorecaItemType. Gson writes the type as the constant's name, and when
 * reading, a name it does not know gives a null type.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NonHorecaItem implements Serializable {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("type")
    private NonHorecaItemType type;

    public NonHorecaItem(String id, NonHorecaItemType type) {
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public NonHorecaItemType getType() {
        return type;
    }
}
