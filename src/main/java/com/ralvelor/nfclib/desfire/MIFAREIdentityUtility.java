package com.ralvelor.nfclib.desfire;

public class MIFAREIdentityUtility {

    private static MIFAREIdentityUtility singleton;

    public static MIFAREIdentityUtility getInstance(){
        if(singleton == null)
            singleton = new MIFAREIdentityUtility();

        return singleton;
    }

    private MIFAREIdentityUtility() {

    }

    /**
     * Allocates the object out of the raw response bytes obtained from MIFARE Identity card.
     *
     * @param rawValueFromIC      Raw value as obtained from the IC.
     */
    public IdentityFCIInfoForC1Type getFCIInfoObjectForC1Type (byte[] rawValueFromIC) {
        IdentityFCIInfoForC1Type cardInfo = new IdentityFCIInfoForC1Type(rawValueFromIC);
        return cardInfo;
    }
}
