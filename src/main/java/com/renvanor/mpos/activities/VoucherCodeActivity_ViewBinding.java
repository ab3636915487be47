/*
 * Binds VoucherCodeActivity's view fields to a layout and hooks two image buttons to activity
 * methods. The constructor looks up every view under source, and imgDone and imgClear call
 * validateVoucherCode and clearVoucherCode through debounced click listeners. Those two views are
 * also kept in this object, so unbind can detach their listeners after it has nulled the
 * activity's fields. A second unbind throws.
 */
package com.renvanor.mpos.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.utils.CustomButton;

public class VoucherCodeActivity_ViewBinding implements Unbinder {
  private VoucherCodeActivity target;

  /**
   * Kept so unbind can remove the click listener after the activity's own field has been nulled.
   */
  private View imgDoneView;

  private View imgClearView;

  @UiThread
  public VoucherCodeActivity_ViewBinding(final VoucherCodeActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.txtToolbarTitle = Utils.findRequiredViewAsType(source, R.id.txtToolbarTitle, "field 'txtToolbarTitle'", TextView.class);
    target.txtHome = Utils.findRequiredViewAsType(source, R.id.txtHome, "field 'txtHome'", TextView.class);
    target.tvBarcode = Utils.findRequiredViewAsType(source, R.id.tvBarcode, "field 'tvBarcode'", TextView.class);
    target.tvManual = Utils.findRequiredViewAsType(source, R.id.tvManual, "field 'tvManual'", TextView.class);
    // Several fields are bound to ids that differ from their names: frameCamera to
    // frame_cameraPreview, btnContinue to okBtn and btnCancel to cancelBtn.
    target.frameCamera = Utils.findRequiredViewAsType(source, R.id.frame_cameraPreview, "field 'frameCamera'", FrameLayout.class);
    target.edtCouponCode = Utils.findRequiredViewAsType(source, R.id.edtCouponCode, "field 'edtCouponCode'", EditText.class);
    target.btnContinue = Utils.findRequiredViewAsType(source, R.id.okBtn, "field 'btnContinue'", CustomButton.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.cancelBtn, "field 'btnCancel'", CustomButton.class);
    target.rlBarcode = Utils.findRequiredViewAsType(source, R.id.rlBarcode, "field 'rlBarcode'", RelativeLayout.class);
    target.rlManual = Utils.findRequiredViewAsType(source, R.id.rlManual, "field 'rlManual'", RelativeLayout.class);
    target.viewBarcodeBottom = Utils.findRequiredView(source, R.id.viewBarcodeBottom, "field 'viewBarcodeBottom'");
    target.viewManualBottom = Utils.findRequiredView(source, R.id.viewManualBottom, "field 'viewManualBottom'");
    target.llCodeHolder = Utils.findRequiredView(source, R.id.llCodeHolder, "field 'llCodeHolder'");
    // The view is looked up once and used both for the field and for the click listener. castView
    // checks that it is an ImageView before assigning it.
    view = Utils.findRequiredView(source, R.id.imgDone, "field 'imgDone' and method 'validateVoucherCode'");
    target.imgDone = Utils.castView(view, R.id.imgDone, "field 'imgDone'", ImageView.class);
    imgDoneView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on a later
    // main-thread pass, so a fast double tap calls validateVoucherCode once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.validateVoucherCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgClear, "field 'imgClear' and method 'clearVoucherCode'");
    target.imgClear = Utils.castView(view, R.id.imgClear, "field 'imgClear'", ImageView.class);
    imgClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clearVoucherCode();
      }
    });
    target.rvVoucherItems = Utils.findRequiredViewAsType(source, R.id.rvVoucherItems, "field 'rvVoucherItems'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoucherCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.txtToolbarTitle = null;
    target.txtHome = null;
    target.tvBarcode = null;
    target.tvManual = null;
    target.frameCamera = null;
    target.edtCouponCode = null;
    target.btnContinue = null;
    target.btnCancel = null;
    target.rlBarcode = null;
    target.rlManual = null;
    target.viewBarcodeBottom = null;
    target.viewManualBottom = null;
    target.llCodeHolder = null;
    target.imgDone = null;
    target.imgClear = null;
    target.rvVoucherItems = null;

    // Listeners are detached only after the fields are cleared, using the views this object kept,
    // because the activity's references are already null by then.
    imgDoneView.setOnClickListener(null);
    imgDoneView = null;
    imgClearView.setOnClickListener(null);
    imgClearView = null;
  }
}
