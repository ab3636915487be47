/*
 * Makes the voucher-code screen's decisions and leaves display, validation requests and order
 * changes to VoucherCodeView and the managers. validateCode checks the typed code before asking
 * the view to validate it. handleValidateResponse turns the reply into either onVoucherValid or a
 * status error. handleCouponDetails decides how the first selected coupon detail is added to the
 * order, and applyVoucherToOrder records an accepted code on the stored order.
 */
package com.renvanor.mpos.activities;

import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.entities.Article;
import com.renvanor.mpos.entities.CouponDetail;
import com.renvanor.mpos.entities.CouponStatus;
import com.renvanor.mpos.entities.MenuButton;
import com.renvanor.mpos.entities.OrderEntity;
import com.renvanor.mpos.entities.reqres.VoucherValidateResponse;
import com.renvanor.mpos.managers.MenuManager;
import com.renvanor.mpos.managers.OrderManager;

import java.util.ArrayList;

public class VoucherCodePresenter {
  private final VoucherCodeView view;

  public VoucherCodePresenter(VoucherCodeView view) {
    this.view = view;
  }

  public void validateCode() {
    String voucherCode = view.getVoucherCode();
    // getVoucherCode must not return null, since isEmpty is called on its result directly.
    if (voucherCode.isEmpty()) {
      view.showEmptyCodeError();
      return;
    }
    OrderEntity order = view.getOrder();
    // The duplicate check runs only when the order exists and already has a voucher applied;
    // otherwise any non-empty code goes on to validation.
    if (order != null
        && order.isVoucherCodeApplied()
        && order.isVoucherCodePresent(voucherCode)) {
      view.showCodeAlreadyApplied();
      return;
    }
    view.requestValidation(voucherCode);
  }

  public void handleCouponDetails() {
    // Only the first detail is read, so the list must hold at least one entry or get(0) throws.
    ArrayList<CouponDetail> couponDetails = view.getSelectedCouponDetails();
    if (couponDetails.get(0).getArticle() != null) {
      ArrayList<Article> selectedArticles = view.getSelectedArticles();
      String articleId = couponDetails.get(0).getArticle().getId();
      MenuButton menuButton = MenuManager.getInstance().findButtonByArticleId(articleId);
      // The modifier dialog opens only for a menu button with at least one article modifier. A
      // missing button, or a null or empty modifier collection, adds the articles directly.
      if (menuButton != null && menuButton.getArticleModifierCollection() != null
          && menuButton.getArticleModifierCollection().size() > 0) {
        view.openModifierDialog(selectedArticles, selectedArticles.get(0),
            menuButton, couponDetails.get(0).getQuantity());
      } else {
        view.addArticlesToOrder(selectedArticles);
      }
    } else if (couponDetails.get(0).getExposition() != null) {
      view.addExposition(couponDetails.get(0).getExposition().getId(),
          couponDetails.get(0).getExposition().getName(), "");
    } else {
      // Reached when the detail has neither an article nor an exposition, and it is then expected
      // to carry a subscription article. That article's id, together with the detail's description
      // and quantity, forms one new Article.
      String articleId = couponDetails.get(0).getSubscriptionArticle().getId();
      String description = couponDetails.get(0).getDescription();

      Article article = new Article();
      article.setId(articleId);
      article.setDescription(description);
      article.setQuantity(couponDetails.get(0).getQuantity());

      ArrayList<Article> selectedArticles = new ArrayList<>();
      selectedArticles.add(article);

      view.addArticlesToOrder(selectedArticles);
    }
  }

  public void handleValidateResponse(VoucherValidateResponse response) {
    if (response == null) {
      view.showStatusError(CouponStatus.FAIL);
    } else if (!(response.getVoucherValidateResult() == null)
        && !(response.getVoucherValidateResult().getVoucherStates() == null)
        && response.getVoucherValidateResult().getVoucherStates().size() > 0
        && (response.getVoucherValidateResult().getVoucherStates().get(0)
        .getStatus() == CouponStatus.SUCCESS.ordinal())) {
      // Success means the first voucher state's status equals SUCCESS's ordinal; any later states
      // are not examined.
      view.onVoucherValid(response);
    } else {
      // Any other reply maps the first state's status through CouponStatus.findByAbbr. A missing
      // result, missing states or an empty state list gives FAIL instead.
      CouponStatus status =
          !(response.getVoucherValidateResult() == null)
              && !(response.getVoucherValidateResult() == null
              || response.getVoucherValidateResult().getVoucherStates() == null)
              && !(response.getVoucherValidateResult() == null
              || response.getVoucherValidateResult().getVoucherStates().size() == 0)
              ? CouponStatus.findByAbbr(
              response.getVoucherValidateResult().getVoucherStates().get(0).getStatus()
                  .intValue()) : CouponStatus.FAIL;
      view.showStatusError(status);
    }
  }

  void applyVoucherToOrder(String orderId, String voucherDescription, String voucherCode) {
    String sessionId = WaiterPadApplication.getServiceContext().getSessionId();
    OrderEntity entity = OrderManager.getInstance().getEntity(orderId);
    if (entity != null) {
      entity.addVoucherCode(voucherCode, voucherDescription);
      // Marks the order as using a voucher code rather than a coupon, and records the session
      // under which the code was applied.
      entity.setCouponApplied(false);
      entity.setVoucherCodeApplied(true);
      entity.setSessionIdUsedForCoupon(sessionId);
    }
    // The view is updated with a coupon value of 0 and the session id even when no order matches
    // orderId.
    view.updateOrderCoupon(voucherCode, 0, sessionId);
  }
}
