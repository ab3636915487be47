/*
 * Looks up the payment screen's views by id in an inflated layout, assigns them to the fragment's
 * fields, and sets those fields back to null on unbind. Each lookup through Utils.findRequiredView
 * or findRequiredViewAsType throws when the id is absent or the view has another type, and the
 * message names the field, so a layout mismatch fails at bind time. The target reference is the
 * only state; it is live from construction until the single allowed unbind call.
 */
package com.renvanor.mpos.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gantner.recreatex.mpos.adyen.R;

public class PaymentFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind; null means this binding has already been
   * released.
   */
  private PaymentFragment target;

  @UiThread
  public PaymentFragment_ViewBinding(PaymentFragment target, View source) {
    this.target = target;

    target.tbPaymentStatus = Utils.findRequiredViewAsType(source, R.id.tbPaymentStatus, "field 'tbPaymentStatus'", SwitchCompat.class);
    target.llPaymentStatus = Utils.findRequiredView(source, R.id.llPaymentStatus, "field 'llPaymentStatus'");
    target.tbEPurse = Utils.findRequiredViewAsType(source, R.id.tbEPurse, "field 'tbEPurse'", SwitchCompat.class);
    target.llEPurse = Utils.findRequiredView(source, R.id.llEPurse, "field 'llEPurse'");
    target.cvIngenico = Utils.findRequiredViewAsType(source, R.id.cvIngenico, "field 'cvIngenico'", CardView.class);
    target.cvAdyen = Utils.findRequiredViewAsType(source, R.id.cvAdyen, "field 'cvAdyen'", CardView.class);
    target.rbIngenicoCard = Utils.findRequiredViewAsType(source, R.id.rbIngenicoCard, "field 'rbIngenicoCard'", RadioButton.class);
    target.rbAdyen = Utils.findRequiredViewAsType(source, R.id.rbAdyen, "field 'rbAdyen'", RadioButton.class);
    // The field name and the id it is read from differ by one letter, so renaming one does not
    // rename the other.
    target.llAdyenTerminal = Utils.findRequiredViewAsType(source, R.id.llAdyenTerminals, "field 'llAdyenTerminal'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentFragment target = this.target;
    // A second unbind throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbPaymentStatus = null;
    target.llPaymentStatus = null;
    target.tbEPurse = null;
    target.llEPurse = null;
    target.cvIngenico = null;
    target.cvAdyen = null;
    target.rbIngenicoCard = null;
    target.rbAdyen = null;
    target.llAdyenTerminal = null;
  }
}
