/*
 * Screen timeout choices, each with an id from 1 to 7, a title resource and a length in seconds.
 * NEVER uses -1 as its length.
 */
package com.renvanor.mpos.entities

import com.gantner.recreatex.mpos.adyen.R

/*********************************************  Enums  *******************************************/
enum class ScreenTimeOut (val id: Int, val title: Int, var value: Int) {
    SEC_15(1, R.string.sec_15, 15),
    SEC_30(2, R.string.sec_30, 30),
    MIN_1(3, R.string.min_1, 60),
    MIN_2(4, R.string.min_2, 120),
    MIN_5(5, R.string.min_5, 300),
    MIN_10(6, R.string.min_10, 600),
    NEVER(7, R.string.never, -1);
    companion object {
        /**
         * Throws for any id outside 1 to 7, such as 0.
         */
        fun findById(id: Int): ScreenTimeOut {
            return values().find { it.id == id }!!
        }
    }
}
