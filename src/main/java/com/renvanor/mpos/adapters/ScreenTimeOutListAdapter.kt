/*
 * Radio list for choosing the screen timeout, with the chosen id stored under
 * default_screen_timeout (NEVER when unset). Binding checks the row that matches the stored id and
 * remembers its position and button. Tapping a row clicks its radio button, and the change handler
 * unchecks the previous button, records the new one and saves it. Saving also tells
 * ScreenTimeOutSelectionListener which position was picked.
 */
package com.renvanor.mpos.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.gantner.recreatex.mpos.adyen.R
import com.renvanor.mpos.WaiterPadApplication
import com.renvanor.mpos.entities.ScreenTimeOut
import com.renvanor.mpos.interfaces.ScreenTimeOutSelectionListener
import com.renvanor.mpos.utils.CustomTextView
import com.renvanor.mpos.utils.Prefs

class ScreenTimeOutListAdapter(
    context: Activity,
    list: List<ScreenTimeOut>,
    itemClick: ScreenTimeOutSelectionListener
) : RecyclerView.Adapter<ScreenTimeOutListAdapter.ScreenTimeOutHolder>() {
    private val timeOuts = list
    private val context = context
    /**
     * -1 until a bound row matches the stored timeout or the user picks one.
     */
    private var selectedPosition = -1
    /**
     * Button of the checked row, kept so a new pick can uncheck it, since these buttons are not in
     * a RadioGroup.
     */
    private var selectedButton: RadioButton? = null
    private var boundListener: ScreenTimeOutSelectionListener? = null
    private val selectionListener = itemClick

    class ScreenTimeOutHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: CustomTextView = itemView.findViewById(com.renvanor.mpos.R.id.txtScreenTimeOut)
        val radioButton: RadioButton = itemView.findViewById(com.renvanor.mpos.R.id.rbScreenTimeOut)
        val rootView: View = view
    }

    private fun onItemClicked(holder: ScreenTimeOutHolder, view: View?) {
        holder.radioButton.performClick()
    }

    /**
     * Runs on every check change, including the uncheck of the old button, because z is not read.
     */
    private fun onSelectionChanged(
        adapter: ScreenTimeOutListAdapter,
        i: Int,
        button: CompoundButton,
        z: Boolean
    ) {
        // Unchecking the old button fires its own listener first; its position still equals
        // selectedPosition, so it only re-saves the old timeout before this call saves the new
        // one.
        if (i != adapter.selectedPosition) adapter.selectedButton?.isChecked = false
        adapter.selectedPosition = i
        adapter.selectedButton = button as RadioButton
        adapter.saveSelectedTimeOut(i)
    }

    override fun onBindViewHolder(holder: ScreenTimeOutHolder, position: Int) {
        boundListener = selectionListener
        holder.titleView.text = WaiterPadApplication.getResourceString(timeOuts[position].title)
        holder.radioButton.visibility = View.VISIBLE
        // A missing preference counts as NEVER, so that row starts checked on a fresh install.
        val isChecked = Prefs.getIntOrDefault(
            "default_screen_timeout",
            ScreenTimeOut.NEVER.id
        ) == timeOuts[position].id
        // The listener is cleared before isChecked is restored, so binding does not save or
        // notify.
        holder.radioButton.setOnCheckedChangeListener(null)
        holder.radioButton.isChecked = isChecked
        // Binding the stored row resets selectedPosition and selectedButton to it, keeping them in
        // line with the stored value.
        if (isChecked) {
            selectedPosition = position
            selectedButton = holder.radioButton
        }
        holder.rootView.setOnClickListener { onItemClicked(holder, it) }
        holder.radioButton.setOnCheckedChangeListener { button, b ->
            onSelectionChanged(
                this,
                position,
                button,
                b
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScreenTimeOutHolder {
        val rowView = LayoutInflater.from(context).inflate(R.layout.item_screen_time_out, parent, false)
        return ScreenTimeOutHolder(rowView)
    }

    override fun getItemCount() = timeOuts.size
    /**
     * Stores the id and the title's resource id, not its text, then notifies the listener with the
     * position.
     */
    fun saveSelectedTimeOut(position: Int) {
        Prefs.putInt("default_screen_timeout", timeOuts[position].id)
        Prefs.putInt("default_screen_timeout_name", timeOuts[position].title)
        selectionListener.onScreenTimeOutSelected(position)
    }
}
