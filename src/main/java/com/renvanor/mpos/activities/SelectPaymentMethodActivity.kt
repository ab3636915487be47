/*
 * Lets the user choose which payment methods are enabled and which one is the default. onCreate
 * first loads every method and drops the digital wallet when its setting is off. It then shows
 * that list as checkable rows and a spinner of only the enabled methods. Ticking a row makes the
 * row adapter write the preference and call onPaymentMethodClicked, which rebuilds the spinner
 * from the same preferences. Picking a spinner entry stores its id and title as the default
 * method.
 */
package com.renvanor.mpos.activities

import android.app.Activity
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gantner.recreatex.mpos.adyen.R
import com.renvanor.mpos.adapters.DefaultPaymentMethodListAdapter
import com.renvanor.mpos.adapters.PaymentMethodListAdapter
import com.renvanor.mpos.entities.PaymentMethods
import com.renvanor.mpos.interfaces.PaymentMethodClickListener
import com.renvanor.mpos.utils.CustomTextView
import com.renvanor.mpos.utils.Prefs
import com.renvanor.mpos.utils.Utils

class SelectPaymentMethodActivity : BaseActionbarActivity(), PaymentMethodClickListener {
    /**
     * Every payment method shown as a checkable row, minus the digital wallet when its setting is
     * off; setupPaymentSpinner reads this, so initPaymentMethods must run first.
     */
    lateinit var allPaymentMethods: List<PaymentMethods>
    /**
     * Subset of allPaymentMethods whose enabled preference is true, with a missing preference
     * counting as enabled.
     */
    lateinit var selectedPaymentMethods: List<PaymentMethods>
    /**
     * Current default method; it can briefly hold a method that is no longer enabled until
     * setupPaymentSpinner replaces it.
     */
    private var selectedPaymentMethod: PaymentMethods? = null

    private fun setupPaymentSpinner() {
        // Re-reads the preferences each time, so a checkbox change written just before this call
        // is already reflected.
        selectedPaymentMethods = allPaymentMethods.filter { Prefs.getBooleanOrDefault(it.prefName, true) }
        //select first item, if no selc. method selected
        if (selectedPaymentMethods.firstOrNull { it.id == selectedPaymentMethod?.id } == null)
            // If the current default was disabled, the first enabled method takes its place;
            // first() throws when no method is enabled, which the row adapter's minimum-one rule
            // is there to prevent.
            selectedPaymentMethod = selectedPaymentMethods.first()
        // A new adapter is built on every call rather than updating the old one, so the spinner
        // always mirrors the latest filtered list.
        val paymentMethodListAdapter = DefaultPaymentMethodListAdapter(this, selectedPaymentMethods)
        findViewById<Spinner>(com.renvanor.mpos.R.id.spinnerPaymentMethod)!!.let { paymentMethodSpinner ->
            paymentMethodSpinner.adapter = paymentMethodListAdapter
            // The index of the kept default in the filtered list; for example, with methods A, B
            // and C where B is disabled and C is the default, C sits at index 1.
            paymentMethodSpinner.setSelection(selectedPaymentMethods.indexOf(selectedPaymentMethod))
        }
    }

    private fun initPaymentMethods() {
        allPaymentMethods = PaymentMethods.values().toList()
        // first throws NoSuchElementException if the stored default id matches no enum entry.
        selectedPaymentMethod =
            PaymentMethods.values().first { it.id == Prefs.getInt("default_payment_method") }
        selectedPaymentMethods = allPaymentMethods.filter { Prefs.getBooleanOrDefault(it.prefName, true) }
        //Remove digital wallet payment if disabled in the settings
        if (!Prefs.getBoolean("setting_show_digital_wallet")) {
            allPaymentMethods =
                allPaymentMethods.filterNot { it.id == PaymentMethods.DIGITAL_WALLET.id }
            selectedPaymentMethods =
                selectedPaymentMethods.filterNot { it.id == PaymentMethods.DIGITAL_WALLET.id }
            //Reset default payment method if it was digital wallet
            if (Prefs.getInt("default_payment_method") == PaymentMethods.DIGITAL_WALLET.id) {
                // selectedPaymentMethod still holds the wallet after this reset, so
                // setupPaymentSpinner later swaps it for the first enabled method.
                PaymentMethods.resetDefaultMethod()
            }
        }
    }

