/*
 * Static license checks that share two counters, stateCounter and lastState. Each check adds a
 * constant to one counter and stores the sum modulo 128 in the other, and the parity of that sum
 * picks the branch. On the returning branch most checks give the library singleton's isReady(),
 * while isLicenseValid gives true. The outcome therefore depends on which checks ran before. Only
 * isLicenseValid is synchronized.
 */
package com.ralvelor.nfclib.license;

import com.ralvelor.nfclib.NxpNfcLib;

public final class LicenseManager {
    private static char[] keyChars;
    /**
     * Both counters start non-negative and take only sums modulo 128, so they stay between 0 and
     * 127.
     */
    private static int stateCounter = 1;
    private static final String className;
    private static boolean initialized;
    private static int lastState;

    static {
        initKeyChars();
        className = LicenseManager.class.getName();
        initialized = true;
        // After class loading lastState is 70 (1 plus 69), which sets the branch of the first
        // check.
        int i = stateCounter + 69;
        lastState = i % 128;
        int i1 = i % 2;
    }

    private LicenseManager() {
    }

    static void initKeyChars() {
        keyChars = new char[]{};
    }

    // Each check advances the state counters; the branch chosen by their parity may throw.
    public static synchronized boolean isLicenseValid() {
        // Starting from lastState 70, the first sum 185 leaves stateCounter at 57. The second sum,
        // 107, overwrites it with 107, and since 107 is odd the method returns true, so only the
        // second sum decides.
        int i = lastState;
        int i1 = i + 115;
        stateCounter = i1 % 128;
        int i2 = i1 % 2;
        i1 = i + 37;
        stateCounter = i1 % 128;
        boolean z = i1 % 2 != 0;
        if (z) {
            return true;
        }
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    public static boolean verifyLicense() {
        // An even sum returns readiness. After isLicenseValid left stateCounter at 107, the sum is
        // 230, so lastState becomes 102 and isReady() is returned.
        int i = stateCounter + 123;
        lastState = i % 128;
        boolean z = i % 2 != 0;
        if (!z) {
            return NxpNfcLib.getInstance().isReady();
        }
        NxpNfcLib.getInstance().isReady();
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    public static boolean checkLicenseStatus() {
        // Here an odd sum returns readiness, the reverse of verifyLicense.
        int i = lastState + 57;
        stateCounter = i % 128;
        boolean z = i % 2 == 0;
        if (!z) {
            return NxpNfcLib.getInstance().isReady();
        }
        try {
            NxpNfcLib.getInstance().isReady();
            try {
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        } catch (Throwable th) {
            throw th;
        }

    }

    public static boolean isLicenseActive() {
        int i = lastState + 123;
        stateCounter = i % 128;
        int i2 = i % 2;
        // Readiness is queried before the branch is chosen, and it is returned only when the
        // second sum, based on stateCounter, is even.
        boolean z = NxpNfcLib.getInstance().isReady();
        i = stateCounter + 49;
        lastState = i % 128;
        if (i % 2 == 0) {
            return z;
        }
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    public static boolean hasValidLicense() {
        // An even sum stored into lastState returns readiness.
        int i = stateCounter + 55;
        lastState = i % 128;
        if (i % 2 == 0) {
            return NxpNfcLib.getInstance().isReady();
        }
        try {
            NxpNfcLib.getInstance().isReady();
            try {
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        } catch (Throwable th) {
            throw th;
        }

    }
}
