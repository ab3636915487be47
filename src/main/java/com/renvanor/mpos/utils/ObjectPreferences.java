/*
 * Serializes objects with Gson into the private WAITERPAD_OBJECTS preferences file and reads them
 * back by key and class.
 */
package com.renvanor.mpos.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Stores whole objects as JSON in their own preferences file. Changes are written by commit.
 */
public class ObjectPreferences {
    private final SharedPreferences preferences;
    /**
     * A single editor is kept for the instance's lifetime: putObject only stages values, which
     * reach storage and getObject only after commit.
     */
    private final SharedPreferences.Editor editor;
    private final Gson gson = new Gson();

    public ObjectPreferences(Context context) {
        preferences = context.getSharedPreferences("WAITERPAD_OBJECTS", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public void putObject(String key, Object value) {
        editor.putString(key, gson.toJson(value));
    }

    public boolean commit() {
        // Writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }

    public <T> T getObject(String key, Class<T> type) {
        String json = preferences.getString(key, null);
        // Null when the key was never committed; otherwise Gson builds a new object of the given
        // class.
        return json == null ? null : gson.fromJson(json, type);
    }
}
