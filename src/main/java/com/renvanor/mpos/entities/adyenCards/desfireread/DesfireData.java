/*
 * Describes what to read from one DESFire application: an AID string, a key id, and integer lists
 * of file ids, offsets and lengths, which Gson writes under capitalised keys. Each list is stored
 * as passed rather than copied.
 */
package com.renvanor.mpos.entities.adyenCards.desfireread;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DesfireData implements Serializable {

    @Expose
    @SerializedName("AID")
    private String aid;

    /**
     * This is a primitive int, so it is always written and reads 0 when never set, unlike the
     * nullable AID and lists.
     */
    @Expose
    @SerializedName("KeyId")
    private int keyId;

    @Expose
    @SerializedName("FileIds")
    private List<Integer> fileIds;

    @Expose
    @SerializedName("FileOffsets")
    private List<Integer> fileOffsets;

    @Expose
    @SerializedName("FileLengths")
    private List<Integer> fileLengths;

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setKeyId(int keyId) {
        this.keyId = keyId;
    }

    public void setFileIds(List<Integer> fileIds) {
        this.fileIds = fileIds;
    }

    public void setFileOffsets(List<Integer> fileOffsets) {
        this.fileOffsets = fileOffsets;
    }

    public void setFileLengths(List<Integer> fileLengths) {
        this.fileLengths = fileLengths;
    }
}
