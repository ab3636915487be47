/*
 * Connects a CustomerSelectionActivity to the views of its layout through Butter Knife. The
 * constructor looks up each view by resource id under the given root and writes it into the
 * activity's fields, and unbind later sets those same fields back to null. The constructor must
 * finish before the activity reads any of these fields, and unbind can succeed only once per
 * binding object. Every lookup is required, so the root must contain each id, and each view must
 * have the stated class.
 */
package com.renvanor.mpos.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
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

public class CustomerSelectionActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity only between construction and unbind, and doubles as the flag unbind checks
   * to tell whether the binding is still live.
   */
  private CustomerSelectionActivity target;

  /**
   * Must run on the main thread, as the UiThread annotation states. Every id is searched for under
   * source. A missing id, or a view that fails the cast, throws an IllegalStateException that
   * names the field from the quoted description. Binding then stops at that line, and fields
   * assigned before it stay set.
   */
  @UiThread
  public CustomerSelectionActivity_ViewBinding(CustomerSelectionActivity target, View source) {
    this.target = target;

    // The quoted description names the target field, not the resource id, so a failure message
    // points to the field. A field's name need not match its id: txtTitle reads txtToolbarTitle,
    // and txtNfcError reads lblNfcError.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtToolbarTitle, "field 'txtTitle'", TextView.class);
    target.txtHome = Utils.findRequiredViewAsType(source, R.id.txtHome, "field 'txtHome'", TextView.class);
    target.txtNfcError = Utils.findRequiredViewAsType(source, R.id.lblNfcError, "field 'txtNfcError'", TextView.class);
    target.lblNfcMessage = Utils.findRequiredViewAsType(source, R.id.lblNfcMessage, "field 'lblNfcMessage'", TextView.class);
    // This field is typed as a plain Button, so any Button subclass in the layout passes the cast.
    target.btnScanWithAdyen = Utils.findRequiredViewAsType(source, R.id.btnScanWithAdyen, "field 'btnScanWithAdyen'", Button.class);
    target.lblCustomerDetails = Utils.findRequiredViewAsType(source, R.id.lblCustomerDetails, "field 'lblCustomerDetails'", TextView.class);
    target.txtBarcode = Utils.findRequiredViewAsType(source, R.id.tvBarcode, "field 'txtBarcode'", TextView.class);
    target.txtNfc = Utils.findRequiredViewAsType(source, R.id.tvNfc, "field 'txtNfc'", TextView.class);
    target.txtManual = Utils.findRequiredViewAsType(source, R.id.tvManual, "field 'txtManual'", TextView.class);
    target.txtCardNumber = Utils.findRequiredViewAsType(source, R.id.textCardNumber, "field 'txtCardNumber'", TextView.class);
    target.txtGuest = Utils.findRequiredViewAsType(source, R.id.txtGuest, "field 'txtGuest'", TextView.class);
    target.rvCustomers = Utils.findRequiredViewAsType(source, R.id.rvCustomers, "field 'rvCustomers'", RecyclerView.class);
    // frameCamera is filled from the frame_cameraPreview id, and the typed lookup requires a
    // FrameLayout there.
    target.frameCamera = Utils.findRequiredViewAsType(source, R.id.frame_cameraPreview, "field 'frameCamera'", FrameLayout.class);
    target.edtCheckoutBarcode = Utils.findRequiredViewAsType(source, R.id.edtCheckoutBarcode, "field 'edtCheckoutBarcode'", EditText.class);
    target.edtNewEmail = Utils.findRequiredViewAsType(source, R.id.edtNewEmail, "field 'edtNewEmail'", EditText.class);
    target.edtNewPersonFirstName = Utils.findRequiredViewAsType(source, R.id.edtNewPersonFirstName, "field 'edtNewPersonFirstName'", EditText.class);
    target.edtNewPersonName = Utils.findRequiredViewAsType(source, R.id.edtNewPersonName, "field 'edtNewPersonName'", EditText.class);
    target.rlAllowEmail = Utils.findRequiredViewAsType(source, R.id.rlAllowEmail, "field 'rlAllowEmail'", RelativeLayout.class);
    target.imgAllowEmail = Utils.findRequiredViewAsType(source, R.id.imgAllowEmail, "field 'imgAllowEmail'", ImageView.class);
    target.edtPersonName = Utils.findRequiredViewAsType(source, R.id.edtPersonName, "field 'edtPersonName'", EditText.class);
    target.edtPersonFirstName = Utils.findRequiredViewAsType(source, R.id.edtPersonFirstName, "field 'edtPersonFirstName'", EditText.class);
    target.edtZipcode = Utils.findRequiredViewAsType(source, R.id.edtZipcode, "field 'edtZipcode'", EditText.class);
    target.edtStreetName = Utils.findRequiredViewAsType(source, R.id.edtStreetName, "field 'edtStreetName'", EditText.class);
    // The okBtn and cancelBtn views are checked against CustomButton, so each must be that class
    // or a subclass. The field names differ from these ids.
    target.btnContinue = Utils.findRequiredViewAsType(source, R.id.okBtn, "field 'btnContinue'", CustomButton.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.cancelBtn, "field 'btnCancel'", CustomButton.class);
    target.rlBarcode = Utils.findRequiredViewAsType(source, R.id.rlBarcode, "field 'rlBarcode'", RelativeLayout.class);
    target.rlNfc = Utils.findRequiredViewAsType(source, R.id.rlNfc, "field 'rlNfc'", RelativeLayout.class);
    target.rlManual = Utils.findRequiredViewAsType(source, R.id.rlManual, "field 'rlManual'", RelativeLayout.class);
    // From here, the underline and holder views use findRequiredView, which requires the id to be
    // present but applies no cast. They are therefore assigned as plain View values.
    target.viewBarcodeBottom = Utils.findRequiredView(source, R.id.viewBarcodeBottom, "field 'viewBarcodeBottom'");
    target.viewNfcBottom = Utils.findRequiredView(source, R.id.viewNfcBottom, "field 'viewNfcBottom'");
    target.viewManualBottom = Utils.findRequiredView(source, R.id.viewManualBottom, "field 'viewManualBottom'");
    target.customerDetailsHolder = Utils.findRequiredView(source, R.id.customerDetailsHolder, "field 'customerDetailsHolder'");
    target.rlCardNumberHolder = Utils.findRequiredView(source, R.id.rlCardNumberHolder, "field 'rlCardNumberHolder'");
    target.llNewCustomerDetailsHolder = Utils.findRequiredView(source, R.id.llNewCustomerDetailsHolder, "field 'llNewCustomerDetailsHolder'");
    target.llCustomerDetailsHolder = Utils.findRequiredView(source, R.id.llCustomerDetailsHolder, "field 'llCustomerDetailsHolder'");
    target.svSearchHolder = Utils.findRequiredView(source, R.id.svSearchHolder, "field 'svSearchHolder'");
    target.llSearchHolder = Utils.findRequiredView(source, R.id.llSearchHolder, "field 'llSearchHolder'");
    target.rlCardNumber = Utils.findRequiredView(source, R.id.rlCardNumber, "field 'rlCardNumber'");
    target.rlNewCustomerSearchHolder = Utils.findRequiredView(source, R.id.rlNewCustomerSearchHolder, "field 'rlNewCustomerSearchHolder'");
    target.rlPersonSearchHolder = Utils.findRequiredView(source, R.id.rlPersonSearchHolder, "field 'rlPersonSearchHolder'");
    target.rlGuest = Utils.findRequiredView(source, R.id.rlGuest, "field 'rlGuest'");
    target.llActionButtons = Utils.findRequiredView(source, R.id.llActionButtons, "field 'llActionButtons'");
    // The four radio buttons return to typed lookups and must each be a RadioButton.
    target.rbCardNumber = Utils.findRequiredViewAsType(source, R.id.rbCardNumber, "field 'rbCardNumber'", RadioButton.class);
    target.rbNewCustomerDetails = Utils.findRequiredViewAsType(source, R.id.rbNewCustomerDetails, "field 'rbNewCustomerDetails'", RadioButton.class);
    target.rbCustomerDetails = Utils.findRequiredViewAsType(source, R.id.rbCustomerDetails, "field 'rbCustomerDetails'", RadioButton.class);
    target.rbGuest = Utils.findRequiredViewAsType(source, R.id.rbGuest, "field 'rbGuest'", RadioButton.class);
  }

  /**
   * Subclasses that override this must call through, as CallSuper requires.
   */
  @Override
  @CallSuper
  public void unbind() {
    CustomerSelectionActivity target = this.target;
    // The stored activity is read and cleared before any field is touched. A second call therefore
    // finds null and throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field the constructor assigned, 47 in all, is nulled here in the same order, so the
    // activity stops holding its views after unbind.
    target.toolbar = null;
    target.txtTitle = null;
    target.txtHome = null;
    target.txtNfcError = null;
    target.lblNfcMessage = null;
    target.btnScanWithAdyen = null;
    target.lblCustomerDetails = null;
    target.txtBarcode = null;
    target.txtNfc = null;
    target.txtManual = null;
    target.txtCardNumber = null;
    target.txtGuest = null;
    target.rvCustomers = null;
    target.frameCamera = null;
    target.edtCheckoutBarcode = null;
    target.edtNewEmail = null;
    target.edtNewPersonFirstName = null;
    target.edtNewPersonName = null;
    target.rlAllowEmail = null;
    target.imgAllowEmail = null;
    target.edtPersonName = null;
    target.edtPersonFirstName = null;
    target.edtZipcode = null;
    target.edtStreetName = null;
    target.btnContinue = null;
    target.btnCancel = null;
    target.rlBarcode = null;
    target.rlNfc = null;
    target.rlManual = null;
    target.viewBarcodeBottom = null;
    target.viewNfcBottom = null;
    target.viewManualBottom = null;
    target.customerDetailsHolder = null;
    target.rlCardNumberHolder = null;
    target.llNewCustomerDetailsHolder = null;
    target.llCustomerDetailsHolder = null;
    target.svSearchHolder = null;
    target.llSearchHolder = null;
    target.rlCardNumber = null;
    target.rlNewCustomerSearchHolder = null;
    target.rlPersonSearchHolder = null;
    target.rlGuest = null;
    target.llActionButtons = null;
    target.rbCardNumber = null;
    target.rbNewCustomerDetails = null;
    target.rbCustomerDetails = null;
    target.rbGuest = null;
  }
}
