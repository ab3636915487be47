/*
 * Reads the locked-basket reply. parse maps "result" into Result, which pairs a session id with a
 * LockBasketResult holding one list of LockedItem per reservation kind. getLockTicketId uses
 * itemsOf to pick the list for a NonHorecaItemType, then gathers the lock tickets of the entries
 * with a given id. Unlike most replies here, it does not extend CommonResponse.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.LockTicket;
import com.renvanor.mpos.entities.NonHorecaItemType;

import java.util.ArrayList;
import java.util.List;

public class ListLockPosBasketItemResponse {

    @Expose
    @SerializedName("result")
    private Result result;

    public Result getResult() {
        return result;
    }

    public static ListLockPosBasketItemResponse parse(String data) {
        return new Gson().fromJson(data, ListLockPosBasketItemResponse.class);
    }

    public static class Result {

        @Expose
        @SerializedName("sessionId")
        private String sessionId;

        @Expose
        @SerializedName("lockBasketResult")
        private LockBasketResult lockBasketResult;

        public String getSessionId() {
            return sessionId;
        }

        public LockBasketResult getLockBasketResult() {
            return lockBasketResult;
        }
    }

    /**
     * The locked basket, with its reservations listed per kind.
     */
    public static class LockBasketResult {

        /**
         * Primitive boolean, so a missing "isLocked" key reads as false.
         */
        @Expose
        @SerializedName("isLocked")
        private boolean isLocked;

        @Expose
        @SerializedName("activityReservations")
        private ArrayList<LockedItem> activityReservations;

        @Expose
        @SerializedName("expositionPeriodReservations")
        private ArrayList<LockedItem> expositionPeriodReservations;

        @Expose
        @SerializedName("cultureEventReservations")
        private ArrayList<LockedItem> cultureEventReservations;

        @Expose
        @SerializedName("rentalReservations")
        private ArrayList<LockedItem> rentalReservations;

        public boolean getIsLocked() {
            return isLocked;
        }

        /**
         * The lock tickets of the reservations of the given kind whose id is basketId. A kind
         * without reservations here (null, OTHER) or an id that is not in the basket gives an empty
         * list.
         */
        public ArrayList<LockTicket> getLockTicketId(String basketId, NonHorecaItemType itemType) {
            // A fresh list on each call, so the result is never null and changing it leaves the
            // response untouched.
            ArrayList<LockTicket> tickets = new ArrayList<>();
            List<LockedItem> items = itemsOf(itemType);
            // The list is null when the kind has no mapping or the JSON omitted that array.
            if (items != null) {
                for (LockedItem item : items) {
                    // Several entries may share an id, and all their tickets are added in list
                    // order. For activityReservations [{id "A", T1}, {id "B", T2}, {id "A", T3}]
                    // and basketId "A", the result is [T1, T3]. A null basketId matches nothing,
                    // and entries without a ticket are skipped.
                    if (item.id != null && item.id.equals(basketId) && item.lockTicket != null) {
                        tickets.add(item.lockTicket);
                    }
                }
            }
            return tickets;
        }

        private List<LockedItem> itemsOf(NonHorecaItemType itemType) {
            if (itemType == null) {
                return null;
            }
            // Each of the four kinds maps to one reservation list; any other constant falls to
            // default and yields null.
            switch (itemType) {
                case ACTIVITY_REGISTRATION_TYPE:
                    return activityReservations;
                case EXHIBITION_TYPE:
                    return expositionPeriodReservations;
                case CULTURE_EVENT_TYPE:
                    return cultureEventReservations;
                case LETTING_TYPE:
                    return rentalReservations;
                default:
                    return null;
            }
        }
    }

    /**
     * One reserved entry with its id and lock ticket. It has no getters: LockBasketResult reads
     * its private fields directly, which the shared outer class allows.
     */
    public static class LockedItem {

        @Expose
        @SerializedName("id")
        private String id;

        @Expose
        @SerializedName("lockTicket")
        private LockTicket lockTicket;
    }
}
