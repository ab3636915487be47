/*
 * Makes the digital wallet screen's decisions and reports each outcome through the
 * DigitalWalletView it is given. It works out the spendable balance, checks an entered card number
 * against the configured minimum length, and routes the result of a wallet lookup.
 */
package com.renvanor.mpos.activities;

import com.renvanor.mpos.entities.DigitalWallet;
import com.renvanor.mpos.entities.reqres.GetDigitalWalletResponse;
import com.renvanor.mpos.managers.UserManager;

public class DigitalWalletPresenter {
    private final DigitalWalletView view;

    public DigitalWalletPresenter(DigitalWalletView view) {
        this.view = view;
    }

    public double getAvailableBalance() {
        DigitalWallet wallet = view.getDigitalWallet();

        // With credit active, a balance of -20 and a limit of 50 give 30. A positive balance such
        // as 40 is returned unchanged.
        if (wallet.isCreditLimitActivated()) {
            if (wallet.getBalance() <= 0) {
                return wallet.getBalance() + wallet.getCreditLimit();
            } else {
                return wallet.getBalance();
            }
        }

        return wallet.getBalance();
    }

    public void onContinue() {
        String cardNumber = view.getEnteredCardNumber();

        if (cardNumber.isEmpty()) {
            view.showEmptyCardNumberError();
            return;
        }

        int cardMinLength = UserManager.getInstance().getAppConfig().getConfig().getCardMinLength();
        // With a minimum of 8, a seven-character number is rejected and an eight-character one
        // proceeds.
        if (cardNumber.length() < cardMinLength) {
            view.showInvalidCardNumber(cardNumber);
        } else {
            view.proceedWithCardNumber(cardNumber);
        }
    }

    public void onDigitalWalletResponse(GetDigitalWalletResponse response) {
        if (response == null || response.getDigitalWallet() == null) {
            // When no wallet comes back, the presenter retries by card number if one is present.
            if (view.hasCardNumber()) {
                view.loadDigitalWalletByCardNumber(view.getEnteredCardNumber());
            } else {
                view.showDigitalWalletNotFound();
            }

            return;
        }

        view.showDigitalWallet(response.getDigitalWallet());
    }
}
