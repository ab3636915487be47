/*
 * One price-group entry used by both ExhibitionBasketItem and ExhibitionResponseBasketItem. It
 * holds the price group id, a participant count, participant names and card strings.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ExhibitionEntry implements Serializable {

    @Expose
    @SerializedName("priceGroupId")
    private String priceGroupId;

    /**
     * Set independently of participants. Nothing here checks that the count matches the list size,
     * and it defaults to 0.
     */
    @Expose
    @SerializedName("participantCount")
    private int participantCount;

    @Expose
    @SerializedName("participants")
    private List<ExhibitionParticipant> participants;

    /**
     * Write-only: there is a setter but no getter, so card strings are sent but never read back
     * through this class.
     */
    @Expose
    @SerializedName("cards")
    private List<String> cards;

    public String getPriceGroupId() {
        return priceGroupId;
    }

    public void setPriceGroupId(String priceGroupId) {
        this.priceGroupId = priceGroupId;
    }

    public int getParticipantCount() {
        return participantCount;
    }

    public void setParticipantCount(int participantCount) {
        this.participantCount = participantCount;
    }

    public List<ExhibitionParticipant> getParticipants() {
        return participants;
    }

    public void setParticipants(List<ExhibitionParticipant> participants) {
        this.participants = participants;
    }

    public void setCards(List<String> cards) {
        this.cards = cards;
    }
}
