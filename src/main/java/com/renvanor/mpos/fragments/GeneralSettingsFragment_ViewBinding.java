/*
 * Fills 45 fields of the settings fragment from its layout when constructed: the setting captions,
 * tip and value labels, five toggle switches and the row containers. unbind sets the same 45
 * fields back to null. Both steps run through one held target reference, and that reference is the
 * only state. Every lookup is required, so the layout must define every id listed, with the class
 * each cast expects, or construction fails before the fragment can use any field.
 */
package com.renvanor.mpos.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gantner.recreatex.mpos.adyen.R;

public class GeneralSettingsFragment_ViewBinding implements Unbinder {
  /**
   * Set once by the constructor and nulled by the first unbind; null here means the bindings are
   * already gone.
   */
  private GeneralSettingsFragment target;

  /**
   * Needs source to be the inflated settings view. It returns only after all 45 lookups succeed,
   * and the first id that is absent or of the wrong class aborts the whole binding with an
   * exception naming the quoted field.
   */
  @UiThread
  public GeneralSettingsFragment_ViewBinding(GeneralSettingsFragment target, View source) {
    this.target = target;

    // The id on the right is what the layout must define; field and id names differ in several
    // places, so renaming one side without the other breaks the lookup.
    target.txtLanguages = Utils.findRequiredViewAsType(source, R.id.txtSettingLanguages, "field 'txtLanguages'", TextView.class);
    target.txtMenuType = Utils.findRequiredViewAsType(source, R.id.txtSettingMenuType, "field 'txtMenuType'", TextView.class);
    target.txtMenuSelection = Utils.findRequiredViewAsType(source, R.id.txtSettingMenuSelection, "field 'txtMenuSelection'", TextView.class);
    target.txtStartEventTracking = Utils.findRequiredViewAsType(source, R.id.txtStartEventTracking, "field 'txtStartEventTracking'", TextView.class);
    // The id here is txtSettignsForceSync, and txtConfigureService below uses
    // txtSettignsConfigureService; the lookup matches these exact spellings, whatever the fields
    // are called.
    target.txtForceSync = Utils.findRequiredViewAsType(source, R.id.txtSettignsForceSync, "field 'txtForceSync'", TextView.class);
    target.txtChangePin = Utils.findRequiredViewAsType(source, R.id.txtSettingsChangePin, "field 'txtChangePin'", TextView.class);
    target.txtLockApplicationExit = Utils.findRequiredViewAsType(source, R.id.txtSettingLockApplicationExit, "field 'txtLockApplicationExit'", TextView.class);
    target.txtAutoLock = Utils.findRequiredViewAsType(source, R.id.txtSettingsAutoLock, "field 'txtAutoLock'", TextView.class);
    target.txtShowClosingBalance = Utils.findRequiredViewAsType(source, R.id.txtSettingsShowClosingBalance, "field 'txtShowClosingBalance'", TextView.class);
    target.txtMoveTo = Utils.findRequiredViewAsType(source, R.id.txtSettingMoveTo, "field 'txtMoveTo'", TextView.class);
    target.txtDefaultCardMethod = Utils.findRequiredViewAsType(source, R.id.txtSettingsDefaultCardMethod, "field 'txtDefaultCardMethod'", TextView.class);
    target.txtSettingsDigitalWalletMode = Utils.findRequiredViewAsType(source, R.id.txtSettingsDigitalWalletMode, "field 'txtSettingsDigitalWalletMode'", TextView.class);
    target.txtDefaultPaymentMethod = Utils.findRequiredViewAsType(source, R.id.txtSettingDefaultPaymentMethod, "field 'txtDefaultPaymentMethod'", TextView.class);
    target.txtChangePaymentAmount = Utils.findRequiredViewAsType(source, R.id.txtSettingChangePaymentAmount, "field 'txtChangePaymentAmount'", TextView.class);
    target.txtArticleViewMode = Utils.findRequiredViewAsType(source, R.id.txtSettingArticleViewMode, "field 'txtArticleViewMode'", TextView.class);
    target.txtConfigureService = Utils.findRequiredViewAsType(source, R.id.txtSettignsConfigureService, "field 'txtConfigureService'", TextView.class);
    // The tip labels are all cast to TextView, so each of these ids must be a TextView or a
    // subclass of it.
    target.lblTipChangePin = Utils.findRequiredViewAsType(source, R.id.lblSettingTipChangePin, "field 'lblTipChangePin'", TextView.class);
    target.lblTipForceSync = Utils.findRequiredViewAsType(source, R.id.lblSettingTipForceSync, "field 'lblTipForceSync'", TextView.class);
    target.lblTipLanguages = Utils.findRequiredViewAsType(source, R.id.lblSettingTipLanguages, "field 'lblTipLanguages'", TextView.class);
    target.lblTipMenuSelection = Utils.findRequiredViewAsType(source, R.id.lblSettingTipMenuSelection, "field 'lblTipMenuSelection'", TextView.class);
    target.lblTipMenuType = Utils.findRequiredViewAsType(source, R.id.lblSettingTipMenuType, "field 'lblTipMenuType'", TextView.class);
    target.lblSettingTipPosSelection = Utils.findRequiredViewAsType(source, R.id.lblSettingTipPosSelection, "field 'lblSettingTipPosSelection'", TextView.class);
    target.lblStartEventTracking = Utils.findRequiredViewAsType(source, R.id.lblStartEventTracking, "field 'lblStartEventTracking'", TextView.class);
    target.lblShowClosingBalance = Utils.findRequiredViewAsType(source, R.id.lblSettingShowClosingBalance, "field 'lblShowClosingBalance'", TextView.class);
    target.lblSettingMoveTo = Utils.findRequiredViewAsType(source, R.id.lblSettingMoveTo, "field 'lblSettingMoveTo'", TextView.class);
    target.lblDefaultCardMethod = Utils.findRequiredViewAsType(source, R.id.lblSettingsDefaultCardMethod, "field 'lblDefaultCardMethod'", TextView.class);
    target.lblSettingsDigitalWalletMode = Utils.findRequiredViewAsType(source, R.id.lblSettingsDigitalWalletMode, "field 'lblSettingsDigitalWalletMode'", TextView.class);
    target.lblDefaultPaymentMethod = Utils.findRequiredViewAsType(source, R.id.lblSettingDefaultPaymentMethod, "field 'lblDefaultPaymentMethod'", TextView.class);
    target.lblDimScreenValue = Utils.findRequiredViewAsType(source, R.id.lblDimScreenValue, "field 'lblDimScreenValue'", TextView.class);
    target.lblCurrencySymbol = Utils.findRequiredViewAsType(source, R.id.lblCurrencySymbol, "field 'lblCurrencySymbol'", TextView.class);
    // This field is filled from the tip id lblSettingTipArticleViewMode, so any change to it means
    // editing that id in the layout.
    target.lblArticleViewMode = Utils.findRequiredViewAsType(source, R.id.lblSettingTipArticleViewMode, "field 'lblArticleViewMode'", TextView.class);
    target.lblTipConfigureService = Utils.findRequiredViewAsType(source, R.id.lblSettingTipConfigureService, "field 'lblTipConfigureService'", TextView.class);
    target.lblSettingsShopId = Utils.findRequiredViewAsType(source, R.id.lblSettingsShopId, "field 'lblSettingsShopId'", TextView.class);
    // The five toggles are cast to SwitchCompat; a view of any other class at these ids fails the
    // type check during construction.
    target.tbLockApplicationExit = Utils.findRequiredViewAsType(source, R.id.tbSettingLockApplicationExit, "field 'tbLockApplicationExit'", SwitchCompat.class);
    target.tbAutoLock = Utils.findRequiredViewAsType(source, R.id.tbSettingAutoLock, "field 'tbAutoLock'", SwitchCompat.class);
    target.tbShowClosingBalance = Utils.findRequiredViewAsType(source, R.id.tbSettingShowClosingBalance, "field 'tbShowClosingBalance'", SwitchCompat.class);
    target.tbChangePaymentAmount = Utils.findRequiredViewAsType(source, R.id.tbSettingChangePaymentAmount, "field 'tbChangePaymentAmount'", SwitchCompat.class);
    target.tbStartEventTracking = Utils.findRequiredViewAsType(source, R.id.tbStartEventTracking, "field 'tbStartEventTracking'", SwitchCompat.class);
    // Cast to LinearLayout, while the next three row containers are bound as plain View with no
    // type check.
    target.settingMoveToLayout = Utils.findRequiredViewAsType(source, R.id.llSettingMoveTo, "field 'settingMoveToLayout'", LinearLayout.class);
    target.llDefaultCardMethod = Utils.findRequiredView(source, R.id.llSettingDefaultCardMethod, "field 'llDefaultCardMethod'");
    target.llSettingDefaultDigitalWalletMode = Utils.findRequiredView(source, R.id.llSettingDefaultDigitalWalletMode, "field 'llSettingDefaultDigitalWalletMode'");
    target.llStartEventTracking = Utils.findRequiredView(source, R.id.llStartEventTracking, "field 'llStartEventTracking'");
    // The digital receipt row, its caption and its selected-mode label are as required as the
    // rest, so a layout without this row cannot be bound at all.
    target.llSettingDigitalReceipt = Utils.findRequiredViewAsType(source, R.id.llSettingDigitalReceipt, "field 'llSettingDigitalReceipt'", LinearLayout.class);
    target.txtDigitalReceipt = Utils.findRequiredViewAsType(source, R.id.txtDigitalReceipt, "field 'txtDigitalReceipt'", TextView.class);
    target.lblSelectedDigitalReceiptMode = Utils.findRequiredViewAsType(source, R.id.lblSelectedDigitalReceiptMode, "field 'lblSelectedDigitalReceiptMode'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target to a local first, so the field can be cleared before the views are
    // released.
    GeneralSettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the 45 fields in the same order the constructor set them. Any field added to the
    // constructor needs a matching line here, or the fragment keeps that view referenced after
    // unbind.
    target.txtLanguages = null;
    target.txtMenuType = null;
    target.txtMenuSelection = null;
    target.txtStartEventTracking = null;
    target.txtForceSync = null;
    target.txtChangePin = null;
    target.txtLockApplicationExit = null;
    target.txtAutoLock = null;
    target.txtShowClosingBalance = null;
    target.txtMoveTo = null;
    target.txtDefaultCardMethod = null;
    target.txtSettingsDigitalWalletMode = null;
    target.txtDefaultPaymentMethod = null;
    target.txtChangePaymentAmount = null;
    target.txtArticleViewMode = null;
    target.txtConfigureService = null;
    target.lblTipChangePin = null;
    target.lblTipForceSync = null;
    target.lblTipLanguages = null;
    target.lblTipMenuSelection = null;
    target.lblTipMenuType = null;
    target.lblSettingTipPosSelection = null;
    target.lblStartEventTracking = null;
    target.lblShowClosingBalance = null;
    target.lblSettingMoveTo = null;
    target.lblDefaultCardMethod = null;
    target.lblSettingsDigitalWalletMode = null;
    target.lblDefaultPaymentMethod = null;
    target.lblDimScreenValue = null;
    target.lblCurrencySymbol = null;
    target.lblArticleViewMode = null;
    target.lblTipConfigureService = null;
    target.lblSettingsShopId = null;
    target.tbLockApplicationExit = null;
    target.tbAutoLock = null;
    target.tbShowClosingBalance = null;
    target.tbChangePaymentAmount = null;
    target.tbStartEventTracking = null;
    target.settingMoveToLayout = null;
    target.llDefaultCardMethod = null;
    target.llSettingDefaultDigitalWalletMode = null;
    target.llStartEventTracking = null;
    target.llSettingDigitalReceipt = null;
    target.txtDigitalReceipt = null;
    target.lblSelectedDigitalReceiptMode = null;
  }
}
