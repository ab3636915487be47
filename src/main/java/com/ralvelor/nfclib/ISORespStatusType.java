package com.ralvelor.nfclib;

/**
 * The ISORespStatusType holds the two status bytes (SW1, SW2) of a response.
 */
public class ISORespStatusType {
    private final byte sw1;
    private final byte sw2;

    public ISORespStatusType(byte sw1, byte sw2) {
        this.sw1 = sw1;
        this.sw2 = sw2;
    }

    /**
     * Returns the SW1 byte.
     * @return SW1 byte. 
     */
    public byte getSw1() {
        return sw1;
    }

    /**
     * Returns the SW2 byte.
     * @return SW2 byte.
     */
    public byte getSw2() {
        return sw2;
    }

    @Override
    public int hashCode() {
        return (this.sw1 << 8 | (this.sw2 & 0xFF));
    }

    @Override
    public boolean equals(Object obj) {
        if (null == obj) {
            return false;
        }
        return this.sw1 == ((ISORespStatusType) obj).sw1 && this.sw2 == ((ISORespStatusType) obj).sw2;
    }
}
