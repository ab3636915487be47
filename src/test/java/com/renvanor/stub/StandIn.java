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
            return Handlers.list(server.state, key).deepCopy();
        }
    }

    /** The object of the state's array under key whose field holds value. */
    public static JsonObject find(BackOfficeServer server, String key, String field, String value) {
        return Handlers.find(list(server, key), field, value);
    }
}
