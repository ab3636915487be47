/*
 * Eager singleton exposing the two strings named in the class comment; both are read from the
 * application context on every call, so WaiterPadApplication.getContext() must be available before
 * either is used.
 */
package com.renvanor.mpos.entities;

import android.provider.Settings;

import com.renvanor.mpos.WaiterPadApplication;

/**
 * The inputs AES derives its key from: the package name as password and, like Prefs, the
 * device's ANDROID_ID as salt.
 */
public class CipherManager {
    private static final CipherManager INSTANCE = new CipherManager();

    public static CipherManager getInstance() {
        return INSTANCE;
    }

    public String getPackageName() {
        return WaiterPadApplication.getContext().getPackageName();
    }

    public String getCipherSalt() {
        return Settings.Secure.getString(WaiterPadApplication.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}
