/*
 * Maps DESFire communication mode names to enum values.
 */
package com.renvanor.mpos.entities.customcards

enum class DesfireCommType (val type: String) {
    PLAIN("Plain"),
    MACED("MACed"),
    ENCIPHERED("Enciphered");

    companion object {
        /**
         * Matching ignores case, so "maced" gives MACED. Any unknown text gives ENCIPHERED.
         */
        fun getEnumByType(type: String): DesfireCommType {
            for (value in DesfireCommType.values()) {
                if (type.equals(value.type, ignoreCase = true)) {
                    return value
                }
            }
            return ENCIPHERED
        }
    }
}
