/*
 * Adds no fields or methods: each constructor forwards its arguments unchanged to the matching
 * DefaultCryptogram constructor, so it behaves as its superclass does.
 */
package com.ralvelor.nfclib.defaultimpl;

import com.ralvelor.nfclib.interfaces.ICrypto;
import com.ralvelor.nfclib.interfaces.IUtility;

import java.security.Provider;

/**
 * The cryptogram that {@link Crypto#createCryptogram} gives; it is a {@link DefaultCryptogram}.
 */
public class StandardCryptogram extends DefaultCryptogram {

    public StandardCryptogram(ICrypto.CryptAlgoMode cryptAlgoMode, IUtility utility) {
        super(cryptAlgoMode, utility);
    }

    public StandardCryptogram(ICrypto.CryptAlgoMode cryptAlgoMode, IUtility utility, Provider provider) {
        super(cryptAlgoMode, utility, provider);
    }
}
