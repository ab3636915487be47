/*
 * Lets tests read and change the back-office server's JSON state directly. Reads and edits lock on
 * that state object; list hands back a deep copy, while state gives the live object without
 * copying or locking.
 */
package com.renvanor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** Reads the back-office stand-in's in-memory state, for tests to check what a job changed on the server. */
public final class StandIn {

    private StandIn() {
    }

    /** The state's array under key (tables, salesHistory, persons, coupons, giftCards, ...). */
    public static JsonArray list(BackOfficeServer server, String key) {
        synchronized (server.state) {
            // deepCopy gives the test a snapshot that later changes on the server can't alter.
            return Handlers.list(server.state, key).deepCopy();
        }
    }

    /** Turns the fiscal data module of the point of sale on (fdmActive): a log-in there works in GKS mode. */
    public static void fdmActive(BackOfficeServer server, String pointOfSaleId) {
        synchronized (server.state) {
            Handlers.find(Handlers.list(server.state, "pointsOfSale"), "id", pointOfSaleId).addProperty("fdmActive", true);
        }
    }

    /** Renames the point of sale, as the back office's user does. */
    public static void renamePointOfSale(BackOfficeServer server, String pointOfSaleId, String name) {
        synchronized (server.state) {
            Handlers.find(Handlers.list(server.state, "pointsOfSale"), "id", pointOfSaleId).addProperty("name", name);
        }
    }

    /** Takes the card setting of that name (MFClassic, MFDesfire) out of the configuration a log-in loads. */
    public static void withoutCardSetting(BackOfficeServer server, String name) {
        synchronized (server.state) {
            // Only the adyenCards entry is removed; the rest of the configuration stays as it was.
            Handlers.object(Handlers.object(server.state, "configuration"), "adyenCards").remove(name);
        }
    }

    /** The live state, for a test to set what the back office would have configured. */
    public static JsonObject state(BackOfficeServer server) {
        // No lock and no copy: what the test changes goes straight into the running server, as
        // VoucherCodeTest does with a voucher's used count.
        return server.state;
    }

    /** The object of the state's array under key whose field holds value. */
    public static JsonObject find(BackOfficeServer server, String key, String field, String value) {
        // Searches a copy made by list, so changing the object returned leaves the server's state
        // as it was.
        return Handlers.find(list(server, key), field, value);
    }
}
