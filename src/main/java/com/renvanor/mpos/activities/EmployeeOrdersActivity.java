/*
 * Lists the signed-in employee's sales, merged per sales series, lets the user search them by
 * order number, and reverses a chosen sale as a refund. Loading starts in onCreate through the
 * presenter; the orders reply arrives on responseHandler, and showOrders groups, totals, sorts and
 * binds it. Tapping a row calls showErrorMessage, which fills paymentTotals and basketPayments for
 * selectedIndex, asks for confirmation, then starts a terminal card payment, cancels organised
 * visits first, or goes to proceedToPayment, whose paths end in cancelOrder. Replies on
 * actionHandler then chain a basket recalculation, an all-in-one checkout and, when print data
 * arrives, a Bluetooth receipt print. The handlers and fields such as selectedIndex, tableId,
 * paymentTotals, basketPayments, recalculateRequest and organisedVisitIds carry state between
 * these asynchronous steps, so calculatePaymentTotals must run before any payment branch.
 */
package com.renvanor.mpos.activities;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.adyen.model.terminal.TerminalAPIRequest;
import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.adapters.DashboardItemDecoration;
import com.renvanor.mpos.adapters.EmployeeOrdersAdapter;
import com.renvanor.mpos.asynctasks.AdyenPaymentAsync;
import com.renvanor.mpos.asynctasks.AllInOneCheckoutBasketAsync;
import com.renvanor.mpos.asynctasks.CancelOrderAsync;
import com.renvanor.mpos.asynctasks.CancelOrganisedVisitAsync;
import com.renvanor.mpos.asynctasks.CreateVirtualTableAsync;
import com.renvanor.mpos.asynctasks.DeleteAllSentOrderAsync;
import com.renvanor.mpos.asynctasks.EmployeeOrdersAsync;
import com.renvanor.mpos.asynctasks.FindReasonsAsync;
import com.renvanor.mpos.asynctasks.RecalculateBasketAsync;
import com.renvanor.mpos.controls.CommonConfirmDialog;
import com.renvanor.mpos.controls.CommonDialog;
import com.renvanor.mpos.controls.RefundConfirmDialog;
import com.renvanor.mpos.entities.AdyenTerminal;
import com.renvanor.mpos.entities.BasketPayment;
import com.renvanor.mpos.entities.CancelOrganisedVisitCriteria;
import com.renvanor.mpos.entities.DigitalWallet;
import com.renvanor.mpos.entities.EmployeeOrderSalesLine;
import com.renvanor.mpos.entities.EmployeeOrdersItem;
import com.renvanor.mpos.entities.FindReasonsCriteria;
import com.renvanor.mpos.entities.Includes;
import com.renvanor.mpos.entities.LinkedCards;
import com.renvanor.mpos.entities.NonHorecaItem;
import com.renvanor.mpos.entities.OrderEntity;
import com.renvanor.mpos.entities.PaymentLine;
import com.renvanor.mpos.entities.PaymentType;
import com.renvanor.mpos.entities.SectionTable;
import com.renvanor.mpos.entities.TableSale;
import com.renvanor.mpos.entities.WaiterPadContext;
import com.renvanor.mpos.entities.reqres.CancelOrganisedVisitRequest;
import com.renvanor.mpos.entities.reqres.CancelOrganisedVisitResponse;
import com.renvanor.mpos.entities.reqres.CheckoutBasketResponse;
import com.renvanor.mpos.entities.reqres.CommonResponse;
import com.renvanor.mpos.entities.reqres.CreateVirtualTableRequest;
import com.renvanor.mpos.entities.reqres.CreateVirtualTableResponse;
import com.renvanor.mpos.entities.reqres.EmployeeOrderResponse;
import com.renvanor.mpos.entities.reqres.EmployeeOrdersRequest;
import com.renvanor.mpos.entities.reqres.FindReasonsRequest;
import com.renvanor.mpos.entities.reqres.FindReasonsResponse;
import com.renvanor.mpos.entities.reqres.RecalculateBasketRequest;
import com.renvanor.mpos.entities.reqres.RecalculateBasketResponse;
import com.renvanor.mpos.entities.reqres.SendPosOrderRequest;
import com.renvanor.mpos.entities.reqres.SendPosOrderResponse;
import com.renvanor.mpos.managers.CacheOrderManager;
import com.renvanor.mpos.managers.EventLogManager;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.NetworkManager;
import com.renvanor.mpos.managers.OrderManager;
import com.renvanor.mpos.managers.SectionManager;
import com.renvanor.mpos.managers.UserManager;
import com.renvanor.mpos.managers.VersionManager;
import com.renvanor.mpos.utils.Global;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Activity used for orders filtered by employee
 */
public class EmployeeOrdersActivity extends BaseActionbarActivity implements EmployeeOrdersView {

