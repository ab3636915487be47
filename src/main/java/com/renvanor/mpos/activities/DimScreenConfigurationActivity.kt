/*
 * Shows every ScreenTimeOut value as a row in a vertical RecyclerView so the user can pick a
 * screen timeout, under a toolbar whose up arrow and back text both leave the screen. onCreate
 * enables edge-to-edge before super.onCreate, inflates the layout, wires the toolbar through
 * initViews, and then builds the list. The adapter reports each pick back through
 * onTimeOutSelected, which calls resetScreenTimeout.
 */
package com.renvanor.mpos.activities

import android.app.Activity
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gantner.recreatex.mpos.adyen.R
import com.renvanor.mpos.adapters.ScreenTimeOutListAdapter
import com.renvanor.mpos.entities.ScreenTimeOut
import com.renvanor.mpos.interfaces.ScreenTimeOutSelectionListener
import com.renvanor.mpos.utils.CustomTextView
import com.renvanor.mpos.utils.Utils

class DimScreenConfigurationActivity : BaseActionbarActivity(), ScreenTimeOutSelectionListener {

    lateinit var allScreenTimeOuts: List<ScreenTimeOut>

    /**
     * Returns the resource id a theme attribute points to. An attribute of 0 returns 0 without
     * asking the theme, and an attribute the theme can't resolve leaves resourceId at its initial
     * 0.
     */
    private fun Activity.resolveThemeResourceId(attr: Int): Int {
        if (attr == 0) return 0
        val typedValue = TypedValue()
        theme.resolveAttribute(attr, typedValue, true)
        return typedValue.resourceId
    }

    private fun initViews() {
        findViewById<CustomTextView>(com.renvanor.mpos.R.id.tv_toolbar_title).apply {
            text = getString(R.string.screen_timeout_title)
            // Measures the title after its text is set, so its measured size matches the new
            // string.
            measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        }
        findViewById<Toolbar>(com.renvanor.mpos.R.id.toolbar).run {
            setSupportActionBar(this)
            setBackgroundColor(ContextCompat.getColor(this@DimScreenConfigurationActivity, R.color.toolbar_bg))
            // The up arrow drawable comes from the theme's homeAsUpIndicator attribute, so it
            // follows the active theme.
            setNavigationIcon(resolveThemeResourceId(com.google.android.material.R.attr.homeAsUpIndicator))
            setNavigationOnClickListener(::onNavigationIconClicked)
        }
        findViewById<CustomTextView>(com.renvanor.mpos.R.id.tv_toolbar_back).run {
            setOnClickListener(::onCloseButtonClicked)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Utils.enableEdgeToEdgeIntoScreen(this, true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dim_screen_configuration)
        initViews()


        // Each enum constant becomes one row, in declaration order, and this activity is passed as
        // the selection listener.
        allScreenTimeOuts = ScreenTimeOut.values().toList()
        findViewById<RecyclerView>(com.renvanor.mpos.R.id.rv_screen_timeouts)
            .also {
                it.layoutManager = LinearLayoutManager(this)
                val adapter = ScreenTimeOutListAdapter(this, allScreenTimeOuts, this)
                it.adapter = adapter
            }


    }

    private fun onNavigationIconClicked(view: View) {
        onBackPressed()
    }

    private fun onCloseButtonClicked(view: View) {
        onBackPressed()
    }

    /**
     * The index is ignored here, so any selection triggers the inherited resetScreenTimeout.
     */
    override fun onTimeOutSelected(index: Int) {
        resetScreenTimeout()
    }
}
