/*
 * Binds the unsent list and the empty label of an OrderBasketGksUnsentFragment to views found by
 * id, and clears them again. The constructor checks each view's presence and type through
 * findRequiredViewAsType. unbind drops the target and nulls both fields.
 */
package com.renvanor.mpos.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.utils.CustomTextView;

public class OrderBasketGksUnsentFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which marks the bindings as cleared.
   */
  private OrderBasketGksUnsentFragment target;

  @UiThread
  public OrderBasketGksUnsentFragment_ViewBinding(OrderBasketGksUnsentFragment target,
      View source) {
    this.target = target;

    target.unsentRecyclerView = Utils.findRequiredViewAsType(source, R.id.rvUnsent, "field 'unsentRecyclerView'", RecyclerView.class);
    target.lblNoItems = Utils.findRequiredViewAsType(source, R.id.lblNoItems, "field 'lblNoItems'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderBasketGksUnsentFragment target = this.target;
    // A second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.unsentRecyclerView = null;
    target.lblNoItems = null;
  }
}
