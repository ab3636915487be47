package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.interfaces.IReader;

class MFPGetUID {
    private final CustomModules mCustomModules;

    public MFPGetUID(final CustomModules customModules) {
        mCustomModules = customModules;
    }

    /**
     * Queries the reader's protocol details; the UID itself is not returned.
     *
     * @return always null.
     */
    public byte[] getUID()  {
        IReader mReader = getReader();
        if (mReader != null) {
            mReader.getProtocolDetails();
        }
        return null;
    }

    public IReader getReader() {
        return mCustomModules.getApduHandler().getReader();
    }

}
