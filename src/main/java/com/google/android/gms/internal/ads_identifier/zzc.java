/*
 * Writes and reads a boolean in a Parcel as a single int, so a call to a must be matched by b at
 * the same position.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.Parcel;

/**
 * Parcel helpers: a boolean travels as an int, 1 or 0.
 */
public final class zzc {

    private zzc() {
    }

    public static void a(Parcel parcel, boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }

    public static boolean b(Parcel parcel) {
        // Any nonzero int reads as true, not only the 1 that a writes.
        return parcel.readInt() != 0;
    }
}
