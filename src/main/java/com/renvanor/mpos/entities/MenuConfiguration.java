/*
 * Holds a serializable menu configuration that Gson fills from the JSON key posMenuCollection,
 * which is its only content.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MenuConfiguration implements Serializable {

    @Expose
    @SerializedName("posMenuCollection")
    private List<PosMenuCollection> posMenuCollection;

    /**
     * Hands back the stored list itself, so a caller's changes reach this object; it is null if
     * the JSON lacked the key.
     */
    public List<PosMenuCollection> getPosMenuCollection() {
        return posMenuCollection;
    }
}
