/*
 * Spinner adapter that shows one row per enabled payment method, holding only its localized title.
 * It reuses the checkbox row layout from the settings list but hides the checkbox. Recycled rows
 * keep their view holder in the view tag, so views are looked up once per row. BaseAdapter builds
 * dropdown rows through getView, so the closed spinner and its dropdown look the same.
 */
package com.renvanor.mpos.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.gantner.recreatex.mpos.adyen.R
import com.renvanor.mpos.WaiterPadApplication
import com.renvanor.mpos.entities.PaymentMethods
import com.renvanor.mpos.utils.CustomTextView

class DefaultPaymentMethodListAdapter(
    context: Activity,
    filteredMethodList: List<PaymentMethods>
) : BaseAdapter() {
    private val activity = context
    private val paymentMethods = filteredMethodList
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var rowView: View
        val holder: PaymentMethodHolder
        // A new row is inflated only when there is no recycled view, and the holder is stored in
        // its tag so the else branch can get it back without new lookups.
        if (convertView == null) {
            rowView = inflater.inflate(R.layout.item_payment_method, parent, false)
            holder = PaymentMethodHolder(rowView)
            rowView.tag = holder
        } else {
            rowView = convertView
            holder = rowView.tag as PaymentMethodHolder
        }
        holder.titleView.text = WaiterPadApplication.getResourceString(paymentMethods[position].title)
        // Hidden on every bind, because the shared layout shows a checkbox that a spinner row does
        // not use.
        holder.checkBox.visibility = View.GONE
        return rowView
    }

    /**
     * Returns the enum itself, which the activity casts back to PaymentMethods in onItemSelected.
     */
    override fun getItem(position: Int) = paymentMethods[position]
    /**
     * Every row reports id 0, so only positions and getItem tell rows apart.
     */
    override fun getItemId(position: Int) = 0L
    override fun getCount() = paymentMethods.size

    /**
     * Extends RecyclerView.ViewHolder only to keep the two child views together; BaseAdapter does
     * not use it as a RecyclerView holder.
     */
    class PaymentMethodHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: CustomTextView = itemView.findViewById(com.renvanor.mpos.R.id.txtPaymentMethod)
        val checkBox: CheckBox = itemView.findViewById(com.renvanor.mpos.R.id.chkPaymentMethod)
    }
}
