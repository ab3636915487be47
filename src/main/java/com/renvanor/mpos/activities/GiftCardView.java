/*
 * Screen side of the gift card flow as used by GiftCardPresenter: it supplies the current number,
 * runs the lookup and shows each outcome.
 */
package com.renvanor.mpos.activities;

import com.renvanor.mpos.entities.GiftDiscount;

public interface GiftCardView {
  void showNoBalanceError(String cardIdNumber);

  void showIssueError(String cardIdNumber);

  void checkGiftCertificate(String number);

  boolean canRetry();

  void switchCardIdType();

  String getCardNumber();

  void returnDiscount(GiftDiscount giftDiscount);

  void showEmptyNumberError();

  void showNotFoundError(String cardIdNumber);
}
