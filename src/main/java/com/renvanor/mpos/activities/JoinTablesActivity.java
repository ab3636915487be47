/*
 * Drives one table screen in three modes, chosen by the "join_activity_purpose" intent extra:
 * joining tables picked across pages, disjoining the tables linked to the selected one, or
 * checking out its occupied linked tables. onCreate reads the selected table and the purpose
 * before setupViews and setupPages run, because both branch on them. The action button starts an
 * async task for the current mode, and each task reports back through its own Handler on the main
 * thread. Checkout chains a status request, a basket recalculation and CheckoutActivity, whose
 * result closes this screen with result 1.
 */
package com.renvanor.mpos.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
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
import com.renvanor.mpos.adapters.JoinTablePageAdapter;
import com.renvanor.mpos.adapters.JoinTableTabsAdapter;
import com.renvanor.mpos.asynctasks.DisJoinTablesAsync;
import com.renvanor.mpos.asynctasks.GetCurrentStatusAsync;
import com.renvanor.mpos.asynctasks.JoinTablesAsync;
import com.renvanor.mpos.asynctasks.RecalculateBasketAsync;
import com.renvanor.mpos.controls.CommonDialog;
import com.renvanor.mpos.controls.RippleView;
import com.renvanor.mpos.entities.Basket;
import com.renvanor.mpos.entities.DashboardRoomEntity;
import com.renvanor.mpos.entities.PageDropDownEntity;
import com.renvanor.mpos.entities.SectionTable;
import com.renvanor.mpos.entities.TableSale;
import com.renvanor.mpos.entities.TableStatus;
import com.renvanor.mpos.entities.WaiterPadContext;
import com.renvanor.mpos.entities.reqres.DisJoinTablesRequest;
import com.renvanor.mpos.entities.reqres.GetSalesZoneStatusRequest;
import com.renvanor.mpos.entities.reqres.JoinTablesRequest;
import com.renvanor.mpos.entities.reqres.JoinTablesResponse;
import com.renvanor.mpos.entities.reqres.RecalculateBasketRequest;
import com.renvanor.mpos.entities.reqres.RecalculateBasketResponse;
import com.renvanor.mpos.fragments.JoinTableFragment;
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

