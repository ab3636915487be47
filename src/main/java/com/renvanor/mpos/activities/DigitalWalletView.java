/*
 * Callbacks the digital wallet presenter uses to read the entered card number and the current
 * wallet, and to show results or errors or to start a card-number lookup.
 */
package com.renvanor.mpos.activities;

import com.renvanor.mpos.entities.DigitalWallet;

public interface DigitalWalletView {
    void showDigitalWallet(DigitalWallet digitalWallet);
    void showDigitalWalletNotFound();
    String getEnteredCardNumber();
    void loadDigitalWalletByCardNumber(String cardNumber);
    DigitalWallet getDigitalWallet();
    void showEmptyCardNumberError();
    void showInvalidCardNumber(String cardNumber);
    void proceedWithCardNumber(String cardNumber);
    boolean hasCardNumber();
}
