/*
 * Binds DigitalWalletActivity's view fields with Butter Knife. The constructor resolves every id
 * under the source root and stores the views on the activity, and unbind nulls them again and
 * drops the activity reference. All lookups are required, so construction fails with an
 * IllegalStateException at the first id that is absent or of the wrong class, and later fields
 * stay unset. Construction runs on the main thread and must finish before the activity touches
 * these fields, and unbind succeeds only once.
 */
package com.renvanor.mpos.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.utils.CustomButton;

public class DigitalWalletActivity_ViewBinding implements Unbinder {
  /**
   * Non-null exactly while the binding is live. unbind tests this field and clears it.
   */
  private DigitalWalletActivity target;

  @UiThread
  public DigitalWalletActivity_ViewBinding(DigitalWalletActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtToolbarTitle, "field 'txtTitle'", TextView.class);
    target.txtHome = Utils.findRequiredViewAsType(source, R.id.txtHome, "field 'txtHome'", TextView.class);
    target.tvBarcode = Utils.findRequiredViewAsType(source, R.id.tvBarcode, "field 'tvBarcode'", TextView.class);
    target.tvManual = Utils.findRequiredViewAsType(source, R.id.tvManual, "field 'tvManual'", TextView.class);
    target.frameCamera = Utils.findRequiredViewAsType(source, R.id.frame_cameraPreview, "field 'frameCamera'", FrameLayout.class);
    target.edtCardNumber = Utils.findRequiredViewAsType(source, R.id.edtCardNumber, "field 'edtCardNumber'", EditText.class);
    target.imgDone = Utils.findRequiredViewAsType(source, R.id.imgDone, "field 'imgDone'", ImageView.class);
    target.imgClear = Utils.findRequiredViewAsType(source, R.id.imgClear, "field 'imgClear'", ImageView.class);
    // okBtn, btnScanWithAdyen and cancelBtn are all checked against CustomButton, so each must be
    // that class or a subclass in this layout. The customer selection binding, by contrast,
    // accepts btnScanWithAdyen as a plain Button.
    target.btnContinue = Utils.findRequiredViewAsType(source, R.id.okBtn, "field 'btnContinue'", CustomButton.class);
    target.btnScanWithAdyen = Utils.findRequiredViewAsType(source, R.id.btnScanWithAdyen, "field 'btnScanWithAdyen'", CustomButton.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.cancelBtn, "field 'btnCancel'", CustomButton.class);
    target.rlBarcode = Utils.findRequiredViewAsType(source, R.id.rlBarcode, "field 'rlBarcode'", RelativeLayout.class);
    target.rlManual = Utils.findRequiredViewAsType(source, R.id.rlManual, "field 'rlManual'", RelativeLayout.class);
    target.llWalletInformation = Utils.findRequiredViewAsType(source, R.id.llWalletInformation, "field 'llWalletInformation'", LinearLayout.class);
    // llCodeHolder and the three underline views use the untyped lookup. Their presence is
    // required, but any View class is accepted.
    target.llCodeHolder = Utils.findRequiredView(source, R.id.llCodeHolder, "field 'llCodeHolder'");
    target.viewBarcodeBottom = Utils.findRequiredView(source, R.id.viewBarcodeBottom, "field 'viewBarcodeBottom'");
    target.viewManualBottom = Utils.findRequiredView(source, R.id.viewManualBottom, "field 'viewManualBottom'");
    target.viewNfcBottom = Utils.findRequiredView(source, R.id.viewNfcBottom, "field 'viewNfcBottom'");
    // These NFC labels resolve the txtNfcError and txtNfcMessage ids, which are different ids from
    // the lblNfc ones the customer selection binding reads.
    target.txtNfcError = Utils.findRequiredViewAsType(source, R.id.txtNfcError, "field 'txtNfcError'", TextView.class);
    target.txtNfcMessage = Utils.findRequiredViewAsType(source, R.id.txtNfcMessage, "field 'txtNfcMessage'", TextView.class);
    target.txtCardNumber = Utils.findRequiredViewAsType(source, R.id.txtCardNumber, "field 'txtCardNumber'", TextView.class);
    target.txtBalance = Utils.findRequiredViewAsType(source, R.id.txtBalance, "field 'txtBalance'", TextView.class);
    target.llDwMode = Utils.findRequiredViewAsType(source, R.id.llDwMode, "field 'llDwMode'", LinearLayout.class);
    target.txtDwMode = Utils.findRequiredViewAsType(source, R.id.txtDwMode, "field 'txtDwMode'", TextView.class);
    target.txtCreditLimit = Utils.findRequiredViewAsType(source, R.id.txtCreditLimit, "field 'txtCreditLimit'", TextView.class);
    target.imgCreditLimitActive = Utils.findRequiredViewAsType(source, R.id.imgCreditLimitActive, "field 'imgCreditLimitActive'", ImageView.class);
    // The credit-limit state has two required views, an ImageView and a CheckBox, each bound on
    // its own.
    target.chkCreditLimitActive = Utils.findRequiredViewAsType(source, R.id.chkCreditLimitActive, "field 'chkCreditLimitActive'", CheckBox.class);
    // rlNfc is fetched untyped here, whereas the rlBarcode and rlManual rows above are cast to
    // RelativeLayout.
    target.rlNfc = Utils.findRequiredView(source, R.id.rlNfc, "field 'rlNfc'");
    target.rvCustomers = Utils.findRequiredViewAsType(source, R.id.rvCustomers, "field 'rvCustomers'", RecyclerView.class);
    target.llLinkedCards = Utils.findRequiredViewAsType(source, R.id.llLinkedCards, "field 'llLinkedCards'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The stored activity is taken and cleared first, so a repeated unbind throws rather than
    // nulling the fields twice. Overriding subclasses must call through.
    DigitalWalletActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All 31 fields the constructor assigned are nulled, which releases the views from the
    // activity.
    target.toolbar = null;
    target.txtTitle = null;
    target.txtHome = null;
    target.tvBarcode = null;
    target.tvManual = null;
    target.frameCamera = null;
    target.edtCardNumber = null;
    target.imgDone = null;
    target.imgClear = null;
    target.btnContinue = null;
    target.btnScanWithAdyen = null;
    target.btnCancel = null;
    target.rlBarcode = null;
    target.rlManual = null;
    target.llWalletInformation = null;
    target.llCodeHolder = null;
    target.viewBarcodeBottom = null;
    target.viewManualBottom = null;
    target.viewNfcBottom = null;
    target.txtNfcError = null;
    target.txtNfcMessage = null;
    target.txtCardNumber = null;
    target.txtBalance = null;
    target.llDwMode = null;
    target.txtDwMode = null;
    target.txtCreditLimit = null;
    target.imgCreditLimitActive = null;
    target.chkCreditLimitActive = null;
    target.rlNfc = null;
    target.rvCustomers = null;
    target.llLinkedCards = null;
  }
}
