/*
 * Connects each view field of CheckoutActivity to its widget inside a laid-out view tree, and
 * later clears those fields again. The constructor looks up every id under the given root view and
 * stores the result in the activity's package-visible fields. Where a type is given, the result is
 * cast to it first. unbind reverses this by nulling the same fields. The constructor must run on
 * the UI thread once the layout holding all these ids is in place, and unbind may succeed only
 * once per binding.
 */
package com.renvanor.mpos.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.utils.CustomTextView;

/**
 * The activity reference held here also serves as the "still bound" marker that unbind checks.
 */
public class CheckoutActivity_ViewBinding implements Unbinder {
    /**
     * This is non-null from construction until the first unbind and null afterwards, which is what
     * makes a second unbind throw.
     */
    private CheckoutActivity activity;

    /**
     * Every lookup is required. If an id is absent under view, or the found view is not of the
     * stated class, the call throws IllegalStateException, naming the field through the quoted
     * description. So one missing widget fails the whole bind rather than leaving a null field
     * behind.
     */
    @UiThread
    public CheckoutActivity_ViewBinding(CheckoutActivity activity, View view) {
        this.activity = activity;
        activity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        activity.lblDiscountAmount = Utils.findRequiredViewAsType(view, R.id.lblDiscountAmount, "field 'lblDiscountAmount'", TextView.class);
        // The layout id (tvTotalAmount) and the field name (txtTotalAmount) differ here, so
        // renaming either side means editing this line. The description string follows the field,
        // not the id.
        activity.txtTotalAmount = Utils.findRequiredViewAsType(view, R.id.tvTotalAmount, "field 'txtTotalAmount'", TextView.class);
        activity.lblCustomer = Utils.findRequiredViewAsType(view, R.id.lblCustomer, "field 'lblCustomer'", TextView.class);
        activity.tvCustomer = Utils.findRequiredViewAsType(view, R.id.tvCustomer, "field 'tvCustomer'", TextView.class);
        activity.lblPaymentMode = Utils.findRequiredViewAsType(view, R.id.lblPaymentMode, "field 'lblPaymentMode'", TextView.class);
        activity.lblCash = Utils.findRequiredViewAsType(view, R.id.lblCash, "field 'lblCash'", TextView.class);
        activity.lblOtherCards = Utils.findRequiredViewAsType(view, R.id.lblOtherCards, "field 'lblOtherCards'", TextView.class);
        activity.lblGoToAccount = Utils.findRequiredViewAsType(view, R.id.lblGoToAccount, "field 'lblGoToAccount'", TextView.class);
        activity.lblInvoice = Utils.findRequiredViewAsType(view, R.id.lblInvoice, "field 'lblInvoice'", TextView.class);
        activity.lblCashPay = Utils.findRequiredViewAsType(view, R.id.lblCashPay, "field 'lblCashPay'", TextView.class);
        activity.lblOtherCardsPay = Utils.findRequiredViewAsType(view, R.id.lblOtherCardsPay, "field 'lblOtherCardsPay'", TextView.class);
        activity.lblGoToAccountPay = Utils.findRequiredViewAsType(view, R.id.lblGoToAccountPay, "field 'lblGoToAccountPay'", TextView.class);
        activity.lblInvoicePay = Utils.findRequiredViewAsType(view, R.id.lblInvoicePay, "field 'lblInvoicePay'", TextView.class);
        activity.lblToBeReturned = Utils.findRequiredViewAsType(view, R.id.lblToBeReturned, "field 'lblToBeReturned'", TextView.class);
        activity.txtHome = Utils.findRequiredViewAsType(view, R.id.txtHome, "field 'txtHome'", TextView.class);
        activity.txtToolbarTitle = Utils.findRequiredViewAsType(view, R.id.txtToolbarTitle, "field 'txtToolbarTitle'", TextView.class);
        // This is another id/field mismatch: tvToBeReturned fills txtToBeReturned.
        activity.txtToBeReturned = Utils.findRequiredViewAsType(view, R.id.tvToBeReturned, "field 'txtToBeReturned'", TextView.class);
        activity.txtDiscountAmount = Utils.findRequiredViewAsType(view, R.id.txtDiscountAmount, "field 'txtDiscountAmount'", TextView.class);
        activity.txtTotal = Utils.findRequiredViewAsType(view, R.id.txtTotal, "field 'txtTotal'", TextView.class);
        activity.imgCheckoutScan = Utils.findRequiredViewAsType(view, R.id.imgCheckoutScan, "field 'imgCheckoutScan'", ImageView.class);
        activity.imgCash = Utils.findRequiredViewAsType(view, R.id.imgCash, "field 'imgCash'", ImageView.class);
        activity.imgCard = Utils.findRequiredViewAsType(view, R.id.imgCard, "field 'imgCard'", ImageView.class);
        activity.imgGotoAccount = Utils.findRequiredViewAsType(view, R.id.imgGotoAccount, "field 'imgGotoAccount'", ImageView.class);
        activity.imgInvoice = Utils.findRequiredViewAsType(view, R.id.imgInvoice, "field 'imgInvoice'", ImageView.class);
        activity.btnCheckoutPaymentDone = Utils.findRequiredViewAsType(view, R.id.btnCheckoutPaymentDone, "field 'btnCheckoutPaymentDone'", CustomTextView.class);
        // From here the untyped findRequiredView is used, which returns a plain View with no cast
        // check. These fields must therefore be declared as View (or a supertype of it) in the
        // activity.
        activity.rplBasket = Utils.findRequiredView(view, R.id.rplBasket, "field 'rplBasket'");
        activity.cardCash = Utils.findRequiredView(view, R.id.cardCash, "field 'cardCash'");
        activity.cardOtherCards = Utils.findRequiredView(view, R.id.cardOtherCards, "field 'cardOtherCards'");
        activity.cardGoToAccount = Utils.findRequiredView(view, R.id.cardGoToAccount, "field 'cardGoToAccount'");
        activity.cardInvoice = Utils.findRequiredView(view, R.id.cardInvoice, "field 'cardInvoice'");
        activity.vwCashSelection = Utils.findRequiredView(view, R.id.vwCashSelection, "field 'vwCashSelection'");
        activity.vwCardSelection = Utils.findRequiredView(view, R.id.vwCardSelection, "field 'vwCardSelection'");
        activity.vwGotoAccountSelection = Utils.findRequiredView(view, R.id.vwGotoAccountSelection, "field 'vwGotoAccountSelection'");
        activity.vwInvoiceSelection = Utils.findRequiredView(view, R.id.vwInvoiceSelection, "field 'vwInvoiceSelection'");
        activity.llTotalAmount = Utils.findRequiredView(view, R.id.llTotalAmount, "field 'llTotalAmount'");
        activity.llTotalHolder = Utils.findRequiredView(view, R.id.llTotalHolder, "field 'llTotalHolder'");
        // These lookups check against CustomTextView. If the layout held a plain TextView under
        // one of these ids, the cast would fail and binding would throw.
        activity.lblTable = Utils.findRequiredViewAsType(view, R.id.lblTable, "field 'lblTable'", CustomTextView.class);
        activity.txtTableName = Utils.findRequiredViewAsType(view, R.id.txtTableName, "field 'txtTableName'", CustomTextView.class);
        activity.lblPayCard = Utils.findRequiredViewAsType(view, R.id.lblPayCard, "field 'lblPayCard'", CustomTextView.class);
        activity.lblTransactionId = Utils.findRequiredViewAsType(view, R.id.lblTransactionId, "field 'lblTransactionId'", CustomTextView.class);
        activity.txtGiftPay = Utils.findRequiredViewAsType(view, R.id.txtGiftPay, "field 'txtGiftPay'", CustomTextView.class);
        activity.txtWalletCardNumber = Utils.findRequiredViewAsType(view, R.id.txtWalletCardNumber, "field 'txtWalletCardNumber'", CustomTextView.class);
        activity.txtWalletPay = Utils.findRequiredViewAsType(view, R.id.txtWalletPay, "field 'txtWalletPay'", CustomTextView.class);
        activity.txtWalletRemaining = Utils.findRequiredViewAsType(view, R.id.txtWalletRemaining, "field 'txtWalletRemaining'", CustomTextView.class);
        activity.txtPursePay = Utils.findRequiredViewAsType(view, R.id.txtPursePay, "field 'txtPursePay'", CustomTextView.class);
        activity.txtPurseBalance = Utils.findRequiredViewAsType(view, R.id.txtPurseBalance, "field 'txtPurseBalance'", CustomTextView.class);
        // Despite the txt prefix, this field and txtPurseRemove are bound untyped, as plain View.
        activity.txtWalletRemove = Utils.findRequiredView(view, R.id.txtWalletRemove, "field 'txtWalletRemove'");
        activity.txtPurseRemove = Utils.findRequiredView(view, R.id.txtPurseRemove, "field 'txtPurseRemove'");
        activity.cardGift = Utils.findRequiredView(view, R.id.cardGift, "field 'cardGift'");
        activity.cardWallet = Utils.findRequiredView(view, R.id.cardWallet, "field 'cardWallet'");
        activity.llWalletValueInfo = Utils.findRequiredView(view, R.id.llWalletValueInfo, "field 'llWalletValueInfo'");
        // The id cardEpurse fills the field cardPurse, so a search by field name will not find the
        // layout entry.
        activity.cardPurse = Utils.findRequiredView(view, R.id.cardEpurse, "field 'cardPurse'");
        activity.llPurseValueInfo = Utils.findRequiredView(view, R.id.llPurseValueInfo, "field 'llPurseValueInfo'");
        activity.llTableNameHolder = Utils.findRequiredView(view, R.id.llTableNameHolder, "field 'llTableNameHolder'");
        activity.llTransactionHolder = Utils.findRequiredView(view, R.id.llTransactionHolder, "field 'llTransactionHolder'");
        activity.lblTransaction = Utils.findRequiredViewAsType(view, R.id.lblTransaction, "field 'lblTransaction'", TextView.class);
        // This is the last assignment. unbind nulls the same fields, in the same order, one for
        // one.
        activity.rvGiftCard = Utils.findRequiredViewAsType(view, R.id.rvGiftCard, "field 'rvGiftCard'", RecyclerView.class);
    }

