/*
 * Holds the settings of a value file: its number, lower and upper limits, initial value, and flags
 * for free GetValue access and the LimitedCredit command. Instances come only from getInstance,
 * which hands its arguments to the private constructor in the same order and checks no ranges, so
 * a value outside the limits is kept as given. There are no setters, so every field keeps its
 * creation value.
 */
package com.ralvelor.nfclib.desfire;

public final class ValueFileConfigurationStructure {
    /**
     * Both flags are final and read back unchanged through the two boolean getters.
     */
    private final boolean setFreeAccessToGetValueCommand;
    private final boolean enableLimitedCreditCommand;
    private final int fileNumber;
    private final int lowerLimit;
    private final int upperLimit;
    private final int value;

    private ValueFileConfigurationStructure(int aFileNumber, int aLowerLimit,
                                            int aUpperLimit, int aValue, boolean aSetFreeAccessToGetValueCommand,
                                            boolean aEnableLimitedCreditCommand) {
        fileNumber = aFileNumber;
        lowerLimit = aLowerLimit;
        upperLimit = aUpperLimit;
        value = aValue;
        setFreeAccessToGetValueCommand = aSetFreeAccessToGetValueCommand;
        enableLimitedCreditCommand = aEnableLimitedCreditCommand;
    }

    /**
     * Maps isGetValueAccessFree to setFreeAccessToGetValueCommand and isLimitedCreditCmdEnabled to
     * enableLimitedCreditCommand. Swapping the two booleans at a call site still compiles, so
     * check their order.
     */
    public static ValueFileConfigurationStructure getInstance(int fileNumber, int lowerLimit,
                                                              int upperLimit,
                                                              int value,
                                                              boolean isGetValueAccessFree,
                                                              boolean isLimitedCreditCmdEnabled) {
        return new ValueFileConfigurationStructure(fileNumber, lowerLimit,
                upperLimit,
                value,
                isGetValueAccessFree,
                isLimitedCreditCmdEnabled);
    }

    /**
     * Byte array representation of the class; none is generated, so this returns null.
     */
    public final byte[] generateByteArrayRepresentation() {
        byte[] l_bytes = null;

        return l_bytes;
    }

    /**
     * Returns the file number.
     *
     * @return file number.
     */
    public final int getFileNumber() {
        return fileNumber;
    }

    /**
     * Returns the lower limit.
     *
     * @return lower limit.
     */
    public final int getLowerLimit() {
        return lowerLimit;
    }

    /**
     * Returns the upper limit.
     *
     * @return upper limit.
     */
    public final int getUpperLimit() {
        return upperLimit;
    }

    /**
     * Returns the value.
     *
     * @return value.
     */
    public final int getValue() {
        return value;
    }

    /**
     * True when the instance was created with isLimitedCreditCmdEnabled set.
     */
    public final boolean isEnableLimitedCreditCommand() {
        return enableLimitedCreditCommand;
    }

    /**
     * True when the instance was created with isGetValueAccessFree set.
     */
    public final boolean isSetFreeAccessToGetValueCommand() {
        return setFreeAccessToGetValueCommand;
    }

}
