/*
 * Single callback, onChangeAmountSettled, that carries no arguments to implementers.
 */
package com.renvanor.mpos.interfaces;

public interface ChangeAmountSettlementListener {
    void onChangeAmountSettled();
}
