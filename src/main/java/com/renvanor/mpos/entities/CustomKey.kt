/*
 * The text form of each key is its constant name in lowercase, so WEB_SHOP_ID gives web_shop_id.
 */
package com.renvanor.mpos.entities

import java.util.Locale

enum class CustomKey {
    WEB_SERVICE_URL,
    WEB_SHOP_ID,
    WEB_SERVICE_VERSION,
    SALES_ZONE,
    POINT_OF_SALES,
    CASHIER;

    override fun toString(): String = super.toString().lowercase(Locale.getDefault())
}
