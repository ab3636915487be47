/*
 * Shows the sales of a table and its linked tables as swipeable pages so a waiter can pick items
 * for a split bill, then sends the picked items for recalculation before opening checkout.
 * onCreate binds the views and calls setupViews, which calls setupSalesPages; that method sends
 * one status request per linked table, and each successful reply adds a fragment page and a tab
 * title. A receiver registered in onResume refreshes both amount labels from the page adapter. The
 * checkout button builds a basket and recalculation request, and recalculateHandler starts
 * checkout with request code 1000, whose result either closes this screen or rebuilds the pages.
 */
package com.renvanor.mpos.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.adapters.SplitBillGroupedPageAdapter;
import com.renvanor.mpos.adapters.SplitBillGroupedTabsAdapter;
import com.renvanor.mpos.asynctasks.GetCurrentStatusAsync;
import com.renvanor.mpos.asynctasks.RecalculateBasketAsync;
import com.renvanor.mpos.controls.CommonDialog;
import com.renvanor.mpos.controls.RippleView;
import com.renvanor.mpos.entities.Basket;
import com.renvanor.mpos.entities.OrderEntity;
import com.renvanor.mpos.entities.SectionTable;
import com.renvanor.mpos.entities.TableSale;
import com.renvanor.mpos.entities.WaiterPadContext;
import com.renvanor.mpos.entities.reqres.GetSalesZoneStatusRequest;
import com.renvanor.mpos.entities.reqres.GetSalesZoneStatusResponse;
import com.renvanor.mpos.entities.reqres.RecalculateBasketRequest;
import com.renvanor.mpos.entities.reqres.RecalculateBasketResponse;
import com.renvanor.mpos.fragments.SplitBillGroupedFragment;
import com.renvanor.mpos.managers.EventLogManager;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.NetworkManager;
import com.renvanor.mpos.managers.OrderManager;
import com.renvanor.mpos.managers.SectionManager;
import com.renvanor.mpos.utils.Global;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Implements the tab click callback so that tapping an entry in the vpTables strip moves
 * vpTableSales to the same index.
 */
public class SplitBillGroupedActivity extends BaseNfcActionbarActivity implements SplitBillGroupedTabsAdapter.TabClickListener {

