/*
 * Describes how to read one Classic card value and is mapped from JSON names such as SectorNo. It
 * gives the sector and block to use, the key type and both keys, the data offset and length, and
 * the return type.
 */
package com.renvanor.mpos.entities.customcards

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ClassicConfig(
        @SerializedName("SectorNo")
        @Expose var sectorNumber: Int,
        @SerializedName("BlockNo")
        @Expose var blockNo: Int,
        @SerializedName("MFKeyType")
        @Expose var keyType: MFKeyType,
        @SerializedName("KeyA")
        @Expose var keyA: String,
        @SerializedName("KeyB")
        @Expose var keyB: String,
        @SerializedName("DataOffset")
        @Expose var dataOffset: Int,
        @SerializedName("DataLength")
        @Expose var dataLength: Int,
        @SerializedName("RetType")
        @Expose var returnType: String
)
