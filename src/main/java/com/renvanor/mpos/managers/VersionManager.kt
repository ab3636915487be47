package com.renvanor.mpos.managers

import com.renvanor.mpos.utils.Prefs

object VersionManager {
    /**
     * Compares the web service version of the shop (wsdl_version, stored when the configuration
     * is loaded) part by part, for example "8.4.1" is at least "8.3.0" and "8.10.0" is at least "8.5.0".
     */
    private fun isShopVersionAtLeast(versionCode: String): Boolean {
        val shopVersion = Prefs.getEncryptedString("wsdl_version")
        return shopVersion.toVersionCode() >= versionCode.toVersionCode()
    }

    @JvmStatic
    fun isShopVersionAtLeast770() = isShopVersionAtLeast("7.7.0")
    @JvmStatic
    fun isShopVersionAtLeast810() = isShopVersionAtLeast("8.1.0")
    @JvmStatic
    fun isShopVersionAtLeast821() = isShopVersionAtLeast("8.2.1")
    @JvmStatic
    fun isShopVersionAtLeast830() = isShopVersionAtLeast("8.3.0")
    @JvmStatic
    fun isShopVersionAtLeast841() = isShopVersionAtLeast("8.4.1")
    @JvmStatic
    fun isShopVersionAtLeast842() = isShopVersionAtLeast("8.4.2")
    @JvmStatic
    fun isShopVersionAtLeast850() = isShopVersionAtLeast("8.5.0")

    // Reads a version like "8.4.1" as one number, two digits a part (80401)
    fun String.toVersionCode(): Int = split(".").take(3).fold(0) { code, part -> code * 100 + part.toInt() }
}
