/*
 * One exposition period from JSON: an id, an exposition id, from and until strings, a nested
 * Occupancy, and a local dummy flag. Setters for the exposition id and the times let callers build
 * a period locally. id has no setter, so a period built that way keeps a null id, and its
 * occupancy stays null.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExpositionPeriod implements Serializable {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("expositionId")
    private String expositionId;

    @Expose
    @SerializedName("from")
    private String from;

    @Expose
    @SerializedName("until")
    private String until;

    @Expose
    @SerializedName("occupancy")
    private Occupancy occupancy;

    private boolean dummy;

    public boolean isDummy() {
        return dummy;
    }

    public void setIsDummy(boolean dummy) {
        this.dummy = dummy;
    }

    public String getId() {
        return id;
    }

    public void setExpositionId(String expositionId) {
        this.expositionId = expositionId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getUntil() {
        return until;
    }

    public void setUntil(String until) {
        this.until = until;
    }

    public Occupancy getOccupancy() {
        return occupancy;
    }

    /**
     * Both ints default to 0 when absent, so a remaining value of 0 cannot be told apart from a
     * missing key.
     */
    public static class Occupancy implements Serializable {

        @Expose
        @SerializedName("maximum")
        private int maximum;

        @Expose
        @SerializedName("remaining")
        private int remaining;

        public int getMaximum() {
            return maximum;
        }

        public int getRemaining() {
            return remaining;
        }
    }
}
