// Stand-in for Firebase Crashlytics (Firebase is not on Maven Central): custom keys are kept in
// memory and written to the log, where crash reports are read on this build.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private final Map<String, String> customKeys = new LinkedHashMap<>();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public synchronized void setCustomKey(String key, String value) {
        // No cap on keys here; Crashlytics keeps at most 64.
        customKeys.put(key, value);
        Log.i("Crashlytics", "custom keys: " + customKeys);
    }
}
