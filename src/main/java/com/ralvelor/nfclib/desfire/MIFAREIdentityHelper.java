/*
 * Adapts the DESFire EV2 command set to the MIFARE Identity card. It fixes the frame size at 128
 * in the constructor, reports no key as an originality key, remaps two frame command bytes, and
 * runs ISO select-file as if no EV2 authentication were active.
 */
package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.CustomModules;

/*package*/ class MIFAREIdentityHelper extends DESFireEV2

{

    MIFAREIdentityHelper(CustomModules objCustomModules) {
        super(objCustomModules);
        setPICCFrameSize(PICCFrameSize.PICC_FRAME_SIZE_128);
    }

    @Override
    boolean isGivenKeyIsOriginalityKey(int keyNumber) {
        return false;
    }

    @Override
    public byte[] isoSelectFile(boolean isOption1, byte type, boolean isDirectAccess, byte[] selector) {
        // The EV2-authenticated flag is cleared only for the superclass call and then restored; if
        // that call throws, the flag stays false.
        boolean tmpValue = mIsEv2Authenticated;
        mIsEv2Authenticated = false;
        byte[] ret = super.isoSelectFile(isOption1, type, isDirectAccess, selector);
        mIsEv2Authenticated = tmpValue;
        return ret;
    }

    @Override
    byte getProperFrameCommand (byte freeMemCommand) {
        byte frameCommandByte;
        // 0xBD maps to 0xAD and 0x3D to 0x8D; every other byte goes to the superclass mapping.
        switch (freeMemCommand) {
            case (byte) 0xBD:
                frameCommandByte = (byte) 0xAD;
                break;
            case (byte) 0x3D:
                frameCommandByte = (byte) 0x8D;
                break;
            default:
                frameCommandByte = super.getProperFrameCommand ( freeMemCommand);
                break;
        }
        return frameCommandByte;
    }
}
