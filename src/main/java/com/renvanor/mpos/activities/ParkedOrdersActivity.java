/*
 * Shows the orders held in CacheOrderManager and lets the user restore one, delete one or delete
 * all of them. onCreate binds the views and sets up the toolbar and an adapter that starts empty.
 * onResume refills that adapter from the cache each time the screen returns, and posts a short
 * delayed task that re-centres the title. onCreateOptionsMenu keeps the menu and calls
 * updateEmptyState, which uses the cached held-order count to toggle the delete-all item and the
 * empty label. Restoring an order hands it back to the caller in a result intent with code 1017
 * and removes it from the cache, while deletions go through the adapter's removeOrder.
 */
package com.renvanor.mpos.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.adapters.DashboardItemDecoration;
import com.renvanor.mpos.adapters.NpaLinearLayoutManager;
import com.renvanor.mpos.adapters.ParkedOrderAdapter;
import com.renvanor.mpos.controls.CommonConfirmDialog;
import com.renvanor.mpos.entities.OrderEntity;
import com.renvanor.mpos.managers.CacheOrderManager;
import com.renvanor.mpos.managers.EventLogManager;
import com.renvanor.mpos.utils.Global;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ParkedOrdersActivity extends BaseActionbarActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.txtHome)
    TextView txtHome;

    @BindView(R.id.txtToolbarTitle)
    TextView txtTitle;

    @BindView(R.id.rvParkedOrders)
    RecyclerView rvParkedOrders;

    @BindView(R.id.lblNoItems)
    TextView lblNoItems;

    private ParkedOrderAdapter adapter;
    private List<OrderEntity> orders;
    private Menu menu;

    /**
     * Resolves a theme attribute to the resource it points at, following references because
     * resolveRefs is true. An attribute of 0 returns 0 at once, and an attribute missing from the
     * theme also gives 0, since a new TypedValue starts with resourceId 0.
     */
    private int getThemeResourceId(Activity context, int attribute) {
        if (attribute == 0) {
            return 0;
        }
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(attribute, outValue, true);
        return outValue.resourceId;
    }

    private void setupToolbar() {
        // Set the toolbar
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.toolbar_bg));

        // The label is emptied but kept as a tap target that goes back, and alignTitleCenter uses
        // its window position as the origin for centring the title.
        txtHome.setText("");
        txtHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        txtHome.setBackgroundColor(Color.TRANSPARENT);

        // Set title
        txtTitle.setText(getString(R.string.title_parked_orders));

        // Show back button
        toolbar.setNavigationIcon(getThemeResourceId(this, com.google.android.material.R.attr.homeAsUpIndicator));
        // Both the navigation icon and txtHome call onBackPressed, so leaving this screen always
        // goes through its custom finish transition.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Must run after ButterKnife.bind, because it uses rvParkedOrders and builds the adapter whose
     * listener drives the dialogs below.
     */
    private void setupRecyclerView() {
        // Set the LayoutManager for Reclycler View
        LinearLayoutManager layoutManager = new NpaLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvParkedOrders.setLayoutManager(layoutManager);

        // Create the item decoration for spacing purposes
        RecyclerView.ItemDecoration itemDecoration = createItemDecoration();
        rvParkedOrders.addItemDecoration(itemDecoration);

        // Start with an empty list; the orders are added in onResume
        orders = new ArrayList<>();

        // The adapter starts over an empty list, and onResume fills it through addOrder.
        adapter = new ParkedOrderAdapter(this, orders);
        rvParkedOrders.setAdapter(adapter);

        // Each listener action asks for confirmation first; onCancel does nothing, so dismissing a
        // dialog leaves the list unchanged.
        adapter.setListener(new ParkedOrderAdapter.ParkedOrderListener() {
            @Override
            public void onOrderOpened(final int position,final OrderEntity order) {
                new CommonConfirmDialog(ParkedOrdersActivity.this)
                        .setTitleText(getString(R.string.confirmTitle))
                        .setMessageText(getString(R.string.msg_confirm_restore_parked_order))
                        .setOkText(getString(R.string.yes))
                        .setCancelText(getString(R.string.no))
                        .setListener(new CommonConfirmDialog.CommonConfirmDialogListener() {
                            @Override
                            public void onOk() {
                                // Set the parked order to the result intent
                                // The intent will be used by other activities opening this activity for result

                                Intent intent = new Intent();
                                // The whole OrderEntity goes under the key "parked_order_id", not
                                // just its id, so this putExtra overload needs OrderEntity to be
                                // Parcelable or Serializable.
                                intent.putExtra("parked_order_id", order);

                                // 1017 is the result code handed back to the activity that started
                                // this one for result.
                                setResult(1017, intent);
                                finish();


                                // finish only schedules the activity's end, so this line still
                                // runs and removes the restored order from the held-order cache.
                                CacheOrderManager.getInstance().removeHeldOrderById(order.getId());
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show();
            }

            @Override
            public void onOrderDeleted(final int position,OrderEntity order) {
                new CommonConfirmDialog(ParkedOrdersActivity.this)
                        .setTitleText(getString(R.string.confirmTitle))
                        .setMessageText(getString(R.string.msg_confirm_delete_parked_order))
                        .setOkText(getString(R.string.yes))
                        .setCancelText(getString(R.string.no))
                        .setListener(new CommonConfirmDialog.CommonConfirmDialogListener() {
                            @Override
                            public void onOk() {

                                // Removes the item at the position captured when the dialog was
                                // opened, then refreshes the menu item and the empty label.
                                adapter.removeOrder(position);
                                updateEmptyState();
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Reads the count from CacheOrderManager, not from the adapter, and uses menu directly, so it
     * must not run before onCreateOptionsMenu has stored the menu.
     */
    private void updateEmptyState() {
        // Update the empty state
        MenuItem menuDeleteAll = menu.findItem(R.id.action_delete_all);
        if (CacheOrderManager.getInstance().getHeldOrderCount() > 0) {

            // When the "GKS_PREF" flag is set, delete-all stays hidden even though held orders
            // exist.
            if (!Prefs.getBoolean("GKS_PREF")) {
                menuDeleteAll.setVisible(true);
            } else {
                menuDeleteAll.setVisible(false);
            }

            lblNoItems.setVisibility(View.GONE);
        } else {
            menuDeleteAll.setVisible(false);
            lblNoItems.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Finishes without calling super, then applies the app's own finish transition instead of the
     * default one.
     */
    @Override
    public void onBackPressed() {
        finish();
        Global.overrideFinishTransition(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge is enabled before super.onCreate and before the content view is set.
        Utils.enableEdgeToEdgeIntoScreen(this, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parked_orders);
        ButterKnife.bind(this);

        // Log this event
        EventLogManager.getInstance(this).logEvent(4, ParkedOrdersActivity.class.getSimpleName());

        // Both setup steps use fields bound just above, so they must follow ButterKnife.bind.
        setupToolbar();
        setupRecyclerView();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_parked_order, menu);
        // Kept so that updateEmptyState, which is also called later from the delete dialogs, can
        // find and toggle the delete-all item.
        this.menu = menu;
        updateEmptyState();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Log this event
        EventLogManager.getInstance(this).logEvent(5, ParkedOrdersActivity.class.getSimpleName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == R.id.action_delete_all) {
            new CommonConfirmDialog(ParkedOrdersActivity.this, getString(R.string.confirmTitle), getString(R.string.msg_delete_all_parked_orders), getString(R.string.summary_confirm),
                new CommonConfirmDialog.CommonConfirmDialogListener() {
                    @Override
                    public void onOk() {
                        // size is read once and index 0 is removed each pass, because each removal
                        // shifts the rest down. For example, with 3 orders, position 0 is removed
                        // three times, while rising indexes would skip items.
                        int size = adapter.getItemCount();
                        for(int i = 0; i < size; i++) {
                            adapter.removeOrder(0);
                        }

                        updateEmptyState();

                        }

                    @Override
                    public void onCancel() {
                        }
                }).show();
        }

        // Returns true for every item, so the selection is treated as handled here without calling
        // super.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stores the intent that started this screen in the application object.
        WaiterPadApplication.getInstance().setLastIntent(getIntent());

        // Align the Title again
        Runnable aligner = new Runnable() {
            @Override
            public void run() {
                alignTitleCenter();
            }
        };
        // alignTitleCenter needs the title's measured width and txtHome's window position. Posting
        // it 10 ms later on the main thread lets layout run first.
        new Handler().postDelayed(aligner, 10);

        // Add orders to adapter
        adapter.clearOrders();
        // The adapter is cleared before refilling, so the list matches the current cache on each
        // resume without adding duplicates.
        for(OrderEntity entity : CacheOrderManager.getInstance().getHeldOrders()) {
            adapter.addOrder(entity);
        }
    }

    private RecyclerView.ItemDecoration createItemDecoration() {
        // Adds spacing between parked-order rows, using the value 5.
        return new DashboardItemDecoration(5);
    }

    /**
     * Sets the title's left margin so that its centre falls on the display's centre, counting from
     * txtHome's window x. For example, a display 1080 wide and a title 300 wide give xBoundary 540
     * − 150 = 390; if txtHome sits at x 40, leftMargin is 350. The cast requires the title's
     * parent to be a RelativeLayout.
     */
    private void alignTitleCenter() {
        // Calculate the txtTitle center, absolute coordinates
        int width = txtTitle.getMeasuredWidth();

        int xBoundary = getWindowManager().getDefaultDisplay().getWidth() / 2 - width / 2;

        int[] positions = new int[2];
        txtHome.getLocationInWindow(positions);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) txtTitle.getLayoutParams();
        params.leftMargin = xBoundary - positions[0];

        txtTitle.setLayoutParams(params);
    }
}
