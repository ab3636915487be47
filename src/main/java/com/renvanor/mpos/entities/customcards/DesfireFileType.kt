package com.renvanor.mpos.entities.customcards

/**
 * Lists DESFire data file kinds by label. The lookup ignores case and falls back to BACKUP.
 */
enum class DesfireFileType(val type: String) {
    BACKUP("Backup"),
    STANDARD("Standard");

    companion object {
        /**
         * For example, "standard" gives STANDARD and "Log" gives BACKUP.
         */
        fun getEnumByType(type: String) = values().firstOrNull { type.equals(it.type, true) } ?: BACKUP
    }
}
