/*
 * Screen operations VoucherCodePresenter relies on: reading the typed code and the current order,
 * showing errors, starting validation, and adding articles, expositions or a voucher to the order.
 */
package com.renvanor.mpos.activities;

import com.renvanor.mpos.entities.Article;
import com.renvanor.mpos.entities.CouponDetail;
import com.renvanor.mpos.entities.CouponStatus;
import com.renvanor.mpos.entities.MenuButton;
import com.renvanor.mpos.entities.OrderEntity;
import com.renvanor.mpos.entities.reqres.VoucherValidateResponse;

import java.util.ArrayList;

public interface VoucherCodeView {
  String getVoucherCode();

  OrderEntity getOrder();

  void showEmptyCodeError();

  void showCodeAlreadyApplied();

  void requestValidation(String voucherCode);

  void showStatusError(CouponStatus couponStatus);

  void onVoucherValid(VoucherValidateResponse response);

  /**
   * VoucherCodePresenter reads only the first element, so this must return a non-empty list.
   */
  ArrayList<CouponDetail> getSelectedCouponDetails();

  ArrayList<Article> getSelectedArticles();

  void addArticlesToOrder(ArrayList<Article> selectedArticles);

  void addExposition(String id, String name, String description);

  void openModifierDialog(ArrayList<Article> selectedArticles, Article articleItem,
      MenuButton menuButton, int quantity);

  /**
   * VoucherCodePresenter.applyVoucherToOrder always passes 0 for couponValue.
   */
  void updateOrderCoupon(String voucherCode, double couponValue, String sessionId);
}
