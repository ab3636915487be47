/*
 * Looks up the printer settings views by id in the inflated layout, fills the fragment fields that
 * PrinterSettingFragment uses during onCreateView, and sets them back to null on unbind. Each
 * lookup throws when the id is absent or the view has another type, and the message names the
 * field, so a layout change shows up at bind time and not later as a null view. The target
 * reference records whether the binding is still live.
 */
package com.renvanor.mpos.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gantner.recreatex.mpos.adyen.R;

public class PrinterSettingFragment_ViewBinding implements Unbinder {
  private PrinterSettingFragment target;

  @UiThread
  public PrinterSettingFragment_ViewBinding(PrinterSettingFragment target, View source) {
    this.target = target;

    target.txtPrintingInstance = Utils.findRequiredViewAsType(source, R.id.txtPrintingInstance, "field 'txtPrintingInstance'", TextView.class);
    // The id and the field name differ slightly here, so searching for one will not find the
    // other.
    target.txtEnablePopup = Utils.findRequiredViewAsType(source, R.id.txtSettingsEnablePopup, "field 'txtEnablePopup'", TextView.class);
    target.lblEnablePopup = Utils.findRequiredViewAsType(source, R.id.lblSettingEnablePopup, "field 'lblEnablePopup'", TextView.class);
    target.lblBluetoothPrinter = Utils.findRequiredViewAsType(source, R.id.lblBluetoothPrinter, "field 'lblBluetoothPrinter'", TextView.class);
    target.txtBluetoothPrinters = Utils.findRequiredViewAsType(source, R.id.txtBluetoothPrinters, "field 'txtBluetoothPrinters'", TextView.class);
    target.tbEnablePopup = Utils.findRequiredViewAsType(source, R.id.tbSettingEnablePopup, "field 'tbEnablePopup'", SwitchCompat.class);
    // Fetched as a plain View because the fragment only sets its click listener and enabled state.
    target.llBluetooth = Utils.findRequiredView(source, R.id.llBluetooth, "field 'llBluetooth'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PrinterSettingFragment target = this.target;
    // A second unbind throws here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtPrintingInstance = null;
    target.txtEnablePopup = null;
    target.lblEnablePopup = null;
    target.lblBluetoothPrinter = null;
    target.txtBluetoothPrinters = null;
    target.tbEnablePopup = null;
    target.llBluetooth = null;
  }
}
