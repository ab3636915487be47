/*
 * Lazily created singleton whose single logger, made together with the instance, is shared by
 * every caller of getInstance.
 */
package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.defaultimpl.NxpLogger;
import com.ralvelor.nfclib.interfaces.ILogger;

/**
 * Shared context of the card commands: the logger they write to.
 */
final class DESFireLightContext {

    private static DESFireLightContext instance;
    private final ILogger logger = new NxpLogger();

    private DESFireLightContext() {
    }

    static synchronized DESFireLightContext getInstance() {
        // getInstance is synchronized, so racing first calls still create only one context.
        if (instance == null) {
            instance = new DESFireLightContext();
        }
        return instance;
    }

    ILogger getLogger() {
        return logger;
    }
}
