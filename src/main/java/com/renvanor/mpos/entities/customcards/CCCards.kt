/*
 * Holds lists of DESFire and Classic card configurations side by side.
 */
package com.renvanor.mpos.entities.customcards

data class CCCards (
        var desfireConfig : MutableList<DesfireConfig>,
        var classicConfig: MutableList<ClassicConfig>
)
