/*
 * Connects an ExhibitionActivity's view fields to the views inside a given root, and later
 * disconnects them. The constructor looks up each view by resource id in source and stores it into
 * the matching field of target, casting where a concrete type is needed. unbind then nulls every
 * one of those fields and forgets the target. The two must be called in that order, and unbind
 * only once, since a second call finds the target already cleared and throws.
 */
package com.renvanor.mpos.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gantner.recreatex.mpos.adyen.R;

public class ExhibitionActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. It becomes null in unbind, which is how a repeated
   * unbind is detected.
   */
  private ExhibitionActivity target;

  /**
   * Each lookup uses ButterKnife's required variant, so source must contain every listed id. A
   * missing id, or a view of another class, throws at once, and the quoted field text is used in
   * the error message. Lookups run in order, so the first failure stops binding and leaves the
   * later fields unset.
   */
  @UiThread
  public ExhibitionActivity_ViewBinding(ExhibitionActivity target, View source) {
    this.target = target;

    target.txtFromDate = Utils.findRequiredViewAsType(source, R.id.txtFromDate, "field 'txtFromDate'", TextView.class);
    target.txtCustomerName = Utils.findRequiredViewAsType(source, R.id.txtCustomerName, "field 'txtCustomerName'", TextView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    // The field txtBack is filled from the view with id txtHome, so the field name and the layout
    // id differ here.
    target.txtBack = Utils.findRequiredViewAsType(source, R.id.txtHome, "field 'txtBack'", TextView.class);
    target.txtToolbarTitle = Utils.findRequiredViewAsType(source, R.id.txtToolbarTitle, "field 'txtToolbarTitle'", TextView.class);
    target.txtNoPricegroupAvailable = Utils.findRequiredViewAsType(source, R.id.txtNoPricegroupAvailable, "field 'txtNoPricegroupAvailable'", TextView.class);
    target.txtCustomer = Utils.findRequiredViewAsType(source, R.id.txtCustomer, "field 'txtCustomer'", TextView.class);
    target.txtDate = Utils.findRequiredViewAsType(source, R.id.txtDate, "field 'txtDate'", TextView.class);
    target.txtDetails = Utils.findRequiredViewAsType(source, R.id.txtDetails, "field 'txtDetails'", TextView.class);
    target.txtTotal = Utils.findRequiredViewAsType(source, R.id.txtTotal, "field 'txtTotal'", TextView.class);
    target.txtTotalAmount = Utils.findRequiredViewAsType(source, R.id.txtTotalAmount, "field 'txtTotalAmount'", TextView.class);
    target.txtAvailableSeats = Utils.findRequiredViewAsType(source, R.id.txtAvailableSeats, "field 'txtAvailableSeats'", TextView.class);
    target.txtDateTime = Utils.findRequiredViewAsType(source, R.id.txtDateTime, "field 'txtDateTime'", TextView.class);
    target.txtFixedItems = Utils.findRequiredViewAsType(source, R.id.txtFixedItems, "field 'txtFixedItems'", TextView.class);
    target.txtOptionalItem = Utils.findRequiredViewAsType(source, R.id.txtOptionalItem, "field 'txtOptionalItem'", TextView.class);
    target.txtNoOptionsAvailable = Utils.findRequiredViewAsType(source, R.id.txtNoOptionsAvailable, "field 'txtNoOptionsAvailable'", TextView.class);
    target.txtNoTimeSlot = Utils.findRequiredViewAsType(source, R.id.txtNoTimeSlot, "field 'txtNoTimeSlot'", TextView.class);
    target.lblDiscount = Utils.findRequiredViewAsType(source, R.id.lblDiscount, "field 'lblDiscount'", TextView.class);
    target.txtDiscountAmount = Utils.findRequiredViewAsType(source, R.id.txtDiscountAmount, "field 'txtDiscountAmount'", TextView.class);
    target.ivSpinArrow = Utils.findRequiredViewAsType(source, R.id.ivSpinArrow, "field 'ivSpinArrow'", ImageView.class);
    target.spnTime = Utils.findRequiredViewAsType(source, R.id.spnTime, "field 'spnTime'", Spinner.class);
    target.rvOptPriceGroup = Utils.findRequiredViewAsType(source, R.id.rvOptPriceGroup, "field 'rvOptPriceGroup'", RecyclerView.class);
    target.rvPriceGroup = Utils.findRequiredViewAsType(source, R.id.rvPriceGroup, "field 'rvPriceGroup'", RecyclerView.class);
    target.btnScan = Utils.findRequiredViewAsType(source, R.id.btnScan, "field 'btnScan'", ImageView.class);
    target.imgProcess = Utils.findRequiredViewAsType(source, R.id.imgProcess, "field 'imgProcess'", ImageView.class);
    target.llRootLayout = Utils.findRequiredViewAsType(source, R.id.llRootLayout, "field 'llRootLayout'", LinearLayout.class);
    target.spnFixedItem = Utils.findRequiredViewAsType(source, R.id.spnFixedItem, "field 'spnFixedItem'", Spinner.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // These six fields take the view as a plain View without a cast, so any view class at these
    // ids is accepted.
    target.rplBasket = Utils.findRequiredView(source, R.id.rplBasket, "field 'rplBasket'");
    target.rplDiscount = Utils.findRequiredView(source, R.id.rplDiscount, "field 'rplDiscount'");
    target.rlFixedItem = Utils.findRequiredView(source, R.id.rlFixedItem, "field 'rlFixedItem'");
    target.llOptionHolder = Utils.findRequiredView(source, R.id.llOptionHolder, "field 'llOptionHolder'");
    target.llTotalHolder = Utils.findRequiredView(source, R.id.llTotalHolder, "field 'llTotalHolder'");
    target.rlDiscountHolder = Utils.findRequiredView(source, R.id.rlDiscountHolder, "field 'rlDiscountHolder'");
  }

  /**
   * Annotated CallSuper, so a subclass that overrides unbind has to call this version to get the
   * fields released.
   */
  @Override
  @CallSuper
  public void unbind() {
    ExhibitionActivity target = this.target;
    // A second unbind reaches this check with a null target and throws IllegalStateException
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the holder first marks this binding as used. The local copy is still needed to
    // reach the fields below.
    this.target = null;

    // Every field set in the constructor is nulled here, so the activity keeps no view references
    // after unbind. A field added to the constructor also has to be cleared in this list.
    target.txtFromDate = null;
    target.txtCustomerName = null;
    target.txtTitle = null;
    target.txtBack = null;
    target.txtToolbarTitle = null;
    target.txtNoPricegroupAvailable = null;
    target.txtCustomer = null;
    target.txtDate = null;
    target.txtDetails = null;
    target.txtTotal = null;
    target.txtTotalAmount = null;
    target.txtAvailableSeats = null;
    target.txtDateTime = null;
    target.txtFixedItems = null;
    target.txtOptionalItem = null;
    target.txtNoOptionsAvailable = null;
    target.txtNoTimeSlot = null;
    target.lblDiscount = null;
    target.txtDiscountAmount = null;
    target.ivSpinArrow = null;
    target.spnTime = null;
    target.rvOptPriceGroup = null;
    target.rvPriceGroup = null;
    target.btnScan = null;
    target.imgProcess = null;
    target.llRootLayout = null;
    target.spnFixedItem = null;
    target.toolbar = null;
    target.rplBasket = null;
    target.rplDiscount = null;
    target.rlFixedItem = null;
    target.llOptionHolder = null;
    target.llTotalHolder = null;
    target.rlDiscountHolder = null;
  }
}
