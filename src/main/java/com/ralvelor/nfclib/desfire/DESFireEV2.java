/*
 * Keeps the card's modules, an authentication flag and the frame size, and routes card commands
 * through the shared controller and chaining handler. Constructing an instance installs the
 * module's APDU handler into the ChainingAwareMIFAREAPDUHandler singleton, which every later
 * command then uses.
 */
package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.CustomModules;

/**
 * Card API base of the DESFire EV2 family; the card types extend it.
 */
abstract class DESFireEV2 {

    enum PICCFrameSize {
        PICC_FRAME_SIZE_128
    }

    protected boolean mIsEv2Authenticated;
    private final CustomModules customModules;
    private PICCFrameSize piccFrameSize;

    DESFireEV2(CustomModules customModules) {
        this.customModules = customModules;
        // The singleton is shared, so a second card object rebinds every later command to its own
        // handler.
        ChainingAwareMIFAREAPDUHandler.INS.setAPDUHandler(customModules.getApduHandler());
    }

    void setPICCFrameSize(PICCFrameSize piccFrameSize) {
        this.piccFrameSize = piccFrameSize;
    }

    abstract boolean isGivenKeyIsOriginalityKey(int keyNumber);

    /**
     * ISO/IEC 7816-4 SELECT through the library's select commands: by DF name for selection control
     * 0x04, else by the file identifier (given least significant byte first). Both ask for the FCI
     * (P2 = 00), so the two options do not change the command.
     *
     * @return the response data (FCI), or null when the card returns none
     */
    public byte[] isoSelectFile(boolean isOption1, byte type, boolean isDirectAccess, byte[] selector) {
        // Only type 0x04 chooses the DF-name command; every other type byte goes to
        // MFPSelectApplicationOrFileCommand with the same selector bytes.
        AbstractMIFAREPrimeCommand select = type == (byte) 0x04
                ? new MFPSelectApplicationByDFName(selector)
                : new MFPSelectApplicationOrFileCommand(selector);
        // The cast needs the command's result to be a byte[] or null; any other type throws
        // ClassCastException.
        return (byte[]) MIFAREPrimeCommandController.INS.executeCommand(select);
    }

    /**
     * @return the command code that sends the given command; the card types change it for the
     * commands they frame differently
     */
    byte getProperFrameCommand(byte command) {
        return command;
    }
}
