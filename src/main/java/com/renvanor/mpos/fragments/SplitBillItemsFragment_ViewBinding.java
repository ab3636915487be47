/*
 * Copies references to the views of an inflated split-bill layout into the fields of a
 * SplitBillItemsFragment, and later clears them again. The constructor looks up each view by id in
 * the given root and assigns it straight into the fragment, so those fields are filled as soon as
 * the binding object exists. unbind reverses this. It must be called at most once after
 * construction, because a second call finds the target already cleared and throws.
 */
package com.renvanor.mpos.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.controls.RippleView;
import com.renvanor.mpos.utils.CustomTextView;

public class SplitBillItemsFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from the constructor until unbind runs, and null afterwards; unbind relies on this
     * to detect a repeated call.
     */
    private SplitBillItemsFragment target;

    @UiThread
    public SplitBillItemsFragment_ViewBinding(SplitBillItemsFragment target, View source) {
        this.target = target;

        // Each lookup needs the id to exist under source with the given type, or ButterKnife
        // throws; the quoted text names the field in that error.
        target.txtSplitBillTotalAmount = Utils.findRequiredViewAsType(source, R.id.txtSplitBillTotalAmount, "field 'txtSplitBillTotalAmount'", CustomTextView.class);
        target.lblTotalAmount = Utils.findRequiredViewAsType(source, R.id.lblTotalAmount, "field 'lblTotalAmount'", CustomTextView.class);
        // This divider is bound as a plain View, so no type check is made for it.
        target.viewBalanceDiv = Utils.findRequiredView(source, R.id.viewBalanceDiv, "field 'viewBalanceDiv'");
        target.txtSplitBillAmount = Utils.findRequiredViewAsType(source, R.id.txtSplitBillAmount, "field 'txtSplitBillAmount'", CustomTextView.class);
        target.lblSplitBillAmount = Utils.findRequiredViewAsType(source, R.id.lblSplitBillAmount, "field 'lblSplitBillAmount'", CustomTextView.class);
        target.llClosingBalance = Utils.findRequiredViewAsType(source, R.id.llClosingBalance, "field 'llClosingBalance'", LinearLayout.class);
        target.chkSplitBillSelectAll = Utils.findRequiredViewAsType(source, R.id.chkSplitBillSelectAll, "field 'chkSplitBillSelectAll'", CheckBox.class);
        target.lblSelectItemToCheckout = Utils.findRequiredViewAsType(source, R.id.lblSelectItemToCheckout, "field 'lblSelectItemToCheckout'", CustomTextView.class);
        target.llSelectAll = Utils.findRequiredViewAsType(source, R.id.llSelectAll, "field 'llSelectAll'", LinearLayout.class);
        target.rvSplitBill = Utils.findRequiredViewAsType(source, R.id.rvSplitBill, "field 'rvSplitBill'", RecyclerView.class);
        target.rplMoveOrder = Utils.findRequiredViewAsType(source, R.id.rplMoveOrder, "field 'rplMoveOrder'", RippleView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The reference is read into a local and the field is nulled before the views are cleared,
        // so any later unbind call hits the null check and throws instead of clearing twice.
        SplitBillItemsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field drops the fragment's references to the old view tree, so it is not
        // kept alive once the view is gone.
        target.txtSplitBillTotalAmount = null;
        target.lblTotalAmount = null;
        target.viewBalanceDiv = null;
        target.txtSplitBillAmount = null;
        target.lblSplitBillAmount = null;
        target.llClosingBalance = null;
        target.chkSplitBillSelectAll = null;
        target.lblSelectItemToCheckout = null;
        target.llSelectAll = null;
        target.rvSplitBill = null;
        target.rplMoveOrder = null;
    }
}
