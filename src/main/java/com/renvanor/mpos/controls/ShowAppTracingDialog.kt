/*
 * Shows a non-cancelable confirmation dialog about app tracing and reports the user's choice to a
 * listener. The constructor inflates the layout, sets a transparent full-width window, fills the
 * texts and points both buttons at this dialog's own click handler. onClick calls onTurnOff or
 * onCancel on the listener first and then dismisses, so the listener runs while the dialog is
 * still showing.
 */
package com.renvanor.mpos.controls

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import com.gantner.recreatex.mpos.adyen.R
import com.renvanor.mpos.managers.LanguageManager
import com.renvanor.mpos.utils.CustomButton
import com.renvanor.mpos.utils.CustomTextView

class ShowAppTracingDialog(context: Context, private val tracingOn: Boolean, private val listener: ShowAppTracingDialogListener) : BaseDialog(context), View.OnClickListener {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_app_tracing)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // Back presses and outside touches do not close it, so the user leaves through the two
        // buttons.
        this.setCancelable(false)

        val tvTitle: CustomTextView = findViewById<View>(R.id.txtAlertDialogTitle) as CustomTextView
        val tvText: CustomTextView = findViewById<View>(R.id.txtAlertDialogMessage) as CustomTextView
        val okBtn: Button = findViewById<View>(R.id.okBtn) as CustomButton
        val cancelBtn: Button = findViewById<View>(R.id.cancelBtn) as CustomButton

        // The title depends on tracingOn: true shows app_tracing_on and false shows
        // app_tracing_enabled. The message and the turn_off label on the OK button are the same in
        // both cases.
        tvTitle.text = this.context.getString(if (tracingOn) R.string.app_tracing_on else R.string.app_tracing_enabled)
        tvText.text = this.context.getString(R.string.alert_event_tracking)
        okBtn.text = this.context.getString(R.string.turn_off)
        cancelBtn.text = LanguageManager.getInstance().cancel

        okBtn.setOnClickListener(this)
        cancelBtn.setOnClickListener(this)
    }

    /***************************************************************  Override Methods  ************************************************************/
    override fun onClick(v: View) {
        // A click from any other view id matches no branch and leaves the dialog open with the
        // listener untouched.
        when (v.id) {
            R.id.cancelBtn -> {
                listener.onCancel()
                this.dismiss()
            }

            R.id.okBtn -> {
                listener.onTurnOff()
                this.dismiss()
            }
        }
    }

    /***************************************************************  Listener Methods  ************************************************************/
    interface ShowAppTracingDialogListener {
        fun onTurnOff()
        fun onCancel()
    }

}
