/*
 * Checklist for switching payment methods on and off, with each checkbox bound to its method's
 * enabled preference (missing counts as enabled). Tapping a row clicks its checkbox, and a check
 * change either writes the new state or is refused when it would leave no method enabled. Accepted
 * changes also update a stored list of enabled method titles, then notify
 * PaymentMethodClickListener so the screen can rebuild its default-method spinner.
 */
package com.renvanor.mpos.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.gantner.recreatex.mpos.adyen.R
import com.renvanor.mpos.WaiterPadApplication
import com.renvanor.mpos.entities.PaymentMethods
import com.renvanor.mpos.interfaces.PaymentMethodClickListener
import com.renvanor.mpos.utils.CustomTextView
import com.renvanor.mpos.utils.Prefs
import com.renvanor.mpos.utils.Utils

class PaymentMethodListAdapter(
    context: Activity,
    list: List<PaymentMethods>,
    itemClick: PaymentMethodClickListener
) : RecyclerView.Adapter<PaymentMethodListAdapter.PaymentMethodHolder>() {
    private val paymentMethods = list
    private val context = context
    private val clickListener: PaymentMethodClickListener = itemClick
    private var boundClickListener: PaymentMethodClickListener? = null

    class PaymentMethodHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: CustomTextView = itemView.findViewById(com.renvanor.mpos.R.id.txtPaymentMethod)
        val checkBox: CheckBox = itemView.findViewById(com.renvanor.mpos.R.id.chkPaymentMethod)
        val rootView: View = view
    }

    /**
     * Routes a tap anywhere on the row through the checkbox, so the same change listener handles
     * both.
     */
    private fun onRowClicked(holder: PaymentMethodHolder, view: View?) {
        holder.checkBox.performClick()
    }

    private fun onCheckChanged(
        adapter: PaymentMethodListAdapter,
        i: Int,
        button: CompoundButton,
        z: Boolean
    ) {
        // The count is read before the change is saved, so it still includes this method; for
        // example, with two enabled, unchecking one gives a count of 2 and goes through, but
        // unchecking the last gives 1 and is refused.
        if (!z && adapter.paymentMethods.filter { Prefs.getBooleanOrDefault(it.prefName, true) }.size == 1) {
            Utils.showToast(WaiterPadApplication.getResourceString(R.string.min_payment_method_selection_error))
            // Re-checking fires the change listener again with true, so updatePaymentMethod saves
            // true and the listener is notified once more.
            button.isChecked = true
        } else adapter.updatePaymentMethod(i, z)
    }

    override fun onBindViewHolder(holder: PaymentMethodHolder, position: Int) {
        boundClickListener = clickListener
        holder.titleView.text = WaiterPadApplication.getResourceString(paymentMethods[position].title)
        holder.checkBox.visibility = View.VISIBLE
        // The listener is removed before isChecked is set from preferences, so restoring state
        // during binding does not save anything or notify the screen.
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.isChecked = Prefs.getBooleanOrDefault(paymentMethods[position].prefName, true)
        holder.rootView.setOnClickListener { onRowClicked(holder, it) }
        // The position is captured when the row is bound and refers to this adapter's list.
        holder.checkBox.setOnCheckedChangeListener { button, b ->
            onCheckChanged(
                this,
                position,
                button,
                b
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentMethodHolder {
        val rowView = LayoutInflater.from(context).inflate(R.layout.item_payment_method, parent, false)
        return PaymentMethodHolder(rowView)
    }

    override fun getItemCount() = paymentMethods.size

    /**
     * Saves the enabled flag and keeps the stored title list in step: titles are added once and
     * removed when unchecked.
     */
    fun updatePaymentMethod(i: Int, isChecked: Boolean) {
        Prefs.putBoolean(paymentMethods[i].prefName, isChecked)
        val tempList = Prefs.getStringList("selected_payment_methods")
        // The list holds localized titles, so its contents depend on the current language.
        val paymentTitle = context.getString(paymentMethods[i].title)
        if (isChecked) {
            if (!tempList.contains(paymentTitle)) tempList.add(paymentTitle)
        } else tempList.remove(paymentTitle)
        Prefs.putStringList("selected_payment_methods", tempList)
        // Called only after both preferences are written, so the listener reads the new state.
        clickListener.onPaymentMethodClicked(i, isChecked)
    }
}
