package com.ralvelor.nfclib.defaultimpl;

import com.ralvelor.nfclib.interfaces.IAsymmetricCryptoGram;

/**
 * Asymmetric cryptogram for ECDSA signatures on the secp224r1 curve (the originality signature of
 * the cards).
 */
public class ECDSASecp224Cryptogram implements IAsymmetricCryptoGram {
}
