/*
 * Binds ten view fields of an OrderBasketGksFragment to views found by id under a source view, and
 * clears them again. The constructor looks up each id with Butter Knife's findRequiredViewAsType,
 * which checks that the view exists and has the given type before it is stored in the fragment's
 * field. unbind nulls the stored target first and then every field, so a binding can be cleared
 * only once.
 */
package com.renvanor.mpos.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gantner.recreatex.mpos.adyen.R;

public class OrderBasketGksFragment_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind; null here means the bindings were already cleared.
   */
  private OrderBasketGksFragment target;

  @UiThread
  public OrderBasketGksFragment_ViewBinding(OrderBasketGksFragment target, View source) {
    this.target = target;

    // Each lookup passes a field description that Butter Knife uses in its error message when the
    // id is absent or the view has another type.
    target.txtOrderTotal = Utils.findRequiredViewAsType(source, R.id.txtOrderTotal, "field 'txtOrderTotal'", TextView.class);
    target.imgDeleteAllUnsent = Utils.findRequiredViewAsType(source, R.id.imgDeleteAll, "field 'imgDeleteAllUnsent'", ImageView.class);
    target.imgSplitBill = Utils.findRequiredViewAsType(source, R.id.imgSplitBill, "field 'imgSplitBill'", ImageView.class);
    target.btnSendOrder = Utils.findRequiredViewAsType(source, R.id.btnSendOrder, "field 'btnSendOrder'", ImageView.class);
    target.imgViewItems = Utils.findRequiredViewAsType(source, R.id.imgViewItems, "field 'imgViewItems'", ImageView.class);
    target.btnCheckout = Utils.findRequiredViewAsType(source, R.id.btnCheckout, "field 'btnCheckout'", ImageView.class);
    target.imgDeleteAllSent = Utils.findRequiredViewAsType(source, R.id.imgDeleteAllSent, "field 'imgDeleteAllSent'", ImageView.class);
    target.imgUnsentViewItems = Utils.findRequiredViewAsType(source, R.id.unsentImgViewItems, "field 'imgUnsentViewItems'", ImageView.class);
    target.mOrderPager = Utils.findRequiredViewAsType(source, R.id.OrderViewPager, "field 'mOrderPager'", ViewPager.class);
    target.tabPager = Utils.findRequiredViewAsType(source, R.id.OrderTabPager, "field 'tabPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderBasketGksFragment target = this.target;
    // A second unbind call fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the fragment is no longer referenced from this object even if
    // a later step fails.
    this.target = null;

    target.txtOrderTotal = null;
    target.imgDeleteAllUnsent = null;
    target.imgSplitBill = null;
    target.btnSendOrder = null;
    target.imgViewItems = null;
    target.btnCheckout = null;
    target.imgDeleteAllSent = null;
    target.imgUnsentViewItems = null;
    target.mOrderPager = null;
    target.tabPager = null;
  }
}
