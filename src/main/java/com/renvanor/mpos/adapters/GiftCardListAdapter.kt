/*
 * Lists gift card discounts, each showing its number and remaining amount, with a remove action
 * per row. Tapping remove opens a yes/no confirmation dialog. Only the yes answer reaches
 * GiftCardClickListener.onGiftCardRemove. The adapter never changes its own list, so the listener
 * must remove the card and refresh the list itself.
 */
package com.renvanor.mpos.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.gantner.recreatex.mpos.adyen.R
import com.renvanor.mpos.controls.CommonConfirmDialog
import com.renvanor.mpos.entities.AdditionalDiscount
import com.renvanor.mpos.managers.LanguageManager
import com.renvanor.mpos.utils.CustomTextView
import com.renvanor.mpos.utils.Utils

class GiftCardListAdapter(
    context: Activity,
    additionalDiscountList: List<AdditionalDiscount>,
    private val clickListener: GiftCardClickListener
) : RecyclerView.Adapter<GiftCardListAdapter.GiftCardHolder>() {

    /**
     * Kept to inflate rows and to own the confirmation dialog.
     */
    private val context = context
    private val discounts = additionalDiscountList

    /**
     * Implemented by the screen that owns the discount list; it is called only after the user
     * confirms a removal.
     */
    interface GiftCardClickListener {
        fun onGiftCardRemove(discount: AdditionalDiscount)
    }

    class GiftCardHolder(view: View) : RecyclerView.ViewHolder(view) {
        val numberView: CustomTextView = itemView.findViewById(com.renvanor.mpos.R.id.txtGiftCardNumber)
        val remainingView: CustomTextView = itemView.findViewById(com.renvanor.mpos.R.id.txtGiftRemaining)
        val removeView: CustomTextView = itemView.findViewById(com.renvanor.mpos.R.id.txtGiftRemove)
    }

    /**
     * The dialog text comes from LanguageManager and string resources, and the dialog reaches the
     * listener through the passed adapter.
     */
    private fun showRemoveConfirmDialog(
        adapter: GiftCardListAdapter,
        discount: AdditionalDiscount,
        view: View?
    ) {
        CommonConfirmDialog(adapter.context)
            .setTitleText(LanguageManager.getInstance().alert)
            .setMessageText(adapter.context.getString(R.string.alert_gift_card_remove))
            .setOkText(adapter.context.getString(R.string.yes))
            .setCancelText(adapter.context.getString(R.string.no))
            .setListener(object : CommonConfirmDialog.CommonConfirmDialogListener {
                // The discount captured at bind time is the one passed on, even if the list
                // changed while the dialog was open.
                override fun onOk() {
                    adapter.clickListener.onGiftCardRemove(discount)
                }

                // Saying no only closes the dialog; nothing is removed.
                override fun onCancel() {}
            })
            .show()
    }


    override fun onBindViewHolder(holder: GiftCardHolder, position: Int) {
        val discount = discounts[position]
        // number is shown exactly as stored on the discount.
        holder.numberView.text = discount.number
        // Builds the label text from LanguageManager, a space and the amount turned into a Double
        // and formatted by Utils.formatAmount.
        holder.remainingView.text =
            "${LanguageManager.getInstance().labelWithSpace} ${Utils.formatAmount(discount.remainingAmount.toDouble())}" //left
        // Set again on every bind, so a recycled row always confirms removal of its current
        // discount.
        holder.removeView.setOnClickListener { showRemoveConfirmDialog(this, discount, it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftCardHolder {
        val rowView = LayoutInflater.from(context).inflate(R.layout.item_gift_card, parent, false)
        return GiftCardHolder(rowView)
    }

    override fun getItemCount() = discounts.size
}
