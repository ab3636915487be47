/*
 * Connects CouponCodeActivity's view fields to views in an inflated layout and disconnects them
 * again. The constructor looks up each id under source and assigns the typed view to the target's
 * field, and unbind sets each field back to null.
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
import butterknife.internal.Utils;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.utils.CustomButton;

/**
 * Holds the activity as its target until unbind, which clears it.
 */
public class CouponCodeActivity_ViewBinding implements Unbinder {
    private CouponCodeActivity target;

    @UiThread
    public CouponCodeActivity_ViewBinding(CouponCodeActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mTxtTitle = Utils.findRequiredViewAsType(source, R.id.txtToolbarTitle, "field 'mTxtTitle'", TextView.class);
        target.mTxtHome = Utils.findRequiredViewAsType(source, R.id.txtHome, "field 'mTxtHome'", TextView.class);
        target.tvBarcode = Utils.findRequiredViewAsType(source, R.id.tvBarcode, "field 'tvBarcode'", TextView.class);
        target.tvManual = Utils.findRequiredViewAsType(source, R.id.tvManual, "field 'tvManual'", TextView.class);
        target.frameCamera = Utils.findRequiredViewAsType(source, R.id.frame_cameraPreview, "field 'frameCamera'", FrameLayout.class);
        target.edtCouponCode = Utils.findRequiredViewAsType(source, R.id.edtCouponCode, "field 'edtCouponCode'", EditText.class);
        target.imgDone = Utils.findRequiredViewAsType(source, R.id.imgDone, "field 'imgDone'", ImageView.class);
        target.imgClear = Utils.findRequiredViewAsType(source, R.id.imgClear, "field 'imgClear'", ImageView.class);
        target.btnContinue = Utils.findRequiredViewAsType(source, R.id.okBtn, "field 'btnContinue'", CustomButton.class);
        target.btnCancel = Utils.findRequiredViewAsType(source, R.id.cancelBtn, "field 'btnCancel'", CustomButton.class);
        target.rlBarcode = Utils.findRequiredViewAsType(source, R.id.rlBarcode, "field 'rlBarcode'", RelativeLayout.class);
        target.rlManual = Utils.findRequiredViewAsType(source, R.id.rlManual, "field 'rlManual'", RelativeLayout.class);
        // These four are bound as plain View because the activity declares them as View, so no
        // type check is needed.
        target.viewBarcodeBottom = Utils.findRequiredView(source, R.id.viewBarcodeBottom, "field 'viewBarcodeBottom'");
        target.viewManualBottom = Utils.findRequiredView(source, R.id.viewManualBottom, "field 'viewManualBottom'");
        target.llCouponCodeHolder = Utils.findRequiredView(source, R.id.llCouponCodeHolder, "field 'llCouponCodeHolder'");
        target.rvCouoponItems = Utils.findRequiredViewAsType(source, R.id.rvCouponItems, "field 'rvCouoponItems'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CouponCodeActivity target = this.target;
        // A second unbind throws instead of failing silently, because target is set to null right
        // after this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Setting every bound field to null stops the activity from holding views after unbind;
        // any field used afterwards will be null.
        target.mToolbar = null;
        target.mTxtTitle = null;
        target.mTxtHome = null;
        target.tvBarcode = null;
        target.tvManual = null;
        target.frameCamera = null;
        target.edtCouponCode = null;
        target.imgDone = null;
        target.imgClear = null;
        target.btnContinue = null;
        target.btnCancel = null;
        target.rlBarcode = null;
        target.rlManual = null;
        target.viewBarcodeBottom = null;
        target.viewManualBottom = null;
        target.llCouponCodeHolder = null;
        target.rvCouoponItems = null;
    }
}