    /**
     * Turns a theme attribute into the resource id it points to, for example the theme's up-arrow
     * drawable.
     */
    private fun resolveThemeResourceId(
        activity: Activity,
        attr: Int
    ): Int {
        // Attribute 0 never resolves, so 0 is returned without asking the theme.
        if (attr == 0) return 0
        val typedValue = TypedValue()
        activity.theme.resolveAttribute(attr, typedValue, true)
        // resourceId stays 0 when the attribute is not a resource reference.
        return typedValue.resourceId
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(com.renvanor.mpos.R.id.toolbar)!!
        findViewById<CustomTextView>(com.renvanor.mpos.R.id.txtToolbarTitle)!!.run {
            this.text = getString(R.string.payment_methods)
            // measure(0, 0) measures the title with unspecified width and height after its text
            // changes.
            measure(0, 0)
        }
        setSupportActionBar(toolbar)
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.toolbar_bg))
        toolbar.setNavigationIcon(resolveThemeResourceId(this, com.google.android.material.R.attr.homeAsUpIndicator))
        // The navigation icon and the separate back text view both end in onBackPressed.
        toolbar.setNavigationOnClickListener { navigateBack(this) }

        findViewById<CustomTextView>(com.renvanor.mpos.R.id.txtBack)!!.setOnClickListener {
            onBackButtonClicked(this)
        }
    }

    /**
     * The row adapter passes a row position, and -1 stands for a rejected change that only shows
     * the minimum-selection toast.
     */
    override fun onPaymentMethodClicked(i: Int, enabled: Boolean) {
        if (i != -1)
            setupPaymentSpinner()
        else
            Utils.showToast(getString(R.string.min_payment_method_selection_error))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge is enabled before super.onCreate, ahead of any content being set.
        Utils.enableEdgeToEdgeIntoScreen(this, true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_payment_method)
        setupToolbar()
        // Must come before the RecyclerView adapter is created, since reading the lateinit lists
        // earlier throws UninitializedPropertyAccessException.
        initPaymentMethods()

        findViewById<RecyclerView>(com.renvanor.mpos.R.id.rvPaymentMethods)!!.apply {
            layoutManager = LinearLayoutManager(this@SelectPaymentMethodActivity)
            adapter =
                PaymentMethodListAdapter(this@SelectPaymentMethodActivity, allPaymentMethods, this@SelectPaymentMethodActivity)
        }

        // The spinner is filled before the listener below is attached, so this first fill cannot
        // reach onItemSelected.
        setupPaymentSpinner()
        val paymentMethodSpinner = findViewById<Spinner>(com.renvanor.mpos.R.id.spinnerPaymentMethod)
        paymentMethodSpinner?.let {
            it.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>) {
                }

                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    (parent.adapter.getItem(position) as PaymentMethods).let { paymentMethod ->
                        selectedPaymentMethod = paymentMethod
                        // Both the id and the localized title are saved, the title through the
                        // encrypted string store.
                        Prefs.putInt("default_payment_method", paymentMethod.id)
                        Prefs.putEncryptedString(
                            "default_payment_method_name",
                            getString(paymentMethod.title)
                        )
                    }
                }
            }
        }
    }

    /**
     * Both helpers simply forward to the given activity's onBackPressed.
     */
    private fun navigateBack(activity: Activity) = activity.onBackPressed()
    private fun onBackButtonClicked(activity: Activity) = activity.onBackPressed()
}
