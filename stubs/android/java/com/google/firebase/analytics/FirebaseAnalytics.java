// Stand-in for Firebase Analytics (Firebase is not on Maven Central): each logged event is
// written to the log with its parameters instead of being sent to Firebase.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private final String appPackage;

    private FirebaseAnalytics(Context context) {
        appPackage = context.getPackageName();
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Unlike Firebase, which drops events whose names break its naming rules, this logs every name
     * and parameter as given.
     */
    public void logEvent(String name, Bundle params) {
        StringBuilder text = new StringBuilder(appPackage).append(' ').append(name);
        if (params != null) {
            for (String key : params.keySet()) {
                text.append(' ').append(key).append('=').append(params.get(key));
            }
        }
        Log.i("Analytics", text.toString());
    }
}
