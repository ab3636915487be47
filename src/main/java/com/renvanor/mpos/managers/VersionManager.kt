package com.renvanor.mpos.managers

import com.renvanor.mpos.utils.Utils

object VersionManager {
    /**
     * Compares the codes as integers, for example "8.4.1" gives 841, which is at least "8.3.0" at
     * 830. A shop id with non-digit characters makes toInt throw NumberFormatException.
     */
    private fun isShopVersionAtLeast(versionCode: String): Boolean {
        val shopVersion = Utils.getDeviceInfo().shopid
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

    // Drops the dots of a version like "8.4.1" and reads its last three digits as a number
    fun String.toVersionCode(): Int = replace(".", "").takeLast(3).toInt()
}
