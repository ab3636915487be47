/*
 * Lists the payment methods, each with a numeric id, a title string resource and a preference key.
 * It also resets the stored default method from the app config.
 */
package com.renvanor.mpos.entities

import com.gantner.recreatex.mpos.adyen.R
import com.renvanor.mpos.managers.UserManager
import com.renvanor.mpos.utils.Prefs

/****************************************  Enums  *****************************************/
enum class PaymentMethods (val id: Int, val title: Int, var prefName: String) {
    CASH(0, R.string.cash, "cash_pref"),
    CARD(1, R.string.card, "card_pref"),
    INVOICE(2, R.string.invoice, "invoice_pref"),
    PUT_ON_TAB(3, R.string.put_on_tab, "put_on_tab_pref"),
    DIGITAL_WALLET(4, R.string.digital_wallet, "digital_wallet_pref"),
    E_PURSE(5, R.string.e_purse, "e-purse_pref");
    companion object {
        /**
         * Throws a NullPointerException when no method has the given id, for example 6.
         */
        fun findById(id: Int): PaymentMethods {
            return values().find { it.id == id }!!
        }

        /**
         * Compares the configured default ignoring case. "Cash" stores id 0 and sets cash_pref to
         * true, and "card" stores id 1. Any other value, including "invoice", stores PUT_ON_TAB's
         * id 3. Only the chosen method's flag is written; the other flags keep whatever they held.
         */
        fun resetDefaultMethod(){
            val defaultPaymentMethod = UserManager.getInstance().getAppConfig().getConfig().getCommonSetting().getDefaultPaymentMethod()
            when {
                defaultPaymentMethod.equals("cash", ignoreCase = true) ->{
                    Prefs.putInt("default_payment_method", CASH.id)
                    Prefs.putBoolean("cash_pref", true)
                }
                defaultPaymentMethod.equals("card", ignoreCase = true) ->{
                    Prefs.putInt("default_payment_method", CARD.id)
                    Prefs.putBoolean("card_pref", true)
                }
                else ->{
                    Prefs.putInt("default_payment_method", PUT_ON_TAB.id)
                    Prefs.putBoolean("put_on_tab_pref", true)
                }
            }
        }
    }
}
