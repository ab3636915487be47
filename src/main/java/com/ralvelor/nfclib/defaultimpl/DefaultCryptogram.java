/*
 * Stores its algorithm mode, utility and optional provider in final fields; both constructors end
 * in the three-argument one.
 */
package com.ralvelor.nfclib.defaultimpl;

import com.ralvelor.nfclib.interfaces.ICrypto;
import com.ralvelor.nfclib.interfaces.ICryptoGram;
import com.ralvelor.nfclib.interfaces.IUtility;

import java.security.Provider;

/**
 * Symmetric cryptogram of an algorithm mode, on the default or on a given security provider.
 */
public class DefaultCryptogram implements ICryptoGram {

    private final ICrypto.CryptAlgoMode cryptAlgoMode;
    private final IUtility utility;
    private final Provider provider;

    public DefaultCryptogram(ICrypto.CryptAlgoMode cryptAlgoMode, IUtility utility) {
        // Passes a null provider, which is stored as is; no argument is checked for null.
        this(cryptAlgoMode, utility, null);
    }

    public DefaultCryptogram(ICrypto.CryptAlgoMode cryptAlgoMode, IUtility utility, Provider provider) {
        this.cryptAlgoMode = cryptAlgoMode;
        this.utility = utility;
        this.provider = provider;
    }
}
