package com.renvanor.mpos.entities.customcards

/**
 * Pairs each currency symbol, which ends in a space, with its currency code.
 */
enum class CurrencyCodeType (val currencySymbol: String, val currencyCode: String){
    EURO("€ ", "EUR"),
    USD("$ ", "USD"),
    JPY("¥ ", "JPY"),
    GBP("£ ", "GBP"),
    CHF("CHf ", "CHF"),
    INR("₹ ", "INR");

    companion object {
        /**
         * Compares the whole symbol ignoring case, so "$" without the trailing space matches
         * nothing. Any unmatched symbol falls back to EURO instead of USD.
         */
        fun getCurrencyCodeTypeBySymbol(type: String): CurrencyCodeType {
            for (currencyCodeType in CurrencyCodeType.values()) {
                if (type.equals(currencyCodeType.currencySymbol, ignoreCase = true)) {
                    return currencyCodeType
                }
            }
            return EURO
        }
    }
}
