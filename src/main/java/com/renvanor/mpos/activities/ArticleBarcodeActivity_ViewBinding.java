/*
 * Wires ArticleBarcodeActivity's view fields in one pass and tears them down in another. The
 * constructor looks each id up in the source view, checks its type and assigns it straight into
 * the activity's package-visible fields. unbind clears the stored target first and then sets the
 * same fields to null. The binding is single use: after unbind the target is gone and a second
 * call throws.
 */
package com.renvanor.mpos.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.utils.CustomButton;

/**
 * Fills ArticleBarcodeActivity's @BindView fields from the given root view. unbind() nulls them again.
 */
public class ArticleBarcodeActivity_ViewBinding implements Unbinder {
  private ArticleBarcodeActivity target;

  @UiThread
  public ArticleBarcodeActivity_ViewBinding(ArticleBarcodeActivity target, View source) {
    this.target = target;

    // Throws IllegalStateException naming the field when the id is missing from source or the view
    // has another type, so a layout without one of these ids fails at bind time.
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", Button.class);
    target.btnOk = Utils.findRequiredViewAsType(source, R.id.btnOk, "field 'btnOk'", Button.class);
    target.imgClear = Utils.findRequiredViewAsType(source, R.id.imgClear, "field 'imgClear'", ImageView.class);
    target.imgDone = Utils.findRequiredViewAsType(source, R.id.imgDone, "field 'imgDone'", ImageView.class);
    target.edtCode = Utils.findRequiredViewAsType(source, R.id.edtCode, "field 'edtCode'", EditText.class);
    target.frameCamera = Utils.findRequiredViewAsType(source, R.id.frameCamera, "field 'frameCamera'", FrameLayout.class);
    // These two holders are taken as plain View, with no type check.
    target.llButtonHolder = Utils.findRequiredView(source, R.id.llButtonHolder, "field 'llButtonHolder'");
    target.llCodeHolder = Utils.findRequiredView(source, R.id.llCodeHolder, "field 'llCodeHolder'");
    target.rvArticles = Utils.findRequiredViewAsType(source, R.id.rvArticles, "field 'rvArticles'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.txtHome = Utils.findRequiredViewAsType(source, R.id.txtHome, "field 'txtHome'", TextView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.txtMessageScanBarcode = Utils.findRequiredViewAsType(source, R.id.txtMessageScanBarcode, "field 'txtMessageScanBarcode'", TextView.class);
    target.btnBarCodeScan = Utils.findRequiredViewAsType(source, R.id.btnBarCodeScan, "field 'btnBarCodeScan'", CustomButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field nulled before the views are cleared, so a
    // repeated unbind hits the exception instead of clearing twice.
    ArticleBarcodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the references lets the views be collected while the activity object is still
    // alive.
    target.btnCancel = null;
    target.btnOk = null;
    target.imgClear = null;
    target.imgDone = null;
    target.edtCode = null;
    target.frameCamera = null;
    target.llButtonHolder = null;
    target.llCodeHolder = null;
    target.rvArticles = null;
    target.toolbar = null;
    target.txtHome = null;
    target.txtTitle = null;
    target.txtMessageScanBarcode = null;
    target.btnBarCodeScan = null;
  }
}
