package com.renvanor.mpos.entities.customcards

/**
 * Lists MIFARE key slots. The lookup ignores case, so "keyb" gives KeyB, and any unknown text
 * gives KeyA.
 */
enum class MFKeyType (val type: String) {
    KeyA("KeyA"),
    KeyB("KeyB");

    companion object {
        fun getEnumByType(type: String) = values().firstOrNull { type.equals(it.type, true) } ?: KeyA
    }
}
