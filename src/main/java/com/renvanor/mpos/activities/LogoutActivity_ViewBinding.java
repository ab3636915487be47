/*
 * Attaches the views of the logout screen to fields of a LogoutActivity and later detaches them.
 * The constructor looks up each view by resource ID under the given source view and stores it on
 * the target. unbind then sets those same fields to null, so the activity stops holding its views.
 * Each instance can be unbound only once: a second call finds the target already cleared and
 * throws.
 */
package com.renvanor.mpos.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gantner.recreatex.mpos.adyen.R;

public class LogoutActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity from construction until unbind. Its null value marks that this binding was
   * already cleared.
   */
  private LogoutActivity target;

  @UiThread
  public LogoutActivity_ViewBinding(LogoutActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the quoted field when the ID is absent
    // from source or the view is not of the given class. A layout edit that drops or retypes a
    // view therefore fails here, not later as a null dereference.
    target.txtHome = Utils.findRequiredViewAsType(source, R.id.txtHome, "field 'txtHome'", TextView.class);
    target.txtToolbarTitle = Utils.findRequiredViewAsType(source, R.id.txtToolbarTitle, "field 'txtToolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.imgCash = Utils.findRequiredViewAsType(source, R.id.imgCash, "field 'imgCash'", ImageView.class);
    target.imgCard = Utils.findRequiredViewAsType(source, R.id.imgCard, "field 'imgCard'", ImageView.class);
    target.rbKeepShift = Utils.findRequiredViewAsType(source, R.id.rbKeepShift, "field 'rbKeepShift'", RadioButton.class);
    target.rbCloseShift = Utils.findRequiredViewAsType(source, R.id.rbCloseShift, "field 'rbCloseShift'", RadioButton.class);
    target.edtWaiterPin = Utils.findRequiredViewAsType(source, R.id.edtWaiterPin, "field 'edtWaiterPin'", EditText.class);
    target.edtCash = Utils.findRequiredViewAsType(source, R.id.edtCash, "field 'edtCash'", EditText.class);
    target.edtCard = Utils.findRequiredViewAsType(source, R.id.edtCard, "field 'edtCard'", EditText.class);
    target.edtInvoice = Utils.findRequiredViewAsType(source, R.id.edtInvoice, "field 'edtInvoice'", EditText.class);
    target.edtTab = Utils.findRequiredViewAsType(source, R.id.edtTab, "field 'edtTab'", EditText.class);
    target.lblCash = Utils.findRequiredViewAsType(source, R.id.lblCash, "field 'lblCash'", TextView.class);
    target.lblClosingBalance = Utils.findRequiredViewAsType(source, R.id.lblClosingBalance, "field 'lblClosingBalance'", TextView.class);
    target.lblCard = Utils.findRequiredViewAsType(source, R.id.lblCard, "field 'lblCard'", TextView.class);
    target.btnOk = Utils.findRequiredViewAsType(source, R.id.btnOk, "field 'btnOk'", Button.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", Button.class);
    // The holder containers are bound as plain View with no class check. Any view kind with these
    // IDs is accepted; only their presence is required.
    target.llClosingBalanceHolder = Utils.findRequiredView(source, R.id.llClosingBalanceHolder, "field 'llClosingBalanceHolder'");
    target.llCashHolder = Utils.findRequiredView(source, R.id.llCashHolder, "field 'llCashHolder'");
    target.llCardHolder = Utils.findRequiredView(source, R.id.llCardHolder, "field 'llCardHolder'");
    target.llInvoiceHolder = Utils.findRequiredView(source, R.id.llInvoiceHolder, "field 'llInvoiceHolder'");
    target.llTabHolder = Utils.findRequiredView(source, R.id.llTabHolder, "field 'llTabHolder'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LogoutActivity target = this.target;
    // The target is copied to a local before the field is cleared, so the nulling below still
    // reaches the activity. A repeated call sees null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is reset here. A view added to the constructor needs a
    // matching line here, or the activity keeps it after unbinding.
    target.txtHome = null;
    target.txtToolbarTitle = null;
    target.toolbar = null;
    target.imgCash = null;
    target.imgCard = null;
    target.rbKeepShift = null;
    target.rbCloseShift = null;
    target.edtWaiterPin = null;
    target.edtCash = null;
    target.edtCard = null;
    target.edtInvoice = null;
    target.edtTab = null;
    target.lblCash = null;
    target.lblClosingBalance = null;
    target.lblCard = null;
    target.btnOk = null;
    target.btnCancel = null;
    target.llClosingBalanceHolder = null;
    target.llCashHolder = null;
    target.llCardHolder = null;
    target.llInvoiceHolder = null;
    target.llTabHolder = null;
  }
}