    /**
     * Static, so it outlives this activity and is shared by every instance; connectPrinter and
     * printReceipt both overwrite it with the output stream of
     * WaiterPadApplication.bluetoothSocket.
     */
    private static OutputStream printerStream;
    private final int mode = 0;
    /**
     * Receipt bytes delivered by actionHandler message 51; printReceipt writes them between the
     * header and the drawer sequence.
     */
    byte[] printData = null;
    /**
     * These views are injected by ButterKnife.bind in onCreate, so they stay null until
     * setContentView and bind have run; setupViews relies on that order.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rvEmployeeOrders)
    RecyclerView rvEmployeeOrders;
    @BindView(R.id.txtTotal)
    TextView txtTotal;
    @BindView(R.id.tvToolbarTitle)
    TextView tvToolbarTitle;
    @BindView(R.id.lblTotal)
    TextView lblTotal;
    @BindView(R.id.tvHome)
    TextView tvHome;
    /**
     * Created in onCreate with this activity as its view; responseHandler hands each orders reply
     * that has sales to onOrdersLoaded on it.
     */
    private EmployeeOrdersPresenter presenter;
    /**
     * The list bound to the adapter in showOrders. filterOrders empties and refills this same
     * object instead of replacing it, and selectedIndex is a position in it, so an index saved
     * before a filter or reload points at whatever order now sits there.
     */
    private List<EmployeeOrdersItem> orders;
    private EmployeeOrdersAdapter adapter;
    /**
     * Keyed by sales series id; each value already holds the merged lines, payment lines and order
     * numbers of its series. filterOrders searches these values, so a search sees every loaded
     * order, not only those currently listed.
     */
    private HashMap<String, EmployeeOrdersItem> groupedOrders;
    /**
     * Set from the row position in showErrorMessage and read later by both handlers, cancelOrder,
     * calculatePaymentTotals and openCustomerSelection.
     */
    private int selectedIndex;
    /**
     * Third byte of the header written before the receipt data in printReceipt.
     */
    private byte printMode;
    /**
     * printReceipt writes only while this is 0; message 51 resets it to 0 before connecting.
     */
    private int printStatus = 0;
    /**
     * Payment method of the first payment line of the order being refunded, sent with every
     * organised-visit cancellation.
     */
    private String paymentMethodId = null;
    /**
     * A LinkedHashSet, so a visit shared by several lines is stored and cancelled once, in the
     * order the lines first name it.
     */
    private final Set<String> organisedVisitIds = new LinkedHashSet<>();
    /**
     * Counts outstanding organised-visit cancellations; set to the visit count when the reasons
     * arrive and decremented once per cancellation reply.
     */
    private int visitCancelsPending;
    /**
     * The virtual table created for the refund by message 47; onActivityResult reads its names for
     * the occupied-table message on result code 2.
     */
    private SectionTable sectionTable;
    /**
     * Last dialog opened by showErrorDialog.
     */
    private CommonDialog dialog;
    /**
     * Handle incoming message
     * to handle request of api call
     */
    Handler responseHandler = new Handler(new Handler.Callback() {
        // The callback runs on the main looper, the thread that builds the activity, so its
        // branches run one at a time and never overlap each other or UI callbacks. It handles the
        // orders reply (111), the reason lookup (131), the organised-visit cancellations (129) and
        // message 123.
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 111:
                    EmployeeOrderResponse response = (EmployeeOrderResponse) msg.obj;
                    // A reply without a sales list is dropped, so the screen keeps its previous
                    // list.
                    if (response.getSales() != null) {
                        presenter.onOrdersLoaded(response);
                    }
                    break;
                case 129:
                    // Pre-decrement lets only the last reply through: with three visits the
                    // counter goes 3, 2, 1, 0, and only the third reply reaches the check below,
                    // which reads that reply's validation result.
                    if (--visitCancelsPending > 0) break;
                    CancelOrganisedVisitResponse cancelOrganisedVisitResponse = (CancelOrganisedVisitResponse) msg.obj;
                    if (cancelOrganisedVisitResponse.getCancelOrganisedVisitValidationResult() != null) {
                        // True when no sales line is outside an organised visit
                        boolean onlyOrganisedVisits = true;
                        // Judged on the order at selectedIndex, the one picked in
                        // showErrorMessage.
                        for (EmployeeOrderSalesLine salesItem : orders.get(selectedIndex).getSalesItems()) {
                            // A line still on the Global.EMPTY_GUID marker is outside any visit.
                            // Such a line still needs the refund, so the payment flow continues.
                            if (salesItem.getMainOrganisedVisitId().equals(Global.EMPTY_GUID)) {
                                onlyOrganisedVisits = false;
                                break;
                            }
                        }
                        // When every line lay in a visit, cancelling the visits reverses the whole
                        // sale and the flow ends with a toast; any line outside a visit sends the
                        // rest through proceedToPayment.
                        if (onlyOrganisedVisits) {
                            Utils.showToastWithDuration(getString(R.string.order_cancelled), popupTimeout);
                        } else {
                            proceedToPayment();
                        }
                    }
                    break;
                case 131:
                    FindReasonsResponse findReasonsResponse = (FindReasonsResponse) msg.obj;
                    // Only the first reason returned is used, for every visit; an empty or missing
                    // list stops the flow without cancelling anything.
                    if (findReasonsResponse.getResultList() != null && !findReasonsResponse.getResultList().isEmpty()) {
                        // Set to the number of distinct visits before the requests go out, e.g. 2
                        // for two visits; replies are handled on this same handler, so none can be
                        // counted before this branch returns.
                        visitCancelsPending = organisedVisitIds.size();
                        for (String orgVisitId : organisedVisitIds) {
                            cancelOrganisedVisit(orgVisitId, findReasonsResponse.getResultList().get(0).getId());
                        }
                    }
                    break;
                case 123:
                    organisedVisitIds.clear();
                    // The set is seeded with the Global.EMPTY_GUID marker, so a size of 1 after
                    // the loop means no sales line carries a visit id of its own. An order with no
                    // lines also gives a size of 1.
                    organisedVisitIds.add(Global.EMPTY_GUID);
                    EmployeeOrdersItem order = orders.get(selectedIndex);
                    List<EmployeeOrderSalesLine> employeeOrderSalesLines = order.getSalesItems();
                    // Needs at least one payment line; get(0) on an empty list throws
                    // IndexOutOfBoundsException.
                    paymentMethodId = order.getPaymentLines().get(0).getPaymentMethodId();
                    for (EmployeeOrderSalesLine line : employeeOrderSalesLines) {
                        organisedVisitIds.add(line.getMainOrganisedVisitId());
                    }
                    // The marker is removed before the branch decision, so an empty set means no
                    // line carries a visit id. The reason lookup answers later on this same handler
                    // with message 131, and the set holds only real visit ids. cancelOrder also
                    // reads this set, and treats an empty set as an order with no visits.
                    organisedVisitIds.remove(Global.EMPTY_GUID);
                    if (organisedVisitIds.isEmpty()) {
                        proceedToPayment();
                    } else {
                        findCancelReasons();
                    }
                    break;
            }

            // Returning false passes the message on to the plain Handler's own handleMessage,
            // which does nothing more.
            return false;
        }
    });

    /**
     * Card refund through the payment terminal stored in settings. The amount is the CARD entry of
     * paymentTotals, so calculatePaymentTotals must have run first; showErrorMessage does that
     * before its confirm button can lead here. The task is given responseHandler for its answer.
     */
    private void startAdyenPayment() {

        // Get the locally stored terminal
        AdyenTerminal terminal = Utils.getAdyenTerminal(Prefs
                .getEncryptedString("selected_adyen_terminal"));

        if (terminal == null) {
            // Terminal is null; cannot do anything
            CommonDialog cd = new CommonDialog(EmployeeOrdersActivity.this, LanguageManager
                    .getInstance().getAlert(), getString(R.string.no_selected_terminal_found),
                    null);
            cd.show();
            return;
        }

        // Create new order
        orderEntity = new OrderEntity();

        // Generate transaction reference
        String uniqueId = UUID.randomUUID().toString();
        // Keeps only the text after the last hyphen of a random UUID, e.g.
        // "123e4567-e89b-12d3-a456-426614174000" gives "426614174000"; the result is always 12 hex
        // characters.
        String reference = uniqueId.substring(uniqueId.lastIndexOf("-") + 1);
        // The reference is stored on the fresh orderEntity field and reused to build the terminal
        // request.
        orderEntity.setTransactionReference(reference);

        // Create request to payment provider
        TerminalAPIRequest request = OrderManager.getInstance()
                .buildAdyenTerminalApiRequest(orderEntity.getTransactionReference(),
                        terminal, paymentTotals.get(PaymentType.CARD.getValue()));

        // Start payment
        new AdyenPaymentAsync(this, responseHandler, this)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * One request per visit. The reason id comes from the first reason of the lookup and
     * paymentMethodId from the first payment line of the order. Replies are counted against
     * visitCancelsPending by the responseHandler branch that reads CancelOrganisedVisitResponse.
     */
    private void cancelOrganisedVisit(String organisedVisitId, String reasonId) {
        CancelOrganisedVisitCriteria criteria = new CancelOrganisedVisitCriteria();
        criteria.setOrganisedVisitId(organisedVisitId);
        criteria.setReasonId(reasonId);
        criteria.setPaymentMethodId(paymentMethodId);
        new CancelOrganisedVisitAsync(this, responseHandler).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                new CancelOrganisedVisitRequest(WaiterPadApplication.getServiceContext(), criteria));
    }

    /**
     * remove sales service API call for selected order
     */
    private void deleteAllSentOrders() {
        // get all non horeca items from primitive storage
        ArrayList<NonHorecaItem> nonHorecaItems = OrderManager.getInstance().getNonHorecaItems(tableId);

        // Works on the order of the current tableId, which proceedToPayment or onActivityResult
        // set to Global.EMPTY_GUID before the confirm dialog led here.
        OrderEntity orderEntity = OrderManager.getInstance().getOrderCopy(tableId);

        // Size is read once; the loop only edits sales in place, so the count does not change
        // underneath it.
        final int lengthList = orderEntity.getTableSales().size();

        // Set the quantity to 0 for sales that are not visit sales
        for (int i = 0; i < lengthList; i++) {
            TableSale tableSale = orderEntity.getTableSales().get(i);

            // Visit sales keep their quantity; every other sale is set to quantity 0 before the
            // order is cached and sent.
            if (OrderManager.getInstance().isNotVisitSale(tableSale)) {
                tableSale.setQuantity(0);
            }

            // Clear the customer of every sale
            tableSale.setCustomerId(null);
        }

        // Save the updated order entity in memory
        CacheOrderManager.getInstance().addOrder(orderEntity);

        // Built from the modified entity after the cache update; a null request together with no
        // non-horeca items means there is nothing to send, which the alert below reports.
        SendPosOrderRequest sendSalesRequest = OrderManager.getInstance()
                .createSendRequestForOrder(tableId, orderEntity, true);

        Object posBasketCouponList;
        // check for the Without Table module
        if (!Prefs.getBoolean("without_table_preference")) {
            // Get the coupons for a section table
            posBasketCouponList = OrderManager.getInstance().createSalesZoneStatusRequest(tableId);
        } else {
            // Get the coupons for Online Without Table
            posBasketCouponList = OrderManager.getInstance().createTableSalesWithoutTableRequest();
        }

        if (sendSalesRequest == null && nonHorecaItems.size() == 0) {
            CommonDialog cd = new CommonDialog(EmployeeOrdersActivity.this, LanguageManager
                    .getInstance().getAlert(),
                    LanguageManager.getInstance().getkOrderNotPlaced(), null);
            cd.show();
        } else {
            // Connectivity is checked only after the requests are built, so the cache update above
            // stays even when the send is refused.
            if (NetworkManager.getInstance().isNetworkConnected()) {
                // The task receives the lock-items request, the send request, which can be null
                // here when only non-horeca items exist, and the coupon request, and reports on
                // actionHandler.
                new DeleteAllSentOrderAsync(this, actionHandler, nonHorecaItems, tableId)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                OrderManager.getInstance().createListLockItemsRequest(tableId), sendSalesRequest,
                                posBasketCouponList);
            } else {
                CommonDialog cd = new CommonDialog(EmployeeOrdersActivity.this, LanguageManager
                        .getInstance().getAlert(),
                        LanguageManager.getInstance().getNetworkError(), null);
                cd.show();
            }
        }

    }

    /**
     * Substring match on order numbers, case-sensitive through String.contains: query "12" matches
     * order "A1203". The break adds an order once even when several of its merged numbers match.
     */
    private void filterOrders(final String query) {
        orders.clear();
        // An empty query leaves the list empty and asks the presenter to refresh, instead of
        // restoring it from groupedOrders.
        if (query.equals("")) {
            presenter.refreshOrders();
        } else {
            for (EmployeeOrdersItem order : groupedOrders.values()) {
                for (String orderNo : order.getOrderNumberList()) {
                    if (orderNo.contains(query)) {
                        orders.add(order);
                        break;
                    }

                }
            }
        }
    }

    /**
     * Find all the reasons and will be used for order cancel
     */
    private void findCancelReasons() {
        // With no id and both cost includes off, the lookup asks only for reasons of type 11
        // without cancel-cost data; the answer comes to responseHandler, whose 131 branch uses the
        // first reason.
        Includes includes = new Includes();
        includes.setCancelCostSensitive(false);
        includes.setCancelCostPercentagePeriods(false);
        FindReasonsCriteria criteria = new FindReasonsCriteria();
        criteria.setId(null);
        criteria.setReasonType(11);
        criteria.setIncludes(includes);
        new FindReasonsAsync(this, responseHandler)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new FindReasonsRequest(WaiterPadApplication
                        .getServiceContext(), criteria));
    }

    /**
     * Returns the id of the linked card whose number equals the wallet's own card number. There is
     * no break, so with duplicates the last match wins; null when nothing matches. The result goes
     * to setDivisionCardId.
     */
    private String findLinkedCardId(DigitalWallet wallet) {
        String linkedCardId = null;

        for (LinkedCards linkedCard : wallet.getLinkedCards()) {
            if (linkedCard.getCardNumber().equals(wallet.getCardNumber())) {
                linkedCardId = linkedCard.getId();
            }
        }

        return linkedCardId;
    }

    /**
     * Translates the attribute id into a resource id
     *
     * @return attribute resource id.
     */
    private int resolveThemeResourceId(@NonNull final Activity activity, final int attributeId) {
        // Attribute id 0 returns resource id 0 without a theme lookup.
        if (attributeId == 0)
            return 0;
        final TypedValue value = new TypedValue();
        // resolveRefs true follows references to the final value; when the attribute is not a
        // resource reference, resourceId stays 0.
        activity.getTheme().resolveAttribute(attributeId, value, true);
        return value.resourceId;
    }

    /**
     * initialize views
     */
    private void setupViews() {
        // These settings later decide whether actionHandler reports outcomes in a dialog or a
        // toast, and how long toasts stay.
        popupEnabled = Prefs.getBoolean("setting_enable_popup");
        popupTimeout = Prefs.getLong("confirm_popup_timeout");

        tvToolbarTitle.setText(LanguageManager.getInstance().getShiftHistory());
        lblTotal.setText(LanguageManager.getInstance().getTotal());
        // The home label and the toolbar navigation icon both go through onBackPressed, which
        // finishes with the custom transition.
        tvHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvToolbarTitle.setTextColor(ContextCompat.getColor(this, R.color.white));


        // Registers the toolbar as the action bar, so the options menu with search and history
        // appears on it.
        setSupportActionBar(toolbar);

        // Set toolbar background to grey
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.header_1_grey_bg));

        // Use the theme's up indicator as navigation icon
        toolbar.setNavigationIcon(resolveThemeResourceId(this,
                com.google.android.material.R.attr.homeAsUpIndicator));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Request code 1000; onActivityResult continues the refund only when the picker returns result
     * code 1001 and then takes customerId from its extras. The selected order's customer is passed
     * along under Global.CUSTOMER_ID_KEY.
     */
    private void openCustomerSelection() {
        Intent customerIntent = new Intent(EmployeeOrdersActivity.this, CustomerSelectionActivity.class);
        customerIntent.putExtra("from", "checkout");
        customerIntent.putExtra(Global.CUSTOMER_ID_KEY, orders.get(selectedIndex).getCustomerId());
        startActivityForResult(customerIntent, 1000);
        Global.overrideStartTransition(EmployeeOrdersActivity.this);
    }

    /**
     * Opens the payment app to show the payment history.
     */
    private void openPaymentApp() {
        // getLaunchIntentForPackage returns null when the package is not installed, and then
        // nothing happens; the toast appears only when a launch intent exists but resolveActivity
        // finds no handler. The menu entry calling this is visible only when
        // setting_payment_status is on.
        String packageName = "eu.ingenico.mypaydesk";
        Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // We found the activity now start the activity
            intent.setFlags(539131904);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                Utils.showToast(getString(R.string.error_mypayapp_not_installed));
            }
        }
    }

    private RecyclerView.ItemDecoration createItemDecoration() {
        // A new decoration per call; showOrders adds one only while the list has none, so reloads
        // do not stack spacing.
        return new DashboardItemDecoration(5);
    }

    private void reloadOrders() {
        presenter.refreshOrders();
    }

    /**
     * Creates a table in the current section, passing the section id as a string and null as the
     * second argument; message 47 on actionHandler stores the new table in sectionTable and
     * tableId and then calls cancelOrder.
     */
    private void createVirtualTable() {
        CreateVirtualTableRequest request = OrderManager.getInstance().createVirtualTableRequest(
                String.valueOf(SectionManager.getInstance().getSectionId()), null);
        new CreateVirtualTableAsync(this, actionHandler, true)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Sends the selected order's sales lines against tableId together with the coupon request;
     * actionHandler turns a SendPosOrderResponse reply into recalculateBasket.
     */
    private void cancelOrder() {
        Object posBasketCouponList;
        // check for the Without Table module
        if (!Prefs.getBoolean("without_table_preference")) {
            // Get the coupons for a section table
            posBasketCouponList = OrderManager.getInstance().createSalesZoneStatusRequest(tableId);
        } else {
            // Get the coupons for Online Without Table
            posBasketCouponList = OrderManager.getInstance().createTableSalesWithoutTableRequest();
        }
        SendPosOrderRequest request;
        // The set holds what the last visit detection left. Paths that skip detection see an
        // earlier run's content or, on a fresh activity, an empty set, and then take the no-promo
        // request.
        if (organisedVisitIds.isEmpty()) {
            request = OrderManager.getInstance()
                    .createSendRequestForLinesNoPromo(orders.get(selectedIndex).getSalesItems(), tableId,
                            orders.get(selectedIndex).getCustomerId());
        } else {
            request = OrderManager.getInstance()
                    .createSendRequestForEmployeeLines(orders.get(selectedIndex).getSalesItems(), tableId,
                            orders.get(selectedIndex).getCustomerId());
        }
        new CancelOrderAsync(EmployeeOrdersActivity.this, actionHandler)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        request, posBasketCouponList);
    }

    /**
     * Branch order matters: a non-zero digital-wallet total wins over a to-go-account total, and
     * only when both are 0 does the refund go straight to a table. Refund totals are negative; a
     * card-only refund of 25 leaves CARD at -25 and both checked entries at 0, so the table branch
     * runs. Requires paymentTotals from calculatePaymentTotals, as the map is null before that.
     */
    private void proceedToPayment() {
        // Check if digital wallet payment needs to be performed
        if (paymentTotals.get(PaymentType.DIGITAL_WALLET.getValue()) != 0) {
            // Open the digital wallet screen
            Intent intent = new Intent(EmployeeOrdersActivity.this,
                    DigitalWalletActivity.class);
            intent.putExtra("from", "checkout");
            // Request code 109; onActivityResult handles the wallet result and then makes the same
            // table choice as the else branch below.
            startActivityForResult(intent, 109);

            Global.overrideStartTransition(EmployeeOrdersActivity.this);

        } else if (paymentTotals.get(PaymentType.TO_GO_ACCOUNT.getValue()) != 0) {
            openCustomerSelection();
        } else {
            // If Without Table module is disabled, create a new virtual table
            if (!Prefs.getBoolean("without_table_preference")) {
                createVirtualTable();
            } else {
                // Else use the order without table
                tableId = Global.EMPTY_GUID;
                // With tableId on Global.EMPTY_GUID, deleteAllSentOrders, cancelOrder and the
                // later handlers all use the without-table order.
                OrderEntity order = OrderManager.getInstance().getEntity(tableId);

                // A without-table order that still has sales goes through confirmClearTable first;
                // an empty one goes straight to cancelOrder.
                if (order.getTableSales().size() > 0) {

                    // Show dialog to make sure that we clear the table.
                    confirmClearTable();
                } else {
                    // Cancel the order
                    cancelOrder();
                }
            }
        }
    }

    /**
     * Writes one receipt over the Bluetooth socket: a three-byte header carrying printMode, the
     * receipt data, the drawer sequence and five 0x0D bytes, then flushes. Success posts message
     * 15 and an IOException posts 16 to actionHandler, so both outcomes end in that handler's
     * checkout branches. Needs WaiterPadApplication.bluetoothSocket to be set; connectPrinter
     * checks that before calling.
     */
    private void printReceipt() {
        OutputStream os = null;
        try {
            os = WaiterPadApplication.bluetoothSocket.getOutputStream();
            printerStream = os;
            if (printStatus == 0) {
                printerStream.write(new byte[]{0x1B, 0x21, printMode});
                printerStream.write(printData);
                //Open the cash drawer
                byte[] cashdraw = new byte[]{
                        0x1B, 0x70, 0x00, 0x3C, 0x78
                };
                printerStream.write(cashdraw);
                printerStream.write(0x0D);
                printerStream.write(0x0D);
                printerStream.write(0x0D);
                printerStream.write(0x0D);
                printerStream.write(0x0D);
                printerStream.flush();
                // Report that printing succeeded
                Message msg = Message.obtain();
                // Message 15 shares the checkout-success branch with 65.
                msg.what = 15;
                actionHandler.sendMessage(msg);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Message msg = Message.obtain();
            msg.what = 16;
            actionHandler.sendMessage(msg);
        }
    }
    /**
     * Table the refund is booked on: a new virtual table from message 47, or Global.EMPTY_GUID in
     * without-table mode. Send, delete, recalculate and checkout requests all read it.
     */
    private String tableId;
    /**
     * Kept between recalculateBasket and message 96, which writes the returned sale ids into it
     * and passes it to checkout.
     */
    private RecalculateBasketRequest recalculateRequest;
    /**
     * Amount per PaymentType value, rebuilt for each selected order; refund amounts are stored
     * negative.
     */
    private HashMap<Integer, Double> paymentTotals;
    /**
     * Created once in onCreate and cleared, not replaced, by calculatePaymentTotals; the refund
     * dialog, the recalculate request and message 96 are all given this list.
     */
    private List<BasketPayment> basketPayments;
    private boolean popupEnabled;
    private long popupTimeout;
    /**
     * Card id chosen in customer selection; stays null unless that screen returned 1001, and goes
     * to the checkout task in message 96.
     */
    private String customerId;
    private OrderEntity orderEntity;

    /**
     * calculate payments for all payment types
     * and set each value for each type
     */
    private void calculatePaymentTotals() {
        // A new map each call, so no total carries over from a previously selected order; each
        // PaymentType key below is seeded with 0.0, so the lookups in proceedToPayment and the
        // additions below find a value for those keys.
        paymentTotals = new HashMap<>();
        basketPayments.clear();

        paymentTotals.put(PaymentType.CASH.getValue(), 0.0d);
        paymentTotals.put(PaymentType.CARD.getValue(), 0.0d);
        paymentTotals.put(PaymentType.TO_GO_ACCOUNT.getValue(), 0.0d);
        paymentTotals.put(PaymentType.INVOICE.getValue(), 0.0d);
        paymentTotals.put(PaymentType.DIGITAL_WALLET.getValue(), 0.0d);
        paymentTotals.put(PaymentType.E_PURSE.getValue(), 0.0d);
        paymentTotals.put(PaymentType.TO_BE_RETURNED.getValue(), 0.0d);
        paymentTotals.put(PaymentType.REMAINING_AMOUNT.getValue(), 0.0d);
        // The order total is negated because this is a refund, e.g. 25.0 becomes -25.0.
        paymentTotals.put(PaymentType.TOTAL_AMOUNT.getValue(),
                orders.get(selectedIndex).getTotalAmount() * -1);
        // Sums only lines outside any visit (Global.EMPTY_GUID); a single visit line sets the
        // flag.
        double totalAmount = 0;
        boolean hasOrganisedVisitIdNotEqual = false;
        for (EmployeeOrderSalesLine salesItem : orders.get(selectedIndex).getSalesItems()) {
            if (salesItem.getMainOrganisedVisitId().equals(Global.EMPTY_GUID)) {
                totalAmount = totalAmount + salesItem.getTotalPrice();
            } else {
                hasOrganisedVisitIdNotEqual = true;
            }
        }
        for (PaymentLine paymentLine : orders.get(selectedIndex).getPaymentLines()) {
            int key = OrderManager.getInstance().getPaymentTypeForMethodId(paymentLine.getPaymentMethodId());

            BasketPayment basketPayment = new BasketPayment();
            basketPayment.setPaymentMethodId(paymentLine.getPaymentMethodId());

            // Without visit lines each payment line is refunded at its own amount: a card line of
            // 25 gives a basket payment of 25 and CARD -25. With visit lines the non-visit sum is
            // used: lines of 10 (no visit) and 15 (in a visit) with one card line of 25 give a
            // basket payment of 10 and CARD -10, the visit part being reversed by the
            // organised-visit cancellation.
            if (!hasOrganisedVisitIdNotEqual) {
                basketPayment.setAmount(paymentLine.getAmount());
                paymentTotals.put(key, paymentTotals.get(key) + (paymentLine.getAmount() * -1));
            } else {
                basketPayment.setAmount(totalAmount);
                paymentTotals.put(key, paymentTotals.get(key) + (totalAmount * -1));
            }
            basketPayments.add(basketPayment);
        }
    }

    /**
     * Titled with the success text, with reloadOrders as its callback; used for outcomes where
     * checkout worked but printing failed.
     */
    private void showErrorDialog(String message) {
        dialog = new CommonDialog(EmployeeOrdersActivity.this,
                LanguageManager.getInstance().getSuccess(),
                message,
                this::reloadOrders);
        dialog.show();
    }

    private void showVirtualTableError(CreateVirtualTableResponse response) {
        // A switch on a String throws NullPointerException when getErrorCode() returns null; any
        // code not listed gets the generic virtual-table failure text.
        switch (response.getErrorCode()) {
            case "MISSING_DESCRIPTION":
                new CommonDialog(EmployeeOrdersActivity.this, LanguageManager.getInstance()
                        .getFail(), LanguageManager.getInstance().getMissingDescription(), null)
                        .show();
                break;
            case "CSP_SERVICE_CONNECTION_ERROR":
                new CommonDialog(EmployeeOrdersActivity.this, LanguageManager.getInstance()
                        .getAlert(), LanguageManager.getInstance().getWebServiceError(), null)
                        .show();
                break;
            case "CSP_SERVICE_INTERNAL_SYSTEM_ERROR":
                new CommonDialog(EmployeeOrdersActivity.this, LanguageManager.getInstance()
                        .getAlert(), LanguageManager.getInstance().getInternalSystemError(), null)
                        .show();
                break;
            default:
                new CommonDialog(EmployeeOrdersActivity.this, LanguageManager.getInstance()
                        .getFail(), LanguageManager.getInstance().getCreate_Virtual_Table_Fail(), null)
                        .show();
                break;
        }
    }

    /**
     * Recalculate basket
     *
     * @param response return from sending new order api
     */
    private void recalculateBasket(SendPosOrderResponse response) {
        // Check if there is an active network connection before making API call
        if (NetworkManager.getInstance().isNetworkConnected()) {
            // Create recalculate request for order
            recalculateRequest = OrderManager.getInstance().createRecalculateForSales(response.getTableSaleCollection(),
                    RecalculateBasketResponse.RecalculateCalledFrom.DASHBOARD_CHECKOUT_ORDER);
            // Built from the table sales returned by the send, then tied to tableId and given
            // basketPayments, so the refund amounts from calculatePaymentTotals travel with it.
            recalculateRequest.setTableId(tableId);
            recalculateRequest.getBasket().setPayments(basketPayments);
            // The context names cashier, device and point of sale from stored settings; the answer
            // comes back as message 96 on actionHandler, which reads a RecalculateBasketResponse.
            WaiterPadContext waiterPadContext = new WaiterPadContext();
            waiterPadContext.setEmployeeId(Prefs.getEncryptedString("selected_cashier"));
            waiterPadContext.setMacId(Utils.getMacId());
            waiterPadContext.setPointOfSaleId(Prefs
                    .getEncryptedString("selected_point_of_sale"));
            recalculateRequest.setWaiterPadContext(waiterPadContext);

            // Make recalculate basket API call
            new RecalculateBasketAsync(this, actionHandler, tableId, null)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            recalculateRequest);
        } else {
            // Without a connection the chain stops here, after the send has already gone through.
            CommonDialog cd = new CommonDialog(EmployeeOrdersActivity.this, LanguageManager
                    .getInstance().getAlert(),
                    LanguageManager.getInstance().getNetworkError(), null);
            cd.show();
        }
    }

    /**
     * Reads the measured title width, which is 0 before the first layout; onResume posts this with
     * a 10 ms delay. Example: screen width 1080 and title width 300 give midX 390; with the home
     * label at window x 40 the left margin becomes 350.
     */
    private void centerToolbarTitle() {
        //center title
        int textWidth = tvToolbarTitle.getMeasuredWidth();
        int midX = getWindowManager().getDefaultDisplay().getWidth() / 2 - textWidth / 2;
        // Location of the home button in the window
        int[] loc = new int[2];
        tvHome.getLocationInWindow(loc);
        // Set the new X position according to the measured location on screen
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvToolbarTitle
                .getLayoutParams();
        params.leftMargin = midX - loc[0];
        tvToolbarTitle.setLayoutParams(params);
    }

    /**
     * Confirmation dialog when clearing a section table from current order.
     */
    protected void confirmClearTable() {
        // Build the confirm dialog view
        CommonConfirmDialog cd = new CommonConfirmDialog(this, LanguageManager.getInstance()
                .getDeleteOrderTitle(), LanguageManager.getInstance().getConfirmDeleteTable(),
                LanguageManager.getInstance().getDelete(), new CommonConfirmDialog
                .CommonConfirmDialogListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onOk() {
                // Only the confirm button continues the refund; cancelling leaves the
                // without-table order and the selected refund untouched.
                deleteAllSentOrders();
            }
        });
        cd.show();
    }

    /**
     * Second handler of the refund chain: virtual table (47), send replies (31, 66, 125),
     * recalculation (96), rerun of cancelOrder (95), checkout failure (72), print data (51), print
     * outcome (15, 16) and error codes. It runs on the main looper like responseHandler, so these
     * steps are handled one at a time in arrival order.
     */
    private Handler actionHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 15:
                case 65:
                    String str = "";
                    str = LanguageManager.getInstance().getCheckoutSuccessfully();
                    // Both branches show the same toast and refresh; only the order of the two
                    // calls differs.
                    if (popupEnabled) {
                        Utils.showToastWithDuration(str, popupTimeout);
                        presenter.refreshOrders();
                    } else {
                        presenter.refreshOrders();
                        Utils.showToastWithDuration(str, popupTimeout);
                    }
                    break;
                case 16:
                    str = LanguageManager.getInstance().getCheckoutSuccessPrintFail();
                    // With popups on, the list refresh is left to the error dialog's callback;
                    // otherwise it refreshes at once beside a toast.
                    if (popupEnabled) {
                        showErrorDialog(str);
                    } else {
                        presenter.refreshOrders();
                        Utils.showToastWithDuration(str, popupTimeout);
                    }
                    break;
                case 47:
                    CreateVirtualTableResponse virtualTableResponse = (CreateVirtualTableResponse)
                            msg.obj;
                    if (virtualTableResponse.isResult()) {
                        // Sections are reloaded when they are not loaded yet, before the new table
                        // is looked up by its id.
                        if (!SectionManager.getInstance().isLoaded()) {
                            SectionManager.getInstance()
                                    .refreshSections();
                        }
                        SectionTable sectionTableVirtual = SectionManager
                                .getInstance()
                                .getTable(virtualTableResponse.getTable().getId());
                        sectionTable = sectionTableVirtual;
                        // From here every request of this refund uses the virtual table.
                        tableId = sectionTable.getId();
                        cancelOrder();
                    } else {
                        // Handle creation failure
                        showVirtualTableError(virtualTableResponse);
                    }
                    break;
                case 31:
                case 66:
                case 125:
                    SendPosOrderResponse sendPosOrderResponse = (SendPosOrderResponse) msg.obj;
                    // Three message codes carry a SendPosOrderResponse and all continue the same
                    // way.
                    recalculateBasket(sendPosOrderResponse);
                    break;
                case 96:
                    RecalculateBasketResponse response = (RecalculateBasketResponse) msg.obj;
                    // Sale ids from the recalculation are written into the stored request and
                    // basketPayments is attached again; checkout also receives paymentTotals, the
                    // selected order's customer and customerId.
                    recalculateRequest = OrderManager.getInstance()
                            .applyResponseSaleIds(recalculateRequest, response);
                    recalculateRequest.getBasket().setPayments(basketPayments);
                    new AllInOneCheckoutBasketAsync(EmployeeOrdersActivity.this, actionHandler,
                            response, tableId, orders.get(selectedIndex).getCustomerId(),
                            paymentTotals, customerId)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, recalculateRequest);
                    break;
                case 95:
                    // Reruns cancelOrder with the current tableId.
                    cancelOrder();
                    break;
                case 72:
                    CheckoutBasketResponse response1 = (CheckoutBasketResponse) msg.obj;
                    if (popupEnabled) {
                        new CommonDialog(EmployeeOrdersActivity.this,
                                LanguageManager.getInstance().getCheckoutFail(),
                                response1.getMessage(), null).show();
                    } else {
                        // A null message gives the bare failure text instead of a trailing "null".
                        if (response1.getMessage() != null) {
                            Utils.showToast(LanguageManager.getInstance()
                                    .getCheckoutFail() + "\n" + response1.getMessage());
                        } else {
                            Utils.showToast(LanguageManager.getInstance().getCheckoutFail());
                        }
                    }
                    break;
                case 19:
                case 30:
                case 93:
                case 97:
                    CommonDialog cd = new CommonDialog(EmployeeOrdersActivity.this, LanguageManager
                            .getInstance().getAlert(), LanguageManager.getInstance()
                            .getSomethingWentWrong(), null);
                    cd.show();
                    break;
                case 51:
                    printData = (byte[]) msg.obj;
                    // Data of 20 bytes or fewer is treated as nothing to print: the list refreshes
                    // and the print-failure dialog shows without connecting. Longer data resets
                    // printStatus and goes to connectPrinter.
                    if (printData != null && printData.length > 20) {
                        printStatus = 0;
                        connectPrinter();
                    } else {
                        presenter.refreshOrders();
                        String printDisplayMessage = LanguageManager.getInstance()
                                .getCheckoutSuccessPrintFail();
                        showErrorDialog(printDisplayMessage);
                    }
                    break;
                case 126:
                    // Reads the error code of the send reply; a null reply or an unlisted code
                    // falls to the generic toast, while three known codes get their own text.
                    CommonResponse articleMsg = (SendPosOrderResponse) msg.obj;
                    if (articleMsg != null && articleMsg.getErrorCode().equals("NEGATIVE_SALES_NOT_ALLOWED")) {
                        Utils.showToast(LanguageManager.getInstance().getNegativeSalesNotAllowed());
                        break;
                    } else if (articleMsg != null && articleMsg.getErrorCode().equals("ONLY_RECREATEX")) {
                        Utils.showToast(getString(R.string.the_provided_articleid_may_only_be_used_in_recreatex_back_office_depending_on_the_type_of_article_museumcard_fitness_loyalty_lessongroup_subsidy_blacklist_askpricegroup_types_are_not_supported));
                        break;
                    } else if (articleMsg != null && articleMsg.getErrorCode().equals("ITEM_LEDGER_UNDER_MINIMUM")) {
                        Utils.showToast(getString(R.string.the_stock_is_dropping_below_the_minimum_and_the_provided_pointofsaleid_is_configured_to_alert_this));
                        break;
                    } else {
                        Utils.showToast(LanguageManager.getInstance().getSomethingWentWrong());
                        break;
                    }
            }

            return false;
        }
    });

    /**
     * Issues the employee orders request for the current user; the reply is handled as message 111
     * on responseHandler.
     */
    @Override
    @UiThread
    public void showLoading() {
        // Request the orders of the current employee
        EmployeeOrdersRequest request = new EmployeeOrdersRequest(WaiterPadApplication
                .getServiceContext(), UserManager.getInstance().getCurrentUser());
        new EmployeeOrdersAsync(EmployeeOrdersActivity.this, responseHandler).executeOnExecutor
                (AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Receives a row position. It sets selectedIndex and the totals first, so the dialog can list
     * basketPayments and every later step works on the same order.
     */
    @Override
    public void showErrorMessage(final int position) {
        selectedIndex = position;
        calculatePaymentTotals();
        final EmployeeOrdersItem orderItem = orders.get(position);
        RefundConfirmDialog cd = new RefundConfirmDialog(EmployeeOrdersActivity.this, LanguageManager
                .getInstance().getAlert(), basketPayments, WaiterPadApplication.getResourceString(R
                .string.cancel_order_confirmation), new RefundConfirmDialog
                .RefundConfirmDialogListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                // Checked first: when isShopVersionAtLeast770 holds and the first payment line
                // carries a non-empty order id, the refund goes to the terminal even if
                // isShopVersionAtLeast841 also holds. Needs at least one payment line.
                if (VersionManager.isShopVersionAtLeast770() && orderItem.getPaymentLines().get(0).getOrderId() != null &&
                        !orderItem.getPaymentLines().get(0).getOrderId().isEmpty()) {
                    startAdyenPayment();
                } else if (VersionManager.isShopVersionAtLeast841()) {
                    // Same visit detection as message 123. The marker makes size() == 1 mean no
                    // line belongs to an organised visit, and removing it before the branch leaves
                    // only real visit ids for message 131 and for cancelOrder.
                    organisedVisitIds.clear();
                    organisedVisitIds.add(Global.EMPTY_GUID);
                    EmployeeOrdersItem order = orders.get(position);
                    List<EmployeeOrderSalesLine> employeeOrderSalesLines = order.getSalesItems();
                    paymentMethodId = order.getPaymentLines().get(0).getPaymentMethodId();
                    for (EmployeeOrderSalesLine line : employeeOrderSalesLines) {
                        organisedVisitIds.add(line.getMainOrganisedVisitId());
                    }
                    organisedVisitIds.remove(Global.EMPTY_GUID);
                    if(organisedVisitIds.isEmpty()) {
                        proceedToPayment();
                    } else {
                        findCancelReasons();
                    }
                } else {
                    // Neither condition held, so no visit detection runs and organisedVisitIds
                    // keeps its previous content for cancelOrder.
                    proceedToPayment();
                }
            }
        });
        cd.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode 0 skips the switch and goes straight to the result-code checks; 109, 1000
        // and unknown codes return inside the switch, so only 8960 and 0 reach those checks.
        super.onActivityResult(requestCode, resultCode, data);
        CommonDialog commonDialog = null;

        if (requestCode != 0) {
            switch (requestCode) {
                case 109:
                    // A missing result or one without a wallet ends the refund with nothing shown.
                    if (data != null && data.hasExtra(Global.DIGITAL_WALLET_KEY)) {
                        DigitalWallet wallet = (DigitalWallet) data
                                .getSerializableExtra(Global.DIGITAL_WALLET_KEY);

                        // Set linked card id to order
                        OrderManager.getInstance().setDivisionCardId(findLinkedCardId(wallet));


                        // If Without Table module is disabled, create a new virtual table
                        if (!Prefs.getBoolean("without_table_preference")) {
                            createVirtualTable();
                        } else {
                            // Else use the order without table
                            tableId = Global.EMPTY_GUID;
                            // Same without-table choice as proceedToPayment, asked through
                            // hasTableSales instead of the table sales size.
                            if (OrderManager.getInstance().hasTableSales(tableId)) {

                                // Show dialog to make sure that we clear the table.
                                confirmClearTable();
                            } else {
                                // Cancel the order
                                cancelOrder();
                            }
                        }

                    }

                    return;
                case 1000:
                    // Any other result code, such as a cancelled picker, ends the refund; result
                    // 1001 is expected to carry extras.
                    if (resultCode == 1001) {
                        Intent data1 = data;
                        customerId = data1.getExtras().getString(Global.PERSON_CARD_ID_KEY);
                        // If Without Table module is disabled, create a new virtual table
                        if (!Prefs.getBoolean("without_table_preference")) {
                            createVirtualTable();
                        } else {
                            // Else use the order without table
                            tableId = Global.EMPTY_GUID;
                            if (OrderManager.getInstance().hasTableSales(tableId)) {

                                // Show dialog to make sure that we clear the table.
                                confirmClearTable();
                            } else {
                                // Cancel the order
                                cancelOrder();
                            }
                        }

                    }
                    return;
                case 8960:
                    try {
                        // Back from the Bluetooth screen: with a socket now open the adapter sends
                        // its print data; otherwise the list refreshes and the adapter shows a
                        // failed print. Exceptions are only logged.
                        if (WaiterPadApplication.bluetoothSocket != null) {
                            adapter.sendPrintData();
                        } else {
                            presenter.refreshOrders();
                            adapter.showPrintResult(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    return;
            }
        }

        // Result 1 restarts the screen by finishing and relaunching the same intent.
        if (resultCode == 1) {
            finish();
            startActivity(getIntent());
        } else if (resultCode == 2) {
            // Result 2 reports an occupied virtual table and reads sectionTable, so a table must
            // have come from message 47 before; nothing is shown in without-table mode.
            if (!Prefs.getBoolean("without_table_preference")) {

                // Collected data about the occupied table
                String tableType = getString(R.string.virtual_table);
                String tableDesc = sectionTable.getGeneratedTrimmedName();

                //  Check if display name is visible
                if (Prefs.getBoolean("setting_disp_table_name")) {

                    // Set tableType to empty and use the description
                    tableType = "";
                    // With table names shown, the type text becomes "" and the description
                    // replaces the generated name in the formatted message.
                    tableDesc = sectionTable.getDescription();
                }

                // Occupied table error message
                String msg = String.format(getString(R.string.msg_express_occupied),
                        tableType,
                        tableDesc);

                commonDialog = new CommonDialog(EmployeeOrdersActivity.this, LanguageManager.getInstance()
                        .getConfirmation(), msg, null);
                commonDialog.show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super, so the custom finish transition always
        // applies.
        finish();
        Global.overrideFinishTransition(EmployeeOrdersActivity.this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Screen metrics are refreshed after a rotation or size change.
        Utils.refreshScreenMetrics();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge is set up before super.onCreate.
        Utils.enableEdgeToEdgeIntoScreen(EmployeeOrdersActivity.this, true);
        super.onCreate(savedInstanceState);
        EventLogManager.getInstance(this)
                .logEvent(4, EmployeeOrdersActivity.class
                        .getSimpleName());
        setContentView(R.layout.activity_employee_orders);
        // bind must follow setContentView, and setupViews must follow bind, as it uses the bound
        // views.
        ButterKnife.bind(this);
        setupViews();
        // Created before loading starts, so calculatePaymentTotals always finds a list to clear.
        basketPayments = new ArrayList<>();
        presenter = new EmployeeOrdersPresenter(this);
        presenter.refreshOrders();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_employee_orders, menu);

        // Associate searchable configuration with the SearchView
        SearchManager searchManager =
                (SearchManager) getSystemService(SEARCH_SERVICE);
        SearchView searchView =
                (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Opening the search hides the title and closing it shows it again; typing filters live
        // through onQueryTextChange, and submit is consumed with no extra action.
        searchView.setQueryHint(LanguageManager.getInstance().getSearch());
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvToolbarTitle.setVisibility(View.GONE);

            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                tvToolbarTitle.setVisibility(View.VISIBLE);
                return false;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                filterOrders(newText);
                // adapter is created in showOrders, so it exists only after the first orders
                // reply.
                adapter.notifyDataSetChanged();
                return true;
            }
        });

        // The payment-app entry follows setting_payment_status each time the menu is built.
        menu.findItem(R.id.action_history).setVisible(isPaymentStatusEnabled());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventLogManager.getInstance(this)
                .logEvent(5, EmployeeOrdersActivity.class
                        .getSimpleName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_history:
                openPaymentApp();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stores this screen's intent as the application's last intent on every resume.
        WaiterPadApplication.getInstance().setLastIntent(getIntent());
        Runnable centerTask = new Runnable() {
            @Override
            public void run() {
                centerToolbarTitle();
            }
        };
        Handler h = new Handler();
        // Centering is posted 10 ms later rather than run inside onResume, as it reads measured
        // widths.
        h.postDelayed(centerTask, 10);
    }

    /**
     * Without a socket, the Bluetooth screen opens with request code 8960 and printing resumes in
     * onActivityResult through the adapter; with one, the stream is fetched and printReceipt runs
     * now. A failed getOutputStream leaves printerStream null; printReceipt fetches the stream
     * again and posts 16 if that fails too.
     */
    protected void connectPrinter() {
        if (WaiterPadApplication.bluetoothSocket == null) {
            startActivityForResult(new Intent(getApplicationContext(), BluetoothWrapperActivity.class), 8960);
        } else {
            OutputStream opstream = null;
            try {
                opstream = WaiterPadApplication.bluetoothSocket
                        .getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
            printerStream = opstream;
            printReceipt();
        }
    }

    @Override
    public void showOrders(EmployeeOrderResponse response) {
        RecyclerView.ItemDecoration itemDecoration = createItemDecoration();
        // The decoration is added only while the list has none, so repeated loads keep a single
        // one.
        if (rvEmployeeOrders.getItemDecorationCount() == 0) rvEmployeeOrders.addItemDecoration(itemDecoration);
        groupedOrders = new HashMap<>();
        // The first item of a sales series becomes the group, and later items append their order
        // number, sales lines and payment lines to it; orders 101 and 102 in series S give one
        // entry with numbers [101, 102]. The first item's lists are changed in place.
        for (EmployeeOrdersItem item : response.getSales()) {
            if (groupedOrders.containsKey(item.getSalesSeriesId())) {
                groupedOrders.get(item.getSalesSeriesId()).getOrderNumberList().add(item.getOrderNumber());
                groupedOrders.get(item.getSalesSeriesId()).getSalesItems().addAll(item.getSalesItems());
                groupedOrders.get(item.getSalesSeriesId()).getPaymentLines().addAll(item.getPaymentLines());
            } else {
                item.getOrderNumberList().add(item.getOrderNumber());
                groupedOrders.put(item.getSalesSeriesId(), item);
            }
        }
        double total = 0;
        // Each group's total is the sum of its payment lines, e.g. 20.0 and 5.5 give 25.5; the
        // screen total adds all groups.
        for (EmployeeOrdersItem employeeOrdersItem : groupedOrders.values()) {
            double totalAmount = 0;
            for (PaymentLine paymentLine : employeeOrdersItem.getPaymentLines()) {
                totalAmount = totalAmount + paymentLine.getAmount();
            }
            employeeOrdersItem.setTotalAmount(totalAmount);
            total = total + totalAmount;
        }

        // The order is set by OrderSortingByDate, since HashMap values come in no fixed order.
        orders = new ArrayList<>(groupedOrders.values());

        Collections.sort(orders, new OrderManager.OrderSortingByDate());
        // A new adapter and layout manager are built for each load and bound to the new list.
        adapter = new EmployeeOrdersAdapter(this, orders);
        adapter.setOrdersView(this);

        rvEmployeeOrders.setAdapter(adapter);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rvEmployeeOrders.setLayoutManager(llm);
        txtTotal.setText(LanguageManager.getInstance().getLabelWithSpace() + " " + Utils.formatAmount(total));
    }

    private boolean isPaymentStatusEnabled() {
        return Prefs.getBoolean("setting_payment_status");
    }

}
