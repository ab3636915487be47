/*
 * Hosts a two-page order basket for one table, with a confirmed page at index 0 and an unconfirmed
 * page at index 1, plus one footer whose total and buttons follow the page on screen. Swiping or
 * tapping a tab calls setCurrentSelection, which loads the stored order (sent page) or the cached
 * order (unsent page) and recomputes the total. The child fragments report edits back through the
 * listener callbacks, which move the edited order from OrderManager into CacheOrderManager and
 * switch the checkout button into a confirm mode. While resumed, a broadcast receiver watches
 * section updates and either refreshes the footer or warns that the table has changed. The
 * OrderActivity host does the actual sending, checkout, split and delete work.
 */
package com.renvanor.mpos.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gantner.recreatex.mpos.adyen.R;
import com.quavarel.order.OrderOperationType;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.activities.DashboardActivity;
import com.renvanor.mpos.activities.OrderActivity;
import com.renvanor.mpos.activities.PrintingInstanceActivity;
import com.renvanor.mpos.adapters.OrderBasketGksPagerAdapter;
import com.renvanor.mpos.adapters.TabsAdapter;
import com.renvanor.mpos.controls.ChangeSettingsDialog;
import com.renvanor.mpos.controls.CommonDialog;
import com.renvanor.mpos.controls.MenuModifierDialog;
import com.renvanor.mpos.controls.OnCreateOptionMenuListener;
import com.renvanor.mpos.entities.ErrorCollection;
import com.renvanor.mpos.entities.MenuButton;
import com.renvanor.mpos.entities.Modifier;
import com.renvanor.mpos.entities.OrderEntity;
import com.renvanor.mpos.entities.TableSale;
import com.renvanor.mpos.entities.TableStatus;
import com.renvanor.mpos.entities.reqres.SendPosOrderRequest;
import com.renvanor.mpos.managers.CacheOrderManager;
import com.renvanor.mpos.managers.EventLogManager;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.MenuManager;
import com.renvanor.mpos.managers.OrderManager;
import com.renvanor.mpos.managers.PrintingManager;
import com.renvanor.mpos.managers.SectionManager;
import com.renvanor.mpos.managers.UserManager;
import com.renvanor.mpos.utils.Global;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderBasketGksFragment extends Fragment implements OrderBasketGksSentFragment.GKSConfirmItemsListener, OrderBasketGksUnsentFragment.GKSNotConfirmItemsListener, TabsAdapter.TabClickListener {

    /**
     * Cached order shown on the unsent page, reloaded from OrderManager.findCachedOrder by
     * setCurrentSelection(UNSENT) and addOrIncrementSale; clearAllIds and updateTotal read it
     * without a null check.
     */
    private OrderEntity unsentOrder;

    private String tableId;

    private BroadcastReceiver sectionUpdateReceiver;

    /**
     * Table status used as the baseline by the section-update receiver; set in onCreateView and
     * replaced only when the table turns OCCUPIED.
     */
    private TableStatus tableStatus;

    private MenuModifierDialog modifierDialog;

    /**
     * Kept so that onConfigurationChanged can rebuild the modifier dialog and still run the same
     * insertion logic with the original position.
     */
    private MenuModifierDialog.MenuModifierListener modifierListener;

    /**
     * Index 0 holds the confirmed title and index 1 the non-confirmed title, matching the page
     * order of mOrderPager.
     */
    private ArrayList<String> tabTitles;

    private OrderActivity.CurrentSelection currentSelection;

    @BindView(R.id.OrderViewPager)
    ViewPager mOrderPager;

    @BindView(R.id.OrderTabPager)
    ViewPager tabPager;

    @BindView(R.id.txtOrderTotal)
    TextView txtOrderTotal;

    @BindView(R.id.btnCheckout)
    ImageView btnCheckout;

    @BindView(R.id.imgViewItems)
    ImageView imgViewItems;

    @BindView(R.id.imgSplitBill)
    ImageView imgSplitBill;

    @BindView(R.id.imgDeleteAllSent)
    ImageView imgDeleteAllSent;

    @BindView(R.id.imgDeleteAll)
    ImageView imgDeleteAllUnsent;

    @BindView(R.id.unsentImgViewItems)
    ImageView imgUnsentViewItems;

    @BindView(R.id.btnSendOrder)
    ImageView btnSendOrder;

    private OrderBasketGksPagerAdapter pagerAdapter;

    private TabsAdapter tabsAdapter;

    private TableSale selectedSale;

    private MenuButton menuButton;

    private CommonDialog exitDialog;

    private View rootView;

    /**
     * Static snapshot of item quantities by sale id, taken from the stored order each time the
     * sent page is selected; updateCheckoutButton compares sales against it.
     */
    public static HashMap<String, Integer> itemQuantities;

    private OnCreateOptionMenuListener optionMenuListener;

    /**
     * True means the checkout button starts the checkout flow; false means it first sends the
     * edited currentOrder with SEND_ORDER_GKS. Each click resets it to true.
     */
    private boolean checkoutAvailable = true;

    /**
     * Order edited on the sent page; loaded by setCurrentSelection(SENT) and replaced by the
     * child-fragment callbacks.
     */
    private OrderEntity currentOrder;

    /**
     * Sums getTotalPriceOfSelectedQuantity over the order's sales, and returns 0 for a null order
     * because the loop then runs over an empty list. The running sum goes through
     * Utils.formatAmount and back to double before each addition and once more at the end, so
     * rounding applies at every step and not just to the final value.
     */
    private double calculateTotal(OrderEntity orderEntity, boolean isUnsent) {
        List<TableSale> list = new ArrayList<>();
        double rtn = 0;
        if (orderEntity != null) {
            list = orderEntity.getTableSales();
        }
        for (int i = 0; i < list.size(); i++) {
            // Cancelled sales with a positive quantity are repriced in place from the current menu
            // button's unit price string, so this also changes the sale's stored unit price. Sales
            // whose article has no menu button keep their old price.
            if (list.get(i).getQuantity() > 0 && list.get(i).isCancelled()) {
                // Take the current menu price for cancelled items
                if (MenuManager.getInstance().findButtonByArticleId(list.get(i).getArticleId()) != null){
                    list.get(i).setUnitPrice(Double.parseDouble(MenuManager.getInstance().findButtonByArticleId(list.get(i).getArticleId()).getUnitPrice()));
                }
            }
            rtn = Double.parseDouble(Utils.formatAmount(rtn)) + list.get(i).getTotalPriceOfSelectedQuantity(isUnsent);
        }
        rtn = Double.parseDouble(Utils.formatAmount(rtn));
        return rtn;
    }

    private void setupViews() {
        tabTitles = new ArrayList<>();

        // The insertion order fixes the tab indices: confirmed is 0 and non-confirmed is 1.
        tabTitles.add(LanguageManager.getInstance().getConfirmed());
        tabTitles.add(LanguageManager.getInstance().getNonConfirmed());

        // Each button's drawable from the layout is stored as its tag before any of the disabling
        // calls below run.
        btnCheckout.setTag(btnCheckout.getDrawable());
        imgSplitBill.setTag(imgSplitBill.getDrawable());
        imgDeleteAllSent.setTag(imgDeleteAllSent.getDrawable());
        imgDeleteAllUnsent.setTag(imgDeleteAllUnsent.getDrawable());

        // A table that is still AVAILABLE has nothing to check out, split or delete, unless the
        // app runs without tables. updateCheckoutState re-enables these buttons once the status
        // changes.
        if (SectionManager.getInstance().getTable(tableId) != null) {
            if (SectionManager.getInstance().getTable(tableId).getTableStatus() == TableStatus.AVAILABLE) {
                if (!Prefs.getBoolean("without_table_preference")){
                    Utils.setDisabled(btnCheckout, true);
                    Utils.setDisabled(imgSplitBill, true);
                    Utils.setDisabled(imgDeleteAllSent, true);
                }
            }
        }

        imgDeleteAllSent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The override amount is cleared before the host asks the user to confirm deleting
                // the sent order.
                OrderManager.getInstance().setOverrideAmount(null);
                ((OrderActivity) getActivity()).confirmDeleteOrder();
            }
        });

        btnSendOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // If printing is not selected, show printing dialog
                if (!PrintingManager.getInstance().isPrintingInstanceSelected()) {
                    showPrintingDialog();
                } else {
                    // Every unsent sale loses its id before the kitchen send, including the
                    // index-based ids created by addOrIncrementSale. The host is told the send
                    // comes from the unsent page.
                    clearAllIds();

                    ((OrderActivity) getActivity()).setSendOrderCalledFrom(OrderActivity.SendOrderCalledFrom.UNSENT);
                    ((OrderActivity) getActivity()).sendOrderToKitchen();
                }
            }
        });

        btnCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkoutAvailable){
                    ((OrderActivity) getActivity()).startCheckoutFlow();
                }else{
                    // Confirm mode: the sent fragment's pending items are appended to
                    // currentOrder, and short temporary ids are cleared. The order is stored back
                    // under this table before it is sent as SEND_ORDER_GKS.
                    OrderBasketGksSentFragment orderBasketGksSentFragment = pagerAdapter.getSentFragment();

                    for (int i = 0; i < orderBasketGksSentFragment.getSentItems().size(); i++){
                        currentOrder.getTableSales().add(orderBasketGksSentFragment.getSentItems().get(i));
                    }

                    clearTempIds();

                    OrderManager.getInstance().putEntity(tableId, currentOrder);

                    ((OrderActivity) getActivity()).sendOrderEntity(currentOrder, true, OrderOperationType.SEND_ORDER_GKS);
                }

                // Runs after either branch, so one confirm press returns the button to plain
                // checkout mode.
                checkoutAvailable = true;
                btnCheckout.setImageResource(R.drawable.footer_overview_checkout);
            }
        });

        imgViewItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((OrderActivity) getActivity()).viewPager.setCurrentItem(0);
            }
        });

        imgDeleteAllUnsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((OrderActivity) getActivity()).confirmClearUnsentOrder();
            }
        });

        imgSplitBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Open Split Bill Dialog
                ((OrderActivity) getActivity()).openSplitBill();
            }
        });

        imgUnsentViewItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((OrderActivity) getActivity()).viewPager.setCurrentItem(0);
            }
        });
    }

    /**
     * Nulls ids of five characters or fewer, treating them as locally made keys such as the index
     * strings from addOrIncrementSale. For example, "3" becomes null while "123456" is kept. It
     * returns early when the order has no sales list.
     */
    private void clearTempIds(){
        if (currentOrder.getTableSales() == null){
            return;
        }

        for (int i = 0; i < currentOrder.getTableSales().size(); i++){
            if (currentOrder.getTableSales().get(i).getId() != null){
                if (currentOrder.getTableSales().get(i).getId().length() <= 5){
                    currentOrder.getTableSales().get(i).setId(null);
                }
            }
        }
    }

    /**
     * Nulls the id of every unsent sale; unsentOrder must already be loaded.
     */
    private void clearAllIds() {
        for (int i = 0; i < unsentOrder.getTableSales().size(); i++) {
            if (unsentOrder.getTableSales().get(i).getId() != null) {
                unsentOrder.getTableSales().get(i).setId(null);
            }
        }
    }

    /**
     * Two steps: an alert that no printing instance is selected, then a settings PIN dialog. Only
     * a confirmed PIN opens PrintingInstanceActivity with from=order; cancelling does nothing.
     */
    private void showPrintingDialog() {

        CommonDialog commonDialog = new CommonDialog(getActivity(), LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getPrintingInstanceSelect(), new CommonDialog.CommonDialogListener() {
            @Override
            public void onOk() {
                ChangeSettingsDialog changeSettingsDialog = new ChangeSettingsDialog(getActivity(), true, new ChangeSettingsDialog.ChangeSettingsDialogListener() {
                    @Override
                    public void onSettingsPinConfirmed() {
                        Intent intent = new Intent(getActivity(), PrintingInstanceActivity.class);
                        intent.putExtra("from", "order");
                        startActivity(intent);

                        Global.overrideStartTransition(getActivity());
                    }

                    @Override
                    public void onSettingsPinCancelled() {

                    }
                });
                changeSettingsDialog.show();
            }
        });

        commonDialog.show();
    }

    private void updateTotal() {
        // Always totals the unsent order with the unsent pricing flag and formats it with two
        // decimals in the default locale.
        txtOrderTotal.setText(LanguageManager.getInstance().getLabelWithSpace() + String.format("%.2f", calculateTotal(unsentOrder, true)));
    }

    private void showTableChangedDialog() {
        // Shows at most one table-changed alert at a time by reusing the check on the existing
        // dialog.
        if (exitDialog == null || !exitDialog.isShowing()) {
            exitDialog = new CommonDialog(getActivity(), LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getAlreadyCheckout(), new CommonDialog.CommonDialogListener() {
                @Override
                public void onOk() {
                    // Without tables, OrderActivity is restarted as if coming from login.
                    // Otherwise the table's order is dropped and the user is sent back to the
                    // dashboard.
                    if (Prefs.getBoolean("without_table_preference")){
                        Intent intent = new Intent(getActivity(), OrderActivity.class);
                        intent.putExtra("from", "login");
                        startActivity(intent);
                        getActivity().finish();

                        Global.overrideStartTransition(getActivity());
                    }else{
                        OrderManager.getInstance().removeOrder(tableId);

                        Intent intent = new Intent(getActivity(), DashboardActivity.class);
                        intent.putExtra("from", "order");
                        startActivity(intent);

                        getActivity().finish();

                        Global.overrideFinishTransition(getActivity());
                    }
                }
            });
            exitDialog.show();
        }
    }

    /**
     * With isConfirmed true, the button switches to confirm mode. With isConfirmed false and no
     * list, it returns to checkout mode. With isConfirmed false and a list, the first sale whose
     * quantity differs from itemQuantities selects confirm mode. Checkout mode is chosen only when
     * the index reaches itemQuantities.size() - 1 with no mismatch so far. For example, with three
     * map entries and three matching sales, checkout mode is set at i = 2. If neither case is hit,
     * the state is left unchanged.
     */
    private void updateCheckoutButton(List<TableSale> unsentSales, boolean isConfirmed){
        if (!isConfirmed){
            if (unsentSales == null){
                btnCheckout.setImageResource(R.drawable.basket_overview_checkout);
                checkoutAvailable = true;
                return;
            }
            for (int i = 0; i < unsentSales.size(); i++){
                if (itemQuantities.get(unsentSales.get(i).getId()) != unsentSales.get(i).getQuantity()){
                    btnCheckout.setImageResource(R.drawable.footer_confirmed);
                    checkoutAvailable = false;
                    break;
                }else{
                    if (i == itemQuantities.size() - 1){
                        btnCheckout.setImageResource(R.drawable.basket_overview_checkout);
                        checkoutAvailable = true;
                    }
                }
            }
        }else{
            btnCheckout.setImageResource(R.drawable.footer_confirmed);
            checkoutAvailable = false;
        }
    }

    /**
     * Rebuilds the tab strip with the chosen position highlighted. Positions 0 and 1 both select
     * tab item 0, and larger positions select position - 1, so position 3 selects item 2.
     */
    private void setSelection(int position) {
        tabsAdapter = null;
        tabsAdapter = new TabsAdapter(getActivity(), tabTitles, position, this);
        tabPager.setAdapter(tabsAdapter);

        if (position < 2) {
            tabPager.setCurrentItem(0);
        } else {
            tabPager.setCurrentItem(position - 1);
        }
    }

    /**
     * Matches the decimal string of id against sale ids, skips null ids and returns the first hit
     * or null. For example, id 4 matches only a sale whose id is "4".
     */
    public TableSale findTableSaleById(List<TableSale> tableSales, int id) {
        for (int i = 0; i < tableSales.size(); i++) {
            if (tableSales.get(i).getId() != null) {
                if (tableSales.get(i).getId().equals(String.valueOf(id))) {
                    return tableSales.get(i);
                }
            }
        }

        return null;
    }

    /**
     * Builds the request from the sent fragment's state, recomputes the footer total from
     * OrderManager and clears the voucher flag on the stored entity.
     */
    public SendPosOrderRequest clearSendOrder() {
        OrderBasketGksSentFragment sentFragment = pagerAdapter.getSentFragment();

        SendPosOrderRequest request = sentFragment.createSendRequest();

        Log.d("Home", "1. clearAllSendOrder");
        double total = OrderManager.getInstance().calculateTotalForTable(tableId, true);
        txtOrderTotal.setText(LanguageManager.getInstance().getLabelWithSpace() + Utils.formatAmount(total));

        // Remove Voucher
        OrderEntity orderEntity = OrderManager.getInstance().getEntity(tableId);
        if (orderEntity != null) {
            orderEntity.setVoucherCodeApplied(false);
        }

        return request;
    }

    public void applyErrors(List<ErrorCollection> errorCollectionList) {
        OrderBasketGksUnsentFragment unsentFragment = pagerAdapter.getUnsentFragment();
        // The error quantities are applied first so that the recomputed table total already
        // reflects them.
        unsentFragment.applyErrorQuantities(errorCollectionList);

        double total = OrderManager.getInstance().calculateTotalForTable(tableId, true);
        // A small negative residue that formats as "-0.00" is shown as zero instead of a signed
        // zero.
        if (Utils.formatAmount(total).equals("-0.00")) {
            total = 0.0;
        }
        txtOrderTotal.setText(LanguageManager.getInstance().getLabelWithSpace() + Utils.formatAmount(total));
    }

    /**
     * Returns the unsent fragment's adjusted sales and refreshes the footer total the same way
     * applyErrors does.
     */
    public List<TableSale> getUnsentSales() {
        OrderBasketGksUnsentFragment unsentFragment = pagerAdapter.getUnsentFragment();
        List<TableSale> tableSales = unsentFragment.getAdjustedTableSales();
        double total = OrderManager.getInstance().calculateTotalForTable(tableId, true);
        if (Utils.formatAmount(total).equals("-0.00")) {
            total = 0.0;
        }
        txtOrderTotal.setText(LanguageManager.getInstance().getLabelWithSpace() + Utils.formatAmount(total));
        return tableSales;
    }

    /**
     * Keeps a negative counterpart for a sale, keyed by the sale's list index as its id. tableSale
     * must be in the cached order's list, otherwise indexOf returns -1 and the get below fails. A
     * sale with quantity 0 or less returns null.
     */
    public TableSale addOrIncrementSale(TableSale tableSale) {

        // Reloaded so that the index and the counterpart come from the current cached order.
        unsentOrder = OrderManager.getInstance().findCachedOrder(tableId);

        int index = unsentOrder.getTableSales().indexOf(tableSale);
        List<TableSale> tableSales = unsentOrder.getTableSales();
        TableSale tSale = findTableSaleById(tableSales, index);
        if (tableSale.getQuantity() > 0) {
            if (tSale == null) {
                // No counterpart yet: add a copy with quantity -1 keyed by the original's index
                TableSale newTableSale = (TableSale) Utils.deepCopy(tableSales.get(index));
                newTableSale.setQuantity(-1);
                newTableSale.setId(String.valueOf(index));
                tableSales.add(newTableSale);
                return newTableSale;
            } else {

                int quantity = tSale.getQuantity();

                // The counterpart is decremented only while the original and the counterpart
                // together stay positive. For example, original 3 with counterpart -2 gives 1, so
                // decreaseNumOfItemByOneNegative runs. Original 3 with counterpart -3 gives 0, so
                // nothing changes and null is returned.
                if (tableSales.get(index).getQuantity() + quantity > 0) {
                    tSale.decreaseNumOfItemByOneNegative();
                    return tSale;
                }
            }
        }

        return null;
    }

    /**
     * Re-enables checkout and split once the table is unknown or no longer AVAILABLE. The
     * delete-sent button also depends on the user's canDeleteArticles permission, and the checkout
     * icon follows checkoutAvailable.
     */
    protected void updateCheckoutState() {
        if (currentSelection == OrderActivity.CurrentSelection.SENT) {
            refreshSentItems();
        }

        // Checkout
        if (SectionManager.getInstance().getTable(tableId) == null || SectionManager.getInstance().getTable(tableId).getTableStatus() != TableStatus.AVAILABLE) {

            Utils.setDisabled(btnCheckout, false);
            Utils.setDisabled(imgSplitBill, false);

            // checking if user is allowed to delete items
            if (UserManager.getInstance().getCurrentUser().getEmployeeConfiguration().isCanDeleteArticles()) {
                Utils.setDisabled(imgDeleteAllSent, false);
            } else {
                Utils.setDisabled(imgDeleteAllSent, true);
            }

            if (checkoutAvailable){
                btnCheckout.setImageResource(R.drawable.footer_overview_checkout);
            }else{
                btnCheckout.setImageResource(R.drawable.footer_confirmed);
            }
        } else {
            Utils.setDisabled(btnCheckout, true);
            Utils.setDisabled(imgSplitBill, true);
            Utils.setDisabled(imgDeleteAllSent, true);
        }
    }


    /**
     * Refresh sent orders by resetting the sent fragment's order.
     */
    public void refreshSentOrder() {
        // Logs the refresh, then resets the sent fragment only if the adapter and fragment exist.
        // Before onResume creates the adapter, this is a no-op apart from the log.
        EventLogManager.getInstance(getActivity()).logEvent(11, OrderBasketGksFragment.class.getSimpleName() + " - refreshSendOrder : " + Utils.getCurrentTime());
        if (pagerAdapter != null && pagerAdapter.getSentFragment() != null) {
            OrderBasketGksSentFragment sentFragment = pagerAdapter.getSentFragment();
            sentFragment.resetOrder();
        }
    }

    @Override
    public void onItemButtonClicked(MenuButton menuButton, TableSale item, final OrderEntity order, final int position) {
        // Opens the modifier dialog for a sale on the sent page. The order is first moved out of
        // OrderManager into the CacheOrderManager cache.
        this.menuButton = menuButton;
        this.selectedSale = item;
        this.currentOrder = order;

        OrderManager.getInstance().removeOrderEntity(tableId, order);
        CacheOrderManager.getInstance().addOrder(order);

        modifierListener = new MenuModifierDialog.MenuModifierListener() {
            @Override
            public void onModifiersSelected(ArrayList<Modifier> modifiers) {
                // The modified copy goes right after the original, or at the end when the original
                // is last. Removing index position afterwards therefore drops the original and
                // leaves the copy in its place. The copy has its item id removed, and the
                // original's count is zeroed.
                TableSale ts = (TableSale) Utils.deepCopy(selectedSale);
                ts.removeItemId();
                ts.setModifiers(modifiers);
                if (position + 1 >= order.getTableSales().size()) {
                    currentOrder.getTableSales().add(ts);
                } else {
                    currentOrder.getTableSales().add(position + 1, ts);
                }

                selectedSale.setNumOfItemWithZero();
                currentOrder.removeTableSalesItem(position);
                // Switches the button into confirm mode so that the next press sends the changed
                // order.
                updateCheckoutButton(null, true);
            }
        };
        modifierDialog = new MenuModifierDialog(getActivity(), this.menuButton, selectedSale, modifierListener);
        modifierDialog.show();
    }

    public void refreshSentItems() {
        if (pagerAdapter != null && pagerAdapter.getSentFragment() != null) {
            EventLogManager.getInstance(getActivity()).logEvent(11, OrderBasketGksFragment.class.getSimpleName() + " - refreshSendOrderData : " + Utils.getCurrentTime());
            pagerAdapter.getSentFragment().notifyAdapter();
            // The total uses the sent pricing flag, and it is skipped while no sent order is
            // loaded.
            if (currentOrder != null) txtOrderTotal.setText(LanguageManager.getInstance().getLabelWithSpace() + Utils.formatAmount(calculateTotal(currentOrder, false)));
        }
    }

    public void refreshUnsentItems() {
        if (pagerAdapter != null && pagerAdapter.getUnsentFragment() != null) {
            pagerAdapter.getUnsentFragment().refreshUnsentOrder();
            // The total uses the unsent pricing flag on unsentOrder.
            txtOrderTotal.setText(LanguageManager.getInstance().getLabelWithSpace() + Utils.formatAmount(calculateTotal(unsentOrder, true)));
        }
    }

    @Override
    public void onOrderUpdated(OrderEntity orderEntity) {
        // The total is stored on the entity and shown without going through formatAmount. The
        // order then moves into the cache, and the button switches to confirm mode.
        currentOrder = orderEntity;

        // recalculate total
        currentOrder.setTotalAmount(calculateTotal(currentOrder, false));

        OrderManager.getInstance().removeOrderEntity(tableId, currentOrder);
        CacheOrderManager.getInstance().addOrder(currentOrder);

        txtOrderTotal.setText(LanguageManager.getInstance().getLabelWithSpace() + currentOrder.getTotalAmount());

        updateCheckoutButton(orderEntity.getTableSales(), true);
    }

    @Override
    public void onOrderSaved(OrderEntity orderEntity) {
        // Same handling as onOrderUpdated: recompute and store the total, move the order into the
        // cache and switch to confirm mode.
        currentOrder = orderEntity;

        // recalculate total
        currentOrder.setTotalAmount(calculateTotal(currentOrder, false));

        OrderManager.getInstance().removeOrderEntity(tableId, currentOrder);
        CacheOrderManager.getInstance().addOrder(currentOrder);

        txtOrderTotal.setText(LanguageManager.getInstance().getLabelWithSpace() + currentOrder.getTotalAmount());

        updateCheckoutButton(orderEntity.getTableSales(), true);
    }

    /**
     * Switches the footer holders and the footer total between the two pages. rootView must
     * already exist, so this cannot run before onCreateView.
     */
    public void setCurrentSelection(OrderActivity.CurrentSelection currentSelection) {
        this.currentSelection = currentSelection;

        double newTotal = 0;

        if (currentSelection == OrderActivity.CurrentSelection.SENT) {
            rootView.findViewById(R.id.rlSentHolder).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.rlUnsentHolder).setVisibility(View.GONE);
            // On the sent page, a missing stored order leaves the total text and itemQuantities
            // unchanged.
            currentOrder = OrderManager.getInstance().getEntity(tableId);
            if (currentOrder != null) {
                itemQuantities = currentOrder.getAllItemsQuantity();
                EventLogManager.getInstance(getActivity()).logEvent(11, OrderBasketGksFragment.class.getSimpleName() + " - setAdapter : SENT : " + Utils.getCurrentTime());
                refreshSentOrder();
                newTotal = calculateTotal(currentOrder, false);
                txtOrderTotal.setText(LanguageManager.getInstance().getLabelWithSpace() + Utils.formatAmount(newTotal));
            }
        } else {
            rootView.findViewById(R.id.rlSentHolder).setVisibility(View.GONE);
            rootView.findViewById(R.id.rlUnsentHolder).setVisibility(View.VISIBLE);

            // Delete-all for unsent items is enabled only when the table has sales.
            if (OrderManager.getInstance().hasTableSales(tableId)) {
                Utils.setDisabled(imgDeleteAllUnsent, false);
            } else {
                Utils.setDisabled(imgDeleteAllUnsent, true);
            }
            EventLogManager.getInstance(getActivity()).logEvent(11, OrderBasketGksFragment.class.getSimpleName() + " - setAdapter : UNSENT : " + Utils.getCurrentTime());
            unsentOrder = OrderManager.getInstance().findCachedOrder(tableId);
            if (pagerAdapter != null && pagerAdapter.getUnsentFragment() != null) pagerAdapter.getUnsentFragment().updateEmptyView();
            // A null cached order yields a total of 0 through calculateTotal.
            newTotal = calculateTotal(unsentOrder, true);
            txtOrderTotal.setText(LanguageManager.getInstance().getLabelWithSpace() + Utils.formatAmount(newTotal));
        }
    }

    public void showUnsentPage() {
        EventLogManager.getInstance(getActivity()).logEvent(11, OrderBasketGksFragment.class.getSimpleName() + " - setUnsentFragment : " + Utils.getCurrentTime());
        // Page 1 is the unsent page. The page-change listener from onResume then updates the tabs
        // and the selection.
        mOrderPager.setCurrentItem(1);

        OrderBasketGksUnsentFragment fr = pagerAdapter.getUnsentFragment();
        fr.refreshUnsentOrder();
    }

    @Override
    public void onSendOrderRequested(SendPosOrderRequest request) {
        ((OrderActivity) getActivity()).sendOrder(request, true, OrderOperationType.DELETE_ITEM_GKS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with result code 1 finishes the host activity.
        if (requestCode == 0 && resultCode == 1) {
            getActivity().finish();
            Global.overrideStartTransition(getActivity());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // An open modifier dialog is rebuilt for the new configuration with the same menu button
        // and sale. Its callback forwards to the saved modifierListener, so the original position
        // and order are still used.
        Utils.refreshScreenMetrics();

        // handle modifier dialog (only when it is open)
        if (modifierDialog != null && modifierDialog.isShowing()) {
            modifierDialog.dismiss();
            MenuButton mb = modifierDialog.getMenuButton();
            modifierDialog = null;
            modifierDialog = new MenuModifierDialog(getActivity(), mb, selectedSale, new MenuModifierDialog.MenuModifierListener() {
                @Override
                public void onModifiersSelected(ArrayList<Modifier> modifiers) {
                    modifierListener.onModifiersSelected(modifiers);
                }
            });
            modifierDialog.show();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (optionMenuListener != null) {
            optionMenuListener.setupOptionsMenu(Global.BASKET_PAGE_OPTIONS, menu);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_overview, container, false);
        ButterKnife.bind(this, rootView);
        EventLogManager.getInstance(getActivity()).logEvent(9, OrderBasketGksFragment.class.getSimpleName());

        // tableId must be read before setupViews, which looks up the table's status. The first
        // page shown is the sent page.
        tableId = getArguments().getString(Global.TABLE_ID_KEY);
        currentSelection = OrderActivity.CurrentSelection.SENT;
        tableStatus = SectionManager.getInstance().getTableStatus(tableId);

        setupViews();

        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventLogManager.getInstance(getActivity()).logEvent(10, OrderBasketGksFragment.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        // The receiver is registered only between onResume and onPause; nulling it lets onResume
        // register a fresh one.
        if (sectionUpdateReceiver != null) {
            getActivity().unregisterReceiver(sectionUpdateReceiver);
            sectionUpdateReceiver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        WaiterPadApplication.getInstance().logScreenView(getClass().getSimpleName(), getActivity());

        if (sectionUpdateReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(getString(R.string.broadcast_section_update));
            sectionUpdateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equalsIgnoreCase(getString(R.string.broadcast_section_update))) {
                        // An OCCUPIED status becomes the new baseline, so a table that goes from
                        // AVAILABLE to OCCUPIED only refreshes the buttons. Any other change away
                        // from the baseline, such as OCCUPIED to AVAILABLE, raises the
                        // table-changed alert unless the host is already navigating.
                        TableStatus tableStatus = SectionManager.getInstance().getTableStatus(tableId);
                        if (tableStatus == TableStatus.OCCUPIED) {
                            OrderBasketGksFragment.this.tableStatus = tableStatus;
                        }

                        if (tableStatus == OrderBasketGksFragment.this.tableStatus) {
                            updateCheckoutState();
                        } else {
                            // Status changed: warn the user unless the activity is already navigating away
                            if (!((OrderActivity) getActivity()).navigationPending) {
                                showTableChangedDialog();
                            }
                        }
                    }
                }
            };
            getActivity().registerReceiver(sectionUpdateReceiver, filter);
        }


        // Both adapters are rebuilt on each resume from tabTitles, which setupViews filled in
        // onCreateView.
        tabsAdapter = new TabsAdapter(getActivity(), tabTitles, 0, this);
        tabPager.setAdapter(tabsAdapter);

        pagerAdapter = new OrderBasketGksPagerAdapter(getChildFragmentManager(), tabTitles, tableId, this, this);
        mOrderPager.setAdapter(pagerAdapter);
        mOrderPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                setSelection(i);

                // Change current selection
                if (i == 0) {
                    setCurrentSelection(OrderActivity.CurrentSelection.SENT);
                } else {
                    setCurrentSelection(OrderActivity.CurrentSelection.UNSENT);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Reapplies the last selection so that the footer matches the page after the adapters are
        // recreated.
        setCurrentSelection(currentSelection);

        updateCheckoutState();
    }

    public void onSelectionCleared() {

    }

    @Override
    public void onDeleteAll() {
        // Unsent-page edits, deletions and splits all refresh the footer from unsentOrder.
        updateTotal();
    }

    @Override
    public void onItemAction(MenuButton menuButton, TableSale tableSale) {
        updateTotal();
    }

    @Override
    public void onTabClick(int position) {
        mOrderPager.setCurrentItem(position);
    }

    @Override
    public void onAmountChanged(double amount) {
        updateTotal();
    }

    public void setOptionMenuListener(OnCreateOptionMenuListener optionMenuListener) {
        this.optionMenuListener = optionMenuListener;
    }

    @Override
    public void onStatusChanged(boolean isAllConfirmed) {
        // A null list means true selects confirm mode and false selects plain checkout mode.
        updateCheckoutButton(null, isAllConfirmed);
    }

    @Override
    public void onSplitBill() {
        updateTotal();
    }

    @Override
    public void onEditModeChanged(boolean isEditing) {
        // Editing puts the button into confirm mode; leaving edit mode returns it to checkout
        // mode.
        updateCheckoutButton(null, isEditing);
    }
}