    /**
     * The reference is copied to a local before anything is cleared. The local keeps the activity
     * reachable for the field resets after the member is nulled.
     */
    @Override
    @CallSuper
    public void unbind() {
        CheckoutActivity activity = this.activity;
        // A null reference means unbind already ran. A repeated call is treated as an error
        // instead of being ignored.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Dropping the member reference first means any later call, even one during this
            // reset, sees the binding as cleared.
            this.activity = null;
            // Every field set in the constructor is nulled from here on, the untyped View ones
            // included. The activity must not touch these views after unbind. A field added to the
            // constructor also needs a line here, or it keeps its view referenced.
            activity.toolbar = null;
            activity.lblDiscountAmount = null;
            activity.txtTotalAmount = null;
            activity.lblCustomer = null;
            activity.tvCustomer = null;
            activity.lblPaymentMode = null;
            activity.lblCash = null;
            activity.lblOtherCards = null;
            activity.lblGoToAccount = null;
            activity.lblInvoice = null;
            activity.lblCashPay = null;
            activity.lblOtherCardsPay = null;
            activity.lblGoToAccountPay = null;
            activity.lblInvoicePay = null;
            activity.lblToBeReturned = null;
            activity.txtHome = null;
            activity.txtToolbarTitle = null;
            activity.txtToBeReturned = null;
            activity.txtDiscountAmount = null;
            activity.txtTotal = null;
            activity.imgCheckoutScan = null;
            activity.imgCash = null;
            activity.imgCard = null;
            activity.imgGotoAccount = null;
            activity.imgInvoice = null;
            activity.btnCheckoutPaymentDone = null;
            activity.rplBasket = null;
            activity.cardCash = null;
            activity.cardOtherCards = null;
            activity.cardGoToAccount = null;
            activity.cardInvoice = null;
            activity.vwCashSelection = null;
            activity.vwCardSelection = null;
            activity.vwGotoAccountSelection = null;
            activity.vwInvoiceSelection = null;
            activity.llTotalAmount = null;
            activity.llTotalHolder = null;
            activity.lblTable = null;
            activity.txtTableName = null;
            activity.lblPayCard = null;
            activity.lblTransactionId = null;
            activity.txtGiftPay = null;
            activity.txtWalletCardNumber = null;
            activity.txtWalletPay = null;
            activity.txtWalletRemaining = null;
            activity.txtPursePay = null;
            activity.txtPurseBalance = null;
            activity.txtWalletRemove = null;
            activity.txtPurseRemove = null;
            activity.cardGift = null;
            activity.cardWallet = null;
            activity.llWalletValueInfo = null;
            activity.cardPurse = null;
            activity.llPurseValueInfo = null;
            activity.llTableNameHolder = null;
            activity.llTransactionHolder = null;
            activity.lblTransaction = null;
            // This closes the list. Its order mirrors the constructor, which makes a skipped field
            // easy to spot when the two are compared.
            activity.rvGiftCard = null;
        }
    }
}
