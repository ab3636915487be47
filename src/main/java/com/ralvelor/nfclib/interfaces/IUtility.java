package com.ralvelor.nfclib.interfaces;

public interface IUtility {

    /**
     * Returns the hex String representation of the bytes provided
     *
     * @param src - bytes to be converted as hex string
     */
    String bytesToHexString(byte[] src);

    /**
     * Checks whether the checksum bytes are correct.
     */
    boolean isValidChecksum(byte[] checksum);

    /**
     * Convert hex string to byte[]
     */
    byte[] hexStringToBytes(String hexStr);

    /**
     * Returns the length of the byte array.
     *
     * @param nameBytes byte array
     * @return The length of the array.
     */
    int getByteArrayLength(byte[] nameBytes);

    /**
     * XORs two byte arrays.
     */
    byte[] xorByteArrays(byte[] encryptedIV, byte[] previousEncryptedIV);

    /**
     * Concats multiple byte arrays
     *
     * @return Resultant byte array.
     */
    byte[] concatByteArrays(byte[]... inputBytes);

    /**
     * Appends an array to another array to form new array
     */
    byte[] appendByteArray(byte[] baseByteArray, byte[] byteArrayToBeAppended);

    /**
     * Returns first byte of array as int
     */
    int getFirstByteAsInt(final byte[] inputBytes);

    /**
     * Returns true if all the elements in the byte array are 0
     */
    boolean isAllZero(byte[] inputBytes);

    byte[] insertBytesAt(byte[] dest, int pos, byte[] intBytes);

    int bytesToInt(final byte[] aByteArray);

    byte[] reverseByteArray(byte[] byteArray);

    byte[] prefixByteArrays(byte prefixByte, byte[]... byteArrays);

    public String bytesToAsciiString(byte[] bytes);

    byte[] trimTrailingZeros(byte[] byteArray);

    /**
     * Appends the passed byte to the passed byte array
     */
    public byte[] padByteArray(byte[] byteArray, byte byteToBePadded);

    /**
     * Makes a new copy of the passed byte array
     */
    public byte[] copyByteArray(byte[] byteArray);

    /**
     * Prepend a byte to a byte array
     */
    public byte[] prependByte(byte byteToBePrepended, byte[] byteArray);


    /**
     * Generates the byte array of random bytes
     */
    public byte[] createRandomBytes(final int aSizeToGenerate, final int aMaxRandomValue);
}
