/*
 * Holds NTAG 413 DNA configuration settings and serializes them. toByteArray returns null until
 * setSecureMessaging has been called, because option keeps its initial value of -1 until then.
 */
package com.ralvelor.nfclib.desfire;

public final class NTAG413DNAConfigurationSettings {

    private byte option = (byte) -1;
    private boolean useSecureMessaging = false;

    public final boolean isSecureMessagingEnable() {
        return this.useSecureMessaging;
    }

    public final void setSecureMessaging(boolean enabled) {
        this.useSecureMessaging = enabled;
        // Any call, with true or false, sets option to 4 and so enables serialization.
        option = (byte) 4;
    }

    public final byte[] toByteArray() {
        if (option == (byte) 4) {
            // Example: after setSecureMessaging(true) the bytes are 04 00 04; after false they are
            // 04 00 00.
            byte[] settings = new byte[]{option, (byte) 0, isSecureMessagingEnable() ? (byte) 4 : (byte) 0};
            return settings;
        }
        return null;
    }
}