    //region Controls
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.txtHome)
    TextView txtHome;
    @BindView(R.id.imgToolbar)
    ImageView mImageTv;
    @BindView(R.id.txtTitle)
    TextView txtTitle;
    @BindView(R.id.vpTableSales)
    ViewPager vpTableSales;
    @BindView(R.id.vpTables)
    ViewPager vpTables;
    @BindView(R.id.rplSplitBill)
    RippleView rplSplitBill;
    @BindView(R.id.txtSplitBill)
    TextView txtSplitBill;
    @BindView(R.id.lblTotalAmount)
    TextView lblTotalAmount;
    @BindView(R.id.lblSplitBillAmount)
    TextView lblSplitBillAmount;
    @BindView(R.id.txtSplitBillTotalAmount)
    TextView txtSplitBillTotalAmount;
    @BindView(R.id.txtSplitBillAmount)
    TextView txtSplitBillAmount;
    //endregion

    //region Variables
    private SectionTable sectionTable;
    private Menu menu;
    /**
     * Titles for the tab strip, appended in the same order as pages are added to pageAdapter, so a
     * tab index and a page index refer to the same table.
     */
    private ArrayList<String> tabTitles;
    private SplitBillGroupedPageAdapter pageAdapter;
    private SplitBillGroupedTabsAdapter tabsAdapter;
    private Basket basket;
    private RecalculateBasketAsync recalculateTask;
    /**
     * Built when checkout is tapped, then replaced in recalculateHandler by the version returned
     * from applyResponseSaleIds before it is passed to checkout.
     */
    private RecalculateBasketRequest recalculateRequest;
    /**
     * Created and registered only while null, so repeated onResume calls do not register a second
     * receiver.
     */
    private BroadcastReceiver totalUpdateReceiver;
    /**
     * Taken from pageAdapter.getNonEmptyTitles() on checkout; the same list goes to
     * RecalculateBasketAsync and into the checkout intent.
     */
    private ArrayList<String> selectedSaleIds;
    //endregion

    //region onCreate
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Utils.enableEdgeToEdgeIntoScreen(this, false);
        super.onCreate(savedInstanceState);
        initContent(R.layout.activity_split_bill_grouped);
        // Must run after initContent has set the layout, because every @BindView field used below
        // is filled here.
        ButterKnife.bind(this);
        EventLogManager.getInstance(this).logEvent(4, SplitBillGroupedActivity.class.getSimpleName());
        // Read before setupToolbar and setupViews because setupSalesPages immediately uses this
        // table's id to order the linked tables.
        this.sectionTable = (SectionTable) getIntent().getSerializableExtra(Global.SELECTED_TABLE_KEY);
        setupToolbar();
        setupViews();
    }
    //endregion

    //region Toolbar Setups
    private void setupToolbar() {

        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.toolbar_bg));

        if (mImageTv != null) {
            mImageTv.setVisibility(View.GONE);
        }

        // The empty txtHome still works as a back target and serves as the left reference point
        // that centerTitle measures from.
        txtHome.setText("");
        txtHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        txtHome.setBackgroundColor(Color.TRANSPARENT);
        txtTitle.setText(LanguageManager.getInstance().getSplitBill());

        // Looks up the theme's up-arrow drawable; resolveThemeAttrResId gives 0 when the attribute
        // id is 0.
        int drawable = resolveThemeAttrResId(this, com.google.android.material.R.attr.homeAsUpIndicator);
        toolbar.setNavigationIcon(drawable);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    //endregion

    //region Tab Click Listener
    @Override
    public void onTabClick(int position) {
        // Works because tab titles and pages are added together in one handler, keeping their
        // indices aligned.
        vpTableSales.setCurrentItem(position);
    }


    //endregion

    //region createMenu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_split_bill_grouped, menu);
        // Kept so updateSelectAllIcon can find the select-all item; until this runs the field is
        // null.
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);
    }
    //endregion

    //region Option menu action
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_select_all:
                toggleSelectAll(item);
                break;
        }

        return super.onOptionsItemSelected(item);
    }
    //endregion

    //region onResume
    @Override
    protected void onResume() {
        super.onResume();
        //Re-center the title after a short delay
        Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                centerTitle();
            }
        };
        Handler mHandler = new android.os.Handler();
        mHandler.postDelayed(mRunnable, 10);

        if (totalUpdateReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(getString(R.string.broadcast_split_bill_total_update));
            totalUpdateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Both labels are recomputed from pageAdapter on each broadcast of this
                    // action.
                    updateTotalAmount();
                    updateSplitBillAmount();
                }
            };
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
            ContextCompat.registerReceiver(this, totalUpdateReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }
    //endregion

    //region onDestroy
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventLogManager.getInstance(this).logEvent(5, SplitBillGroupedActivity.class.getSimpleName());
    }
    //endregion

    //region onBackPressed
    @Override
    public void onBackPressed() {
        finish();
        Global.overrideFinishTransition(this);
    }
    //endregion

    //region onActivityResult
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code used when recalculateHandler starts checkout; result 1 is
        // passed on to the caller and this screen closes, any other result rebuilds all pages from
        // the stored order data.
        if (requestCode == 1000) {
            if (resultCode == 1) {
                setResult(1);
                finish();
                Global.overrideStartTransition(this);
            } else {
                setupSalesPages();
            }
        }
    }
    //endregion

    //region  onConfigurationChanged
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Screen metrics are refreshed before centring because the display width changes on
        // rotation.
        Utils.refreshScreenMetrics();
        centerTitle();
    }
    //endregion

    //region Select All
    private void toggleSelectAll(MenuItem item) {
        // The checked flag is inverted by updateSelectAllIcon: it is unchecked when everything is
        // selected, so checked here means "not all selected" and the tap selects all on the
        // current page.
        if (item.isChecked()) {
            pageAdapter.setFragmentSelected(vpTableSales.getCurrentItem(), true);
            updateSelectAllIcon(true);
        } else {
            pageAdapter.setFragmentSelected(vpTableSales.getCurrentItem(), false);
            updateSelectAllIcon(false);
        }
    }
    //endregion

    //region Setup Tabs Adapter
    private void setupTabsAdapter(int activePosition) {
        // Rebuilds the tab strip so the active tab sits one slot from the left: positions 0 and 1
        // show item 0, while position 4 shows item 3, leaving tab 3 visible before tab 4.
        tabsAdapter = null;
        tabsAdapter = new SplitBillGroupedTabsAdapter(this, tabTitles, activePosition, this);
        vpTables.setAdapter(tabsAdapter);
        if (activePosition < 2) {
            vpTables.setCurrentItem(0);
        } else {
            vpTables.setCurrentItem(activePosition - 1);
        }
    }
    //endregion

    //region Setup Page Adapter
    private void setupSalesPages() {

        GetSalesZoneStatusRequest request;
        // A new adapter on every call, so the rebuild from onActivityResult drops old pages; the
        // amount labels are reset here before any reply arrives.
        pageAdapter = new SplitBillGroupedPageAdapter(getSupportFragmentManager());
        vpTableSales.setAdapter(pageAdapter);
        updateSplitBillAmount();
        updateTotalAmount();

        // Requires at least one linked table, since element 0 is read without a size check.
        ArrayList<SectionTable> sectionTables = SectionManager.getInstance().getLinkedTables(sectionTable);

        // Moves the current table to the front so its request is sent first, e.g. [B, A, C] with
        // current table A becomes [A, B, C].
        if (!sectionTables.get(0).getId().equals(sectionTable.getId())) {
            SectionTable selected = null;

            for (Iterator<SectionTable> iterator = sectionTables.iterator(); iterator.hasNext(); ) {
                selected = iterator.next();
                if (selected.getId().equals(sectionTable.getId())) {
                    //Remove the current element from the iterator and the list.
                    iterator.remove();
                    break;
                }
            }

            if (selected != null) {
                sectionTables.add(0, selected);
            }
        }

        // Keeps every table page alive off screen so selections made on one table survive swiping
        // to the others.
        vpTableSales.setOffscreenPageLimit(sectionTables.size() - 1);
        this.tabTitles = new ArrayList<>();

        for (int i = 0, len = sectionTables.size(); i < len; i++) {
            final SectionTable selectedTable = sectionTables.get(i);
            // One status request per table, identified by the stored point of sale, cashier and
            // sales zone plus this table's id.
            request = new GetSalesZoneStatusRequest(WaiterPadApplication.getServiceContext(),
                    Utils.getMacId(),
                    Prefs.getEncryptedString("selected_point_of_sale"),
                    Prefs.getEncryptedString("selected_cashier"),
                    Prefs.getEncryptedString("selected_sales_zone"),
                    selectedTable.getId());

            (new GetCurrentStatusAsync(this, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    // Case 55 receives the status response and builds a page; case 56 only shows a
                    // server error dialog.
                    switch (msg.what) {
                        case 55:
                            GetSalesZoneStatusResponse getSalesZoneStatusResponse = (GetSalesZoneStatusResponse) msg.obj;
                            // This local variable shadows the sectionTable field; it is the table
                            // named in the reply, used only for its title.
                            SectionTable sectionTable = SectionManager.getInstance().getTable(getSalesZoneStatusResponse.getSelectedTableId());

                            // Sales are taken from a copy of the locally held order for the
                            // replied table; the response supplies only the table id.
                            OrderEntity order = OrderManager.getInstance().getOrderCopy(getSalesZoneStatusResponse.getSelectedTableId());
                            ArrayList<TableSale> tableSales = OrderManager.getInstance().collectTableSales(order);

                            for (TableSale tableSale : tableSales) {
                                // Every sale starts fully selected, with its selected quantity
                                // equal to its full quantity.
                                tableSale.setSelectedQuantity(tableSale.getQuantity());
                                tableSale.setSelected(true);
                            }

                            // A table with no sales gets no page or tab, so there can be fewer
                            // pages than linked tables, and pages appear in the order replies are
                            // handled.
                            if (tableSales.size() > 0) {
                                Bundle bundle = new Bundle();
                                bundle.putString(Global.SELECTED_TABLE_KEY, getSalesZoneStatusResponse.getSelectedTableId());
                                bundle.putSerializable(Global.TABLE_SALES_KEY, tableSales);
                                SplitBillGroupedFragment splitBillGroupedFragment = new SplitBillGroupedFragment();
                                splitBillGroupedFragment.setArguments(bundle);

                                pageAdapter.addFragment(splitBillGroupedFragment, sectionTable.getTrimmedName());
                                tabTitles.add(sectionTable.getTrimmedName());
                                // The tab strip is rebuilt with the first tab active each time a
                                // page is added.
                                tabsAdapter = new SplitBillGroupedTabsAdapter(SplitBillGroupedActivity.this, tabTitles, 0, SplitBillGroupedActivity.this);
                                vpTables.setAdapter(tabsAdapter);
                                pageAdapter.notifyDataSetChanged();
                            }


                            break;

                        case 56:
                            (new CommonDialog(SplitBillGroupedActivity.this, LanguageManager.getInstance().getAlert(),
                                    LanguageManager.getInstance().getCspServerError(), null)).show();
                            break;
                    }

                }
            })).execute(request);
        }

        vpTableSales.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Re-centres the tab strip on the new page and syncs the select-all icon with that
                // page.
                setupTabsAdapter(position);
                SplitBillGroupedFragment currentFragment = (SplitBillGroupedFragment) pageAdapter.getItem(position);
                // Refreshes the fragment's all-selected state before isAllSelected is read on the
                // next line.
                currentFragment.updateAllSelected();
                updateSelectAllIcon(((SplitBillGroupedFragment) pageAdapter.getItem(position)).isAllSelected());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    //endregion

    //region Update Total Amount
    private void updateTotalAmount() {
        // Shows the adapter's grand total across all pages, prefixed by the language label.
        txtSplitBillTotalAmount.setText(LanguageManager.getInstance().getLabelWithSpace() +
                Utils.formatAmount(pageAdapter.getGrandTotal()));
    }
    //endregion

    //region Update the Select All Icon
    public void updateSelectAllIcon(boolean b) {
        // Assumes onCreateOptionsMenu has already run, since menu is null until then.
        MenuItem item = menu.findItem(R.id.action_select_all);
        // When everything is selected, it shows the deselect icon and clears the checked flag, so
        // the next tap in toggleSelectAll deselects.
        if (b) {
            item.setIcon(R.drawable.deselect_all);
            item.setChecked(false);
        } else {
            item.setChecked(true);
            item.setIcon(R.drawable.select_all);
        }
    }
    //endregion

    //region Update Split Bill Amount
    public void updateSplitBillAmount() {
        // Shows the adapter's total amount for the current selection, with the same label prefix
        // as the grand total.
        txtSplitBillAmount.setText(LanguageManager.getInstance().getLabelWithSpace() +
                Utils.formatAmount(pageAdapter.getTotalAmount()));
    }
    //endregion

    //region Recalculate Basket Handler
    private Handler recalculateHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 96:
                    RecalculateBasketResponse response = (RecalculateBasketResponse) msg.obj;
                    // The request sent to checkout carries the sale ids returned by the server,
                    // not only those originally sent.
                    recalculateRequest = OrderManager.getInstance().applyResponseSaleIds(recalculateRequest, response);
                    Intent intent = new Intent(SplitBillGroupedActivity.this, CheckoutActivity.class);
                    intent.putExtra(Global.TABLE_ID_KEY, sectionTable.getId());
                    intent.putExtra(Global.SELECTED_TABLE_IDS_KEY, selectedSaleIds);
                    intent.putExtra(Global.RECALCULATE_BASKET_REQUEST_KEY, recalculateRequest);
                    intent.putExtra(Global.RECALCULATE_BASKET_RESPONSE_KEY, response);
                    intent.putExtra("from", "split_bill");
                    // Request code 1000 is what onActivityResult checks for.
                    startActivityForResult(intent, 1000);
                    Global.overrideStartTransition(SplitBillGroupedActivity.this);
                    break;

                case 97:
                    (new CommonDialog(SplitBillGroupedActivity.this,
                            LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getCspServerError(), null)).show();
                    break;
            }

            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });
    //endregion

    //region Center Title in Toolbar
    private void centerTitle() {

        Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                // Example: display width 1080 and title width 300 give margin 390; if txtHome
                // starts at x 40 in the window, leftMargin becomes 350, offsetting the position of
                // the layout's left edge.
                int titlewidth = txtTitle.getMeasuredWidth();
                Display display = getWindowManager().getDefaultDisplay();
                int width = display.getWidth();
                int margin = (width / 2) - (titlewidth / 2);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) txtTitle.getLayoutParams();

                int[] pos = new int[2];
                txtHome.getLocationInWindow(pos);
                lp.leftMargin = margin - pos[0];
                txtTitle.setLayoutParams(lp);
            }
        };
        Handler mHandler = new android.os.Handler();
        // Delayed so txtTitle has been measured; before layout its measured width is 0.
        mHandler.postDelayed(mRunnable, 5);
    }
    //endregion

    //region Language
    private void setupViews() {
        lblTotalAmount.setText(LanguageManager.getInstance().getTotalAmount());
        lblSplitBillAmount.setText(LanguageManager.getInstance().getSplitBillAmount());
        txtSplitBill.setText(LanguageManager.getInstance().getCheckout());

        // Set before setupSalesPages so the list exists even before that method replaces it.
        tabTitles = new ArrayList<>();

        setupSalesPages();

        centerTitle();

        rplSplitBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Gathers the selected sales from all pages; if none are selected, a toast is
                // shown and no request is sent.
                ArrayList<TableSale> tableSales = pageAdapter.collectSales();

                if (tableSales.size() > 0) {

                    // The basket is built before the network check, so it is replaced on each tap
                    // whether or not the request goes out.
                    basket = OrderManager.getInstance().buildBasketForTableSales(tableSales);

                    boolean isNetworkAvailable = NetworkManager.getInstance().isNetworkConnected();
                    if (!isNetworkAvailable) {
                        (new CommonDialog(SplitBillGroupedActivity.this,
                                LanguageManager.getInstance().getAlert(),
                                LanguageManager.getInstance().getNetworkError(),
                                null)).show();
                        return;
                    }
                    recalculateRequest = OrderManager.getInstance().createRecalculateForBasket(basket, sectionTable.getId());
                    WaiterPadContext waiterPadContext = new WaiterPadContext();
                    waiterPadContext.setEmployeeId(Prefs.getEncryptedString("selected_cashier"));
                    waiterPadContext.setMacId(Utils.getMacId());
                    waiterPadContext.setPointOfSaleId(Prefs.getEncryptedString("selected_point_of_sale"));
                    // The main table id is attached only when the "without table" preference is
                    // off.
                    if (!Prefs.getBoolean("without_table_preference")) {
                        waiterPadContext.setSalesZoneTableId(sectionTable.getMainTableId());
                    }
                    recalculateRequest.setWaiterPadContext(waiterPadContext);
                    selectedSaleIds = pageAdapter.getNonEmptyTitles();
                    recalculateTask = new RecalculateBasketAsync(SplitBillGroupedActivity.this,
                            recalculateHandler, sectionTable.getMainTableId(), selectedSaleIds);
                    // Uses the thread pool executor so this task does not wait behind other tasks
                    // on the default serial executor.
                    recalculateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            recalculateRequest);
                } else {
                    Utils.showToast(LanguageManager.getInstance().getSelectItemCheckout());
                }
            }
        });
    }
    //endregion

    //region Resolve Theme
    private int resolveThemeAttrResId(Activity activity, int attr) {
        // Attribute id 0 returns 0 without a theme lookup.
        if (attr == 0) {
            return 0;
        }

        final TypedValue typedValue = new TypedValue();
        activity.getTheme().resolveAttribute(attr, typedValue, true);
        // resourceId is 0 when the attribute resolves to a direct value rather than a resource
        // reference.
        return typedValue.resourceId;
    }

    //endregion
}
