/*
 * Reply to a card lookup: parse reads the common fields and a nested "card" object that holds the
 * card id and its list of PersonCard entries.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.PersonCard;

import java.util.ArrayList;

public class GetCardResponse extends CommonResponse {

    @Expose
    @SerializedName("card")
    private Card card;

    /**
     * Null when the reply has no "card" key, so callers must check it before calling getId or
     * getPersonCards.
     */
    public Card getCard() {
        return card;
    }

    public static GetCardResponse parse(String data) {
        return new Gson().fromJson(data, GetCardResponse.class);
    }

    /**
     * Static nested type, so Gson can create it without a GetCardResponse instance.
     */
    public static class Card {

        @Expose
        @SerializedName("id")
        private String id;

        @Expose
        @SerializedName("personCards")
        private ArrayList<PersonCard> personCards;

        public String getId() {
            return id;
        }

        public ArrayList<PersonCard> getPersonCards() {
            return personCards;
        }
    }
}
