/*
 * Connects GiftCardActivity's annotated view fields to the views in a layout and clears them
 * again. The constructor looks up each id under source and assigns it to the matching field,
 * checking the class where the field is typed; unbind then nulls those same fields and can run
 * only once.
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

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.utils.CustomButton;

public class GiftCardActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are bound; null after unbind, which marks the bindings as cleared.
   */
  private GiftCardActivity target;

  /**
   * Each lookup is required: a missing id, or a view of the wrong class for the typed lookups,
   * makes construction fail with a message naming the field.
   */
  @UiThread
  public GiftCardActivity_ViewBinding(GiftCardActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtToolbarTitle, "field 'txtTitle'", TextView.class);
    target.txtHome = Utils.findRequiredViewAsType(source, R.id.txtHome, "field 'txtHome'", TextView.class);
    target.tvBarcode = Utils.findRequiredViewAsType(source, R.id.tvBarcode, "field 'tvBarcode'", TextView.class);
    target.tvManual = Utils.findRequiredViewAsType(source, R.id.tvManual, "field 'tvManual'", TextView.class);
    target.frameCamera = Utils.findRequiredViewAsType(source, R.id.frame_cameraPreview, "field 'frameCamera'", FrameLayout.class);
    target.edtGiftCardNumber = Utils.findRequiredViewAsType(source, R.id.edtGiftCardNumber, "field 'edtGiftCardNumber'", EditText.class);
    target.imgDone = Utils.findRequiredViewAsType(source, R.id.imgDone, "field 'imgDone'", ImageView.class);
    target.imgClear = Utils.findRequiredViewAsType(source, R.id.imgClear, "field 'imgClear'", ImageView.class);
    target.btnContinue = Utils.findRequiredViewAsType(source, R.id.okBtn, "field 'btnContinue'", CustomButton.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.cancelBtn, "field 'btnCancel'", CustomButton.class);
    target.rlBarcode = Utils.findRequiredViewAsType(source, R.id.rlBarcode, "field 'rlBarcode'", RelativeLayout.class);
    target.rlManual = Utils.findRequiredViewAsType(source, R.id.rlManual, "field 'rlManual'", RelativeLayout.class);
    // These fields are plain View, so no class check is done for them.
    target.llCodeHolder = Utils.findRequiredView(source, R.id.llCodeHolder, "field 'llCodeHolder'");
    target.viewBarcodeBottom = Utils.findRequiredView(source, R.id.viewBarcodeBottom, "field 'viewBarcodeBottom'");
    target.viewManualBottom = Utils.findRequiredView(source, R.id.viewManualBottom, "field 'viewManualBottom'");
    target.viewNfcBottom = Utils.findRequiredView(source, R.id.viewNfcBottom, "field 'viewNfcBottom'");
    target.txtNfcError = Utils.findRequiredViewAsType(source, R.id.txtNfcError, "field 'txtNfcError'", TextView.class);
    target.txtNfcMessage = Utils.findRequiredViewAsType(source, R.id.txtNfcMessage, "field 'txtNfcMessage'", TextView.class);
    target.rlNfc = Utils.findRequiredView(source, R.id.rlNfc, "field 'rlNfc'");
  }

  /**
   * Subclasses must call this because of CallSuper. The target is taken and nulled first, so a
   * second call throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    GiftCardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the activity holds no views after unbind.
    target.toolbar = null;
    target.txtTitle = null;
    target.txtHome = null;
    target.tvBarcode = null;
    target.tvManual = null;
    target.frameCamera = null;
    target.edtGiftCardNumber = null;
    target.imgDone = null;
    target.imgClear = null;
    target.btnContinue = null;
    target.btnCancel = null;
    target.rlBarcode = null;
    target.rlManual = null;
    target.llCodeHolder = null;
    target.viewBarcodeBottom = null;
    target.viewManualBottom = null;
    target.viewNfcBottom = null;
    target.txtNfcError = null;
    target.txtNfcMessage = null;
    target.rlNfc = null;
  }
}
