/*
 * Names one NFC sector to read and the key type to use, written by Gson as Sector and KeyType.
 * Sector is a boxed Integer, so an unset sector stays null rather than 0.
 */
package com.renvanor.mpos.entities.adyenCards.classicread;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NFCDatum implements Serializable {

    @Expose
    @SerializedName("Sector")
    private Integer sector;

    @Expose
    @SerializedName("KeyType")
    private String keyType;

    public void setSector(Integer sector) {
        this.sector = sector;
    }

    public void setKeyType(String keyType) {
        this.keyType = keyType;
    }
}
