/*
 * Lists DESFire cipher choices, each paired with the text label used to look it up.
 */
package com.renvanor.mpos.entities.customcards

enum class DesfireEncType(val type: String) {
    THREEDES("3Des"),
    TWO_KEY_THREEDES("2K3Des"),
    THREE_KEY_THREEDES("3K3Des"),
    AES128("AES");

    companion object {
        /**
         * The match is exact and case-sensitive, so "aes" or "3des" falls back to AES128.
         */
        fun getEnumByType(type: String) = values().firstOrNull { type == it.type } ?: AES128
    }
}
