/*
 * Holds the settings for reading one file from a DESFire application, filled from JSON through the
 * Gson field names. Its computed properties turn the app's own enums into the NFC library's types
 * on every read, so they follow any later change to the var fields.
 */
package com.renvanor.mpos.entities.customcards

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ralvelor.nfclib.KeyType
import com.ralvelor.nfclib.desfire.DESFireFile
import com.ralvelor.nfclib.desfire.IDESFireEV1

data class DesfireConfig(
    @Expose
    @SerializedName("AppId")
    var appid: String,
    @Expose
    @SerializedName("ReadKeyNumber")
    var readKeyNumber: Int,
    @Expose
    @SerializedName("ReadKey")
    var readKey: String,
    @Expose
    @SerializedName("EncType")
    var encType: DesfireEncType,
    @Expose
    @SerializedName("FileNumber")
    var fileNumber: Int,
    @Expose
    @SerializedName("CommType")
    var communicationType: DesfireCommType,
    @Expose
    @SerializedName("FileType")
    var fileType: DesfireFileType,
    @Expose
    @SerializedName("DataOffset")
    var dataOffset: Int,
    @Expose
    @SerializedName("DataLength")
    var dataLength: Int,
    @Expose
    @SerializedName("RetType")
    var returnType: String) {

    /**
     * Each getter here is a when over an enum with no else branch, so a new value in the source
     * enum will not compile until a branch is added.
     */
    val commType: IDESFireEV1.CommunicationType
        get() = when (communicationType) {
            DesfireCommType.ENCIPHERED -> IDESFireEV1.CommunicationType.Enciphered
            DesfireCommType.MACED -> IDESFireEV1.CommunicationType.MACed
            DesfireCommType.PLAIN -> IDESFireEV1.CommunicationType.Plain
        }

    val dFileType: DESFireFile.FileType
        get() = when (fileType) {
            DesfireFileType.BACKUP -> DESFireFile.FileType.DataBackup
            DesfireFileType.STANDARD -> DESFireFile.FileType.DataStandard
        }

    /**
     * The library constant is picked per cipher; for example, TWO_KEY_THREEDES yields KeyType.c.
     */
    val keyType: KeyType
        get() = when (encType) {
            DesfireEncType.AES128 -> KeyType.e
            DesfireEncType.THREEDES -> KeyType.b
            DesfireEncType.THREE_KEY_THREEDES -> KeyType.d
            DesfireEncType.TWO_KEY_THREEDES -> KeyType.c
        }
}
