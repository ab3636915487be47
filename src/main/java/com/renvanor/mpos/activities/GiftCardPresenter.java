/*
 * Decides what happens with a gift card number and with the server's answer, working only through
 * GiftCardView methods. checkCardNumber validates the number and starts a lookup; handleResponse
 * maps the reply status to a discount, an error, or a retry with the other card identifier.
 */
package com.renvanor.mpos.activities;

import com.renvanor.mpos.entities.GiftCertificateStatus;
import com.renvanor.mpos.entities.GiftDiscount;
import com.renvanor.mpos.entities.reqres.GiftCertificateResponse;

public class GiftCardPresenter {
  private final GiftCardView view;

  public GiftCardPresenter(GiftCardView view) {
    this.view = view;
  }

  public void checkCardNumber() {
    String cardNumber = view.getCardNumber();
    // An empty number stops here with an error and sends no request.
    if (cardNumber.isEmpty()) {
      view.showEmptyNumberError();
      return;
    }

    view.checkGiftCertificate(cardNumber);
  }

  public void handleResponse(GiftCertificateResponse giftCertificateResponse) {
    // A null response or a missing result gives the issue error.
    if (giftCertificateResponse != null && giftCertificateResponse.getGiftCertificateCalculateResult() != null) {
      GiftCertificateStatus status = giftCertificateResponse.getGiftCertificateCalculateResult().getStatus();
      switch (status) {
        case SUCCESS: {
          // Only the first discount in the result is returned.
          view.returnDiscount((GiftDiscount) giftCertificateResponse.getGiftCertificateCalculateResult().getGiftDiscounts().get(0));
        }
        break;

        case GIFT_CERTIFICATE_NOT_FOUND: {
          // When canRetry is false the view retries with its other identifier instead of showing
          // the error.
          if (view.canRetry()) {
            view.showNotFoundError(view.getCardNumber());
          } else {
            view.switchCardIdType();
          }
        }
        break;

        case GIFT_CERTIFICATE_HAS_NO_BALANCE: {
          if (view.canRetry()) {
            view.showNoBalanceError(view.getCardNumber());
          } else {
            view.switchCardIdType();
          }
        }
        break;

        // Other statuses leave the screen unchanged.
        default:
          break;
      }
    } else {
      view.showIssueError(view.getCardNumber());
    }
  }
}
