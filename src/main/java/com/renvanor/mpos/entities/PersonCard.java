/*
 * Gson-mapped link between a person and a card: the person id, the full Person, and a Card
 * carrying its id, card number and a PeripheralString code. Card in turn lists PersonCard objects,
 * so the types nest recursively and the tree is as deep as the JSON makes it. Everything is
 * read-only and null when its key is absent.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PersonCard implements Serializable {

    @Expose
    @SerializedName("personId")
    private String personId;

    @Expose
    @SerializedName("person")
    private Person person;

    @Expose
    @SerializedName("card")
    private Card card;

    public String getPersonId() {
        return personId;
    }

    public Person getPerson() {
        return person;
    }

    public Card getCard() {
        return card;
    }

    public static class Card implements Serializable {

        @Expose
        @SerializedName("id")
        private String id;

        @Expose
        @SerializedName("cardNumber")
        private String cardNumber;

        @Expose
        @SerializedName("peripheralString")
        private PeripheralString peripheralString;

        /**
         * Points back to PersonCard, which makes Card and PersonCard mutually recursive.
         */
        @Expose
        @SerializedName("personCards")
        private ArrayList<PersonCard> personCards;

        public String getId() {
            return id;
        }

        public String getCardNumber() {
            return cardNumber;
        }

        public PeripheralString getPeripheralString() {
            return peripheralString;
        }

        public ArrayList<PersonCard> getPersonCards() {
            return personCards;
        }
    }

    public static class PeripheralString implements Serializable {

        @Expose
        @SerializedName("code")
        private String code;

        public String getCode() {
            return code;
        }
    }
}