public class JoinTablesActivity extends BaseNfcActionbarActivity implements JoinTableTabsAdapter.TabClickListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.txtHome)
    TextView homeTv;
    @BindView(R.id.imgToolbar)
    ImageView mImageTv;
    @BindView(R.id.txtTitle)
    TextView mTitleTv;

    @BindView(R.id.vpTables)
    ViewPager vpTables;
    @BindView(R.id.vpPageNames)
    ViewPager vpPageNames;
    @BindView(R.id.rplJoinTable)
    RippleView rplJoinTable;
    @BindView(R.id.txtJoinTable)
    TextView txtJoinTable;

    /**
     * Owns the table fragments; its getAllTables() is the table list read by the button, the
     * status handler and onActivityResult.
     */
    private JoinTablePageAdapter pageAdapter;
    private JoinTableTabsAdapter tabsAdapter;
    private SectionTable sectionTable;
    private String purpose;
    private ArrayList<SectionTable> sectionTables;
    private ArrayList<String> pageNames;
    private RecalculateBasketRequest recalculateRequest;
    private RecalculateBasketAsync recalculateTask;
    private Basket basket;
    /**
     * Filled in salesZoneStatusHandler and read again in recalculateHandler, so both steps use the
     * same table list.
     */
    private ArrayList<String> tableIds;

    /**
     * Receives the outcome of DisJoinTablesAsync; only the success dialog closes the screen, so
     * after a failure the user stays on the screen and can try again.
     */
    private Handler disjoinHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // tables disjoined
                case 105:

                    new CommonDialog(JoinTablesActivity.this, LanguageManager.getInstance().getSuccess(), LanguageManager.getInstance().getDisJoinTableSuccess(), new CommonDialog.CommonDialogListener() {
                        @Override
                        public void onOk() {
                            finish();
                            Global.overrideFinishTransition(JoinTablesActivity.this);
                        }
                    }).show();
                    break;

                // disjoin request failed
                case 106:

                    new CommonDialog(JoinTablesActivity.this, LanguageManager.getInstance().getFail(), LanguageManager.getInstance().getDisJoinTableFail(), null).show();

                    break;
            }
        }
    };

    /**
     * Receives the outcome of JoinTablesAsync; if the message carries no response object, nothing
     * is shown.
     */
    private Handler joinHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // join request answered
                case 105:

                    if (msg.obj != null) {
                        JoinTablesResponse response = (JoinTablesResponse) msg.obj;

                        if (response.isResult()) {

                            // With auto refresh off, the sections are reloaded and the new
                            // structure is broadcast here; with it on, this step is left out.
                            if (!SectionManager.getInstance().isAutoRefreshEnabled()) {
                                SectionManager.getInstance().refreshSections();
                                SectionManager.getInstance().broadcastTableStructureUpdate();
                            }
                            new CommonDialog(JoinTablesActivity.this, LanguageManager.getInstance().getSuccess(), LanguageManager.getInstance().getJoinTableSuccess(), new CommonDialog.CommonDialogListener() {
                                @Override
                                public void onOk() {
                                    finish();
                                    Global.overrideFinishTransition(JoinTablesActivity.this);
                                }
                            }).show();
                        } else {

                            // A refused table change gets its own message; any other error code
                            // falls back to the generic join failure text.
                            if (response.getErrorCode().equals("EMPLOYEE_TABLE_CHANGE_NOT_ALLOWED")) {

                                new CommonDialog(JoinTablesActivity.this, LanguageManager.getInstance().getFail(), LanguageManager.getInstance().getModificationNotAllowed(), null).show();

                            } else {
                                new CommonDialog(JoinTablesActivity.this, LanguageManager.getInstance().getFail(), LanguageManager.getInstance().getJoinTableFail(), null).show();
                            }

                        }
                    }

                    break;

                // join request failed
                case 106:

                    new CommonDialog(JoinTablesActivity.this, LanguageManager.getInstance().getFail(), LanguageManager.getInstance().getJoinTableFail(), null).show();

                    break;
            }
        }
    };

    /**
     * Receives the result of GetCurrentStatusAsync, the first step of the checkout chain.
     */
    private Handler salesZoneStatusHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                // status request failed
                case 56:

                    new CommonDialog(JoinTablesActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getCspServerError(), null).show();

                    break;

                // status received: collect the sales of all tables and recalculate them as one basket
                case 55:

                    ArrayList<TableSale> sales = new ArrayList<TableSale>();
                    boolean isProceed = true;
                    int totalTables = pageAdapter.getAllTables().size();
                    tableIds = new ArrayList<>();

                    // Stops at the first table that is already empty and sends no request. For
                    // tables A, B and C with B empty, A's sales are collected, then the alert is
                    // shown and isProceed stays false.
                    for (int index = 0; index < totalTables; index++) {
                        SectionTable table = pageAdapter.getAllTables().get(index);
                        if (OrderManager.getInstance().isTableEmpty(table.getId())) {
                            isProceed = false;
                            new CommonDialog(JoinTablesActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getAlreadyCheckout(), null).show();
                            break;
                        } else {
                            sales.addAll(OrderManager.getInstance().getEntity(table.getId()).getTableSales());
                            tableIds.add(table.getId());
                        }
                    }

                    if (isProceed) {
                        // The collected sales of every table are merged into one basket, so the
                        // tables are paid together.
                        basket = OrderManager.getInstance().buildBasketForTableSales(sales);
                        if (NetworkManager.getInstance().isNetworkConnected()) {
                            // The recalculation is keyed to the selected table's id, while the
                            // context and the task below use its main table id.
                            recalculateRequest = OrderManager.getInstance().createRecalculateForBasket(basket, sectionTable.getId());
                            WaiterPadContext context = new WaiterPadContext();
                            context.setEmployeeId(Prefs.getEncryptedString("selected_cashier"));
                            context.setMacId(Utils.getMacId());
                            context.setPointOfSaleId(Prefs.getEncryptedString("selected_point_of_sale"));

                            // The sales zone table is set on the context only when
                            // "without_table_preference" is false.
                            if (!Prefs.getBoolean("without_table_preference")) {

                                context.setSalesZoneTableId(sectionTable.getMainTableId());
                            }

                            recalculateRequest.setWaiterPadContext(context);
                            recalculateTask = new RecalculateBasketAsync(JoinTablesActivity.this, recalculateHandler, sectionTable.getMainTableId(), tableIds);
                            recalculateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, recalculateRequest);
                        } else {
                            new CommonDialog(JoinTablesActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getNetworkError(), null).show();
                        }

                    }
                    break;
            }
        }
    };

    /**
     * Receives the outcome of RecalculateBasketAsync and opens the checkout screen on success.
     */
    private Handler recalculateHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // basket recalculated
                case 96:

                    RecalculateBasketResponse recalculateResponse = (RecalculateBasketResponse) msg.obj;

                    // The stored request is replaced by one carrying the sale ids from the
                    // response, so the checkout screen gets a request that matches the response.
                    recalculateRequest = OrderManager.getInstance().applyResponseSaleIds(recalculateRequest, recalculateResponse);

                    Intent intent = new Intent(JoinTablesActivity.this, CheckoutActivity.class);
                    intent.putExtra(Global.TABLE_ID_KEY, sectionTable.getId());
                    intent.putExtra(Global.SELECTED_TABLE_IDS_KEY, tableIds);
                    intent.putExtra(Global.RECALCULATE_BASKET_REQUEST_KEY, recalculateRequest);
                    intent.putExtra(Global.RECALCULATE_BASKET_RESPONSE_KEY, recalculateResponse);
                    intent.putExtra("from", "split_bill");

                    // Request code 1000 is the one onActivityResult waits for.
                    startActivityForResult(intent, 1000);
                    Global.overrideStartTransition(JoinTablesActivity.this);

                    break;
                // recalculation failed
                case 97:

                    new CommonDialog(JoinTablesActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getCspServerError(), null).show();

                    break;

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the edge-to-edge setting applies before the window is set
        // up.
        Utils.enableEdgeToEdgeIntoScreen(this, false);

        super.onCreate(savedInstanceState);

        initContent(R.layout.activity_join_table);

        ButterKnife.bind(this);

        // Logged with code 4 here and code 5 in onDestroy.
        EventLogManager.getInstance(this).logEvent(4, JoinTablesActivity.class.getSimpleName());

        sectionTable = (SectionTable) getIntent().getSerializableExtra(Global.SELECTED_TABLE_KEY);
        // Must not be null: setupViews and setupPages call equals on it directly.
        purpose = getIntent().getStringExtra("join_activity_purpose");

        setupToolbar();
        setupViews();
    }

    /**
     * Resolves a theme attribute, following references, to the resource id behind it. It returns 0
     * when attr is 0 or when the value is not a resource reference.
     */
    private int getThemeResourceId(Activity activity, int attr) {

        if (attr == 0) {
            return 0;
        }

        TypedValue outValue = new TypedValue();
        activity.getTheme().resolveAttribute(attr, outValue, true);
        return outValue.resourceId;
    }

    /**
     * Rebuilds the tab strip with pageIndex highlighted and scrolls it so the previous tab stays
     * visible. Index 0 or 1 scrolls to 0, and index 4 scrolls to 3.
     */
    private void selectPage(int pageIndex) {
        tabsAdapter = null;
        tabsAdapter = new JoinTableTabsAdapter(this, pageNames, pageIndex, this);
        vpPageNames.setAdapter(tabsAdapter);
        if (pageIndex < 2)
            vpPageNames.setCurrentItem(0);
        else
            vpPageNames.setCurrentItem(pageIndex - 1);
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.toolbar_bg));
        if (mImageTv != null) {
            mImageTv.setVisibility(View.GONE);
        }
        // The home text is cleared and made transparent but still takes clicks; both it and the
        // navigation icon route to onBackPressed.
        homeTv.setText("");
        homeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        homeTv.setBackgroundColor(Color.TRANSPARENT);

        toolbar.setNavigationIcon(getThemeResourceId(this, com.google.android.material.R.attr.homeAsUpIndicator));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setupPages() {
        pageAdapter = new JoinTablePageAdapter(getSupportFragmentManager());

        // In join mode there is one fragment per checked page that still has selectable tables.
        // pageNames is filled in the same step, so tab indices match fragment indices.
        if (purpose.equals("join_tables_purpose")) {

            ArrayList<PageDropDownEntity> pageEntities = SectionManager.getInstance().getCheckedPageDropDowns();
            pageNames = new ArrayList<>();
            DashboardRoomEntity dashboardRoomEntity;
            int size = pageEntities.size();

            for (int index = 0; index < size; index++) {

                PageDropDownEntity pageDropDownEntity = new PageDropDownEntity(pageEntities.get(index).getPageName(), pageEntities.get(index).getPageId(), false);

                ArrayList<SectionTable> tables = new ArrayList<SectionTable>(SectionManager.getInstance().getTablesForPage(true, pageEntities.get(index).getPageId()));
                SectionManager.getInstance().filterSelectableTables(tables);
                // Pages whose tables are all filtered out get no fragment and no tab.
                if (tables.size() > 0) {

                    dashboardRoomEntity = new DashboardRoomEntity(pageDropDownEntity, tables);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable(Global.DASHBOARD_ENTITY_KEY, dashboardRoomEntity);
                    bundle.putSerializable(Global.SELECTED_TABLE_KEY, sectionTable);

                    JoinTableFragment joinTableFragment = new JoinTableFragment();
                    joinTableFragment.setArguments(bundle);

                    pageAdapter.addFragment(joinTableFragment, dashboardRoomEntity.getPageDropDownEntity().getPageName());
                    pageNames.add(pageDropDownEntity.getPageName());
                }
            }
            tabsAdapter = new JoinTableTabsAdapter(this, pageNames, 0, this);
            vpPageNames.setAdapter(tabsAdapter);
            // Keeps every page's fragment alive, so selections on pages that are not shown are not
            // lost. ViewPager raises values below 1, such as -1 with no pages, to its default.
            vpTables.setOffscreenPageLimit(pageNames.size() - 1);

        } else if (purpose.equals("disjoin_tables_purpose")) {
            vpPageNames.setVisibility(View.GONE);
            PageDropDownEntity pageDropDownEntity = new PageDropDownEntity("", "", false);
            ArrayList<SectionTable> tables = SectionManager.getInstance().getLinkedTables(sectionTable);
            DashboardRoomEntity dashboardRoomEntity = new DashboardRoomEntity(pageDropDownEntity, tables);

            Bundle bundle = new Bundle();
            bundle.putSerializable(Global.DASHBOARD_ENTITY_KEY, dashboardRoomEntity);
            bundle.putSerializable(Global.SELECTED_TABLE_KEY, sectionTable);

            JoinTableFragment joinTableFragment = new JoinTableFragment();
            joinTableFragment.setArguments(bundle);

            pageAdapter.addFragment(joinTableFragment, dashboardRoomEntity.getPageDropDownEntity().getPageName());

        } else {
            // Checkout mode lists the occupied linked tables, with the selected table moved to the
            // front. For [B, A, C] with A selected, A is removed through the iterator, which
            // avoids a concurrent modification error, and reinserted at index 0, giving [A, B, C].
            sectionTables = SectionManager.getInstance().getOccupiedLinkedTables(sectionTable);

            // move the current table to the front of the list
            if (!sectionTables.get(0).getId().equals(sectionTable.getId())) {
                SectionTable sectionObject = null;
                for (Iterator<SectionTable> iterator = sectionTables.iterator(); iterator.hasNext(); ) {
                    SectionTable candidate = iterator.next();
                    if (candidate.getId().equals(sectionTable.getId())) {
                        sectionObject = candidate;
                        // Remove the current element from the iterator and the list.
                        iterator.remove();
                        break;
                    }
                }
                if (sectionObject != null)
                    sectionTables.add(0, sectionObject);
            }
            vpPageNames.setVisibility(View.GONE);
            PageDropDownEntity pageDropDownEntity = new PageDropDownEntity("", "", false);
            DashboardRoomEntity dashboardRoomEntity = new DashboardRoomEntity(pageDropDownEntity, sectionTables);

            Bundle bundle = new Bundle();
            bundle.putSerializable(Global.DASHBOARD_ENTITY_KEY, dashboardRoomEntity);
            bundle.putSerializable(Global.SELECTED_TABLE_KEY, sectionTable);

            JoinTableFragment joinTableFragment = new JoinTableFragment();
            joinTableFragment.setArguments(bundle);

            pageAdapter.addFragment(joinTableFragment, dashboardRoomEntity.getPageDropDownEntity().getPageName());
            vpTables.setOffscreenPageLimit(1);
        }

        vpTables.setAdapter(pageAdapter);
        // Swiping the table pager re-highlights the matching tab, and onTabClick moves the pager
        // the other way.
        vpTables.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                selectPage(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Places the title so it is centred on the screen rather than in the space left by the home
     * view. With a width of 1080, a title of 300 and the home view at x 40, the centre start is
     * 390 and the left margin becomes 350.
     */
    private void positionTitle() {

        // centre the title on screen relative to the home button
        Runnable positionRunnable = new Runnable() {

            @Override
            public void run() {

                int measuredWidth = mTitleTv.getMeasuredWidth();
                int width = getWindowManager().getDefaultDisplay().getWidth();

                int position = width / 2 - measuredWidth / 2;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleTv.getLayoutParams();
                int[] location = new int[2];
                homeTv.getLocationInWindow(location);
                layoutParams.leftMargin = position - location[0];
                mTitleTv.setLayoutParams(layoutParams);
            }
        };

        Handler handler = new Handler();
        // Posting the runnable lets layout run first; before that the measured width is 0 and the
        // margin would be wrong.
        handler.postDelayed(positionRunnable, 5);
    }

    private void setupViews() {

        // The title and the button label both name the current mode's action.
        if (purpose.equals("join_tables_purpose")) {
            mTitleTv.setText(LanguageManager.getInstance().getJoinTables());
            txtJoinTable.setText(LanguageManager.getInstance().getJoinTables());
        } else if (purpose.equals("disjoin_tables_purpose")) {
            mTitleTv.setText(LanguageManager.getInstance().getDisjoinTable());
            txtJoinTable.setText(LanguageManager.getInstance().getDisjoinTable());
        } else {
            mTitleTv.setText(LanguageManager.getInstance().getCheckout());
            txtJoinTable.setText(LanguageManager.getInstance().getCheckout());
        }

        setupPages();

        positionTitle();

        rplJoinTable.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Re-read on each click so the tables selected at that moment are used.
                final ArrayList<SectionTable> sectionTables = pageAdapter.getAllTables();

                if (purpose.equals("join_tables_purpose")) {

                    // Joining needs more than one table; exactly one selected table only shows an
                    // alert.
                    if (sectionTables.size() == 1) {

                        new CommonDialog(JoinTablesActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getJoinTableSizeError(), null).show();
                    } else {
                        final JoinTablesRequest joinTablesRequest = SectionManager.getInstance().buildJoinRequest(sectionTables);
                        new JoinTablesAsync(JoinTablesActivity.this, joinHandler).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, joinTablesRequest);
                    }

                } else if (purpose.equals("disjoin_tables_purpose")) {

                    final DisJoinTablesRequest disJoinTablesRequest = SectionManager.getInstance().buildDisJoinRequest(sectionTables);
                    new DisJoinTablesAsync(JoinTablesActivity.this, disjoinHandler).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, disJoinTablesRequest);
                } else {

                    // Checkout sends one status request per table, each with the MAC id, point of
                    // sale, cashier, sales zone and table id. The task runs only when there is at
                    // least one table.
                    GetSalesZoneStatusRequest[] requests = new GetSalesZoneStatusRequest[sectionTables.size()];

                    for (int i = 0, size = sectionTables.size(); i < size; i++) {
                        SectionTable table = pageAdapter.getAllTables().get(i);
                        requests[i] = new GetSalesZoneStatusRequest(WaiterPadApplication.getServiceContext(), Utils.getMacId(), Prefs.getEncryptedString("selected_point_of_sale"),
                                Prefs.getEncryptedString("selected_cashier"), Prefs.getEncryptedString("selected_sales_zone"), table.getId());
                    }

                    if (sectionTables.size() > 0)
                        new GetCurrentStatusAsync(JoinTablesActivity.this, salesZoneStatusHandler).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requests);
                }
            }
        });
    }

    /**
     * Handles only request code 1000. On result 1 in checkout mode, each table still known to
     * SectionManager is marked AVAILABLE locally. With any result code, this screen then finishes
     * with result 1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1000) {
            if (resultCode == 1) {
                if (purpose.equals("checkout_tables_purpose") && pageAdapter != null && pageAdapter.getAllTables().size() > 0) {
                    SectionTable sTable;
                    for (SectionTable table : pageAdapter.getAllTables()) {
                        if (SectionManager.getInstance().getTable(table.getId()) != null) {
                            sTable = SectionManager.getInstance().getTable(table.getId());
                            sTable.setTableStatus(TableStatus.AVAILABLE);
                        }
                    }
                }
            }
            setResult(1);
            finish();
            Global.overrideStartTransition(JoinTablesActivity.this);
        }
    }

    /**
     * Finishes directly with the finish transition instead of calling super.
     */
    @Override
    public void onBackPressed() {
        finish();
        Global.overrideFinishTransition(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Screen metrics are refreshed first because positionTitle reads the new display width.
        Utils.refreshScreenMetrics();
        positionTitle();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The extra 10 ms delay, on top of positionTitle's own 5 ms post, gives the resumed layout
        // time to settle before the title is measured.
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                positionTitle();
            }
        };

        Handler handler = new Handler();
        handler.postDelayed(runnable, 10);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventLogManager.getInstance(this).logEvent(5, JoinTablesActivity.class.getSimpleName());
    }

    /**
     * Called by JoinTableTabsAdapter when a tab is tapped.
     */
    @Override
    public void onTabClick(int position) {
        vpTables.setCurrentItem(position);
    }

}
