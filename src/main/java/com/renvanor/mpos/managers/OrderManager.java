/*
 * Holds the device's view of table orders and payment setup, and builds the request objects sent
 * to the back office and to Adyen payment terminals. Server orders live in the entities map keyed
 * by table id, or under Global.EMPTY_GUID in without-table mode, while locally edited orders come
 * from CacheOrderManager. Status and send responses are merged into entities and then passed on to
 * the cache and SectionManager. Request builders read the selected point of sale, cashier and
 * sales zone from Prefs on every call. Payment methods must be registered through
 * setPaymentMethodIds and the setters before baskets are built, and an Adyen payment request must
 * be built before its abort or status request, which reuse its service id.
 */
package com.renvanor.mpos.managers;

import android.content.Intent;
import android.util.Log;

import com.adyen.model.nexo.AbortRequest;
import com.adyen.model.nexo.AmountsReq;
import com.adyen.model.nexo.MessageCategoryType;
import com.adyen.model.nexo.MessageClassType;
import com.adyen.model.nexo.MessageHeader;
import com.adyen.model.nexo.MessageReference;
import com.adyen.model.nexo.MessageType;
import com.adyen.model.nexo.PaymentData;
import com.adyen.model.nexo.PaymentRequest;
import com.adyen.model.nexo.PaymentTransaction;
import com.adyen.model.nexo.SaleData;
import com.adyen.model.nexo.SaleToPOIRequest;
import com.adyen.model.nexo.TransactionIdentification;
import com.adyen.model.nexo.TransactionStatusRequest;
import com.adyen.model.terminal.SaleToAcquirerData;
import com.adyen.model.terminal.TerminalAPIRequest;
import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.entities.AdyenData;
import com.renvanor.mpos.entities.AdyenTerminal;
import com.renvanor.mpos.entities.Article;
import com.renvanor.mpos.entities.Basket;
import com.renvanor.mpos.entities.BasketPayment;
import com.renvanor.mpos.entities.DigitalWalletPayment;
import com.renvanor.mpos.entities.EmployeeOrderSalesLine;
import com.renvanor.mpos.entities.EmployeeOrdersItem;
import com.renvanor.mpos.entities.ErrorCollection;
import com.renvanor.mpos.entities.ExhibitionResponseBasketItem;
import com.renvanor.mpos.entities.Includes;
import com.renvanor.mpos.entities.ListLockItemCriteria;
import com.renvanor.mpos.entities.MenuButton;
import com.renvanor.mpos.entities.MobilePaymentMethods;
import com.renvanor.mpos.entities.Modifier;
import com.renvanor.mpos.entities.MoveToTableAction;
import com.renvanor.mpos.entities.NonHorecaItem;
import com.renvanor.mpos.entities.NonHorecaItemType;
import com.renvanor.mpos.entities.OrderEntity;
import com.renvanor.mpos.entities.PaymentMethod;
import com.renvanor.mpos.entities.PaymentMethods;
import com.renvanor.mpos.entities.PaymentTerminals;
import com.renvanor.mpos.entities.PaymentType;
import com.renvanor.mpos.entities.PrintingInstance;
import com.renvanor.mpos.entities.SalesItem;
import com.renvanor.mpos.entities.SectionTable;
import com.renvanor.mpos.entities.ServiceContext;
import com.renvanor.mpos.entities.Table;
import com.renvanor.mpos.entities.TableSale;
import com.renvanor.mpos.entities.TableSaleType;
import com.renvanor.mpos.entities.TableStatus;
import com.renvanor.mpos.entities.TableType;
import com.renvanor.mpos.entities.TicketMessage;
import com.renvanor.mpos.entities.customcards.CurrencyCodeType;
import com.renvanor.mpos.entities.reqres.CheckoutBasketRequest;
import com.renvanor.mpos.entities.reqres.CheckoutBasketResponse;
import com.renvanor.mpos.entities.reqres.CreateVirtualTableRequest;
import com.renvanor.mpos.entities.reqres.DeleteTableRequest;
import com.renvanor.mpos.entities.reqres.GetCreditSalesRequest;
import com.renvanor.mpos.entities.reqres.GetSalesZoneOverviewRequest;
import com.renvanor.mpos.entities.reqres.GetSalesZoneStatusRequest;
import com.renvanor.mpos.entities.reqres.GetSalesZoneStatusResponse;
import com.renvanor.mpos.entities.reqres.GetSalesZoneTablesRequest;
import com.renvanor.mpos.entities.reqres.GetTicketMessagesRequest;
import com.renvanor.mpos.entities.reqres.GetTicketMessagesResponse;
import com.renvanor.mpos.entities.reqres.ListLockPosBasketItemRequest;
import com.renvanor.mpos.entities.reqres.MoveTableSalesRequest;
import com.renvanor.mpos.entities.reqres.RecalculateBasketRequest;
import com.renvanor.mpos.entities.reqres.RecalculateBasketResponse;
import com.renvanor.mpos.entities.reqres.SendPosOrderRequest;
import com.renvanor.mpos.entities.reqres.SendPosOrderResponse;
import com.renvanor.mpos.entities.reqres.SplitTableRequest;
import com.renvanor.mpos.entities.reqres.TableSalesWithoutTableReq;
import com.renvanor.mpos.entities.reqres.TableSalesWithoutTableResp;
import com.renvanor.mpos.entities.reqres.ValidateBasketRequest;
import com.renvanor.mpos.utils.DateUtils;
import com.renvanor.mpos.utils.Global;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.xml.datatype.DatatypeFactory;

import org.hamcrest.Matcher;
import org.hamcrest.Matchers;

/**
 * One process-wide instance, reached through getInstance(); every field below is shared state seen
 * by all callers, and only some methods take the instance lock, so the synchronized methods do not
 * by themselves serialise reads of entities done in the unsynchronized ones.
 */
public class OrderManager {

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object rather than a reference published before the constructor finished.
     */
    private static volatile OrderManager instance;

    /**
     * Server-side orders keyed by table id; in without-table mode a single entry lives under
     * Global.EMPTY_GUID. Locally edited orders are held by CacheOrderManager instead.
     */
    private HashMap<String, OrderEntity> entities = new HashMap<>();

    /**
     * Running sum that only addToAccumulatedAmount and setAccumulatedAmount change;
     * formatAccumulatedAmount formats it for display, and it is not reset anywhere else in this
     * class.
     */
    private double accumulatedAmount;
    /**
     * The cash, card, to-go account and invoice ids are taken by position from the mobile method
     * list in setPaymentMethodIds and stay null until that call; buildBasketPayments,
     * getPaymentTypeForMethodId and the fixed-amount checks all key off them.
     */
    private String cashMethodId;
    private String cardMethodId;
    /**
     * Full PaymentMethod records for the ids held in the fields here; a lookup with an id that was
     * never registered returns null, which the fixed-amount, rounding and negative-balance getters
     * treat as false or 0.0.
     */
    private HashMap<String,PaymentMethod> paymentMethodsById = new HashMap<>();
    /**
     * Set only by setDigitalWalletMethod, which also registers the method under this id in
     * paymentMethodsById.
     */
    private String digitalWalletMethodId;
    private String ePurseMethodId;
    private String invoiceMethodId;
    /**
     * Plain flag read and written through isPendingChange and setPendingChange; nothing in this
     * class acts on it.
     */
    private boolean pendingChange;
    /**
     * Split item types written into the Adyen sale-to-acquirer data; buildAdyenTerminalApiRequest
     * uses the balance account type when the AFP20 setting is true and the marketplace type when
     * it is false or null.
     */
    private static String balanceAccountSplitType = "BalanceAccount";
    private static String marketPlaceSplitType = "MarketPlace";
    /**
     * Default customer used whenever an order has no selected customer; set by
     * setDefaultCustomerId, returned by getDefaultCustomerId and written directly into baskets
     * built by buildBasketForTableSales.
     */
    private String customerId;
    private String salesZoneFilter = "";
    private String printerTag = "";
    /**
     * When non-null, replaces the cash amount of a cash-only payment in buildBasketPayments if the
     * rounded change is zero; it stays set until setOverrideAmount is called again.
     */
    private Double overrideAmount;
    private String toGoAccountMethodId;
    /**
     * Payment methods flagged as terminal methods, keyed by id; they are the only source for
     * getSortedPaymentMethods and findPaymentMethodByLabel, and getUnknownPaymentMethod prefers
     * the entry stored under cardMethodId.
     */
    private HashMap<String,PaymentMethod> terminalPaymentMethods = new HashMap<>();
    /**
     * When non-null and non-empty, card payments built by buildBasketPayments carry this id
     * instead of cardMethodId.
     */
    private String cardMethodIdOverride;
    /**
     * Compared with the stored transactionType preference to decide whether a card payment from
     * checkout carries a refund reference.
     */
    private static String refundTransactionType = "REFUND";
    /**
     * Service id of the last payment request built; abort and transaction status requests put it
     * in their message reference, so it is null until buildAdyenTerminalApiRequest has run once
     * and is overwritten by each new payment.
     */
    private String adyenServiceId;
    /**
     * Null until a successful GetTicketMessagesResponse is stored by setTicketMessages; callers of
     * getTicketMessages must allow for null.
     */
    private ArrayList<TicketMessage> ticketMessages;
    /**
     * Attached to every digital wallet payment built by buildBasketPayments; set through
     * setDivisionCardId.
     */
    private String divisionCardId;
    /**
     * Created on first use by getPrintingInstances, which hands out this same list, so callers
     * that add to it change the shared state.
     */
    private ArrayList<PrintingInstance> printingInstances;

    private OrderManager() {
    }

    /**
     * Double-checked locking: the first check keeps the common path free of locking, and the
     * second check inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static OrderManager getInstance() {
        if (instance == null) {
            synchronized (OrderManager.class) {
                if (instance == null) {
                    instance = new OrderManager();
                }
            }
        }
        return instance;
    }

    /**
     * Adds each sale's total for its selected quantity, passing SelectedTotal through unchanged;
     * an empty sales list gives 0.0. mergeTableSales and updateTablesFromStatus use it in place of
     * calculateOrderTotal when the GKS_PREF preference is on.
     */
    private double calculateSelectedTotal(OrderEntity entity, boolean SelectedTotal) {
        double sum = 0;
        List<TableSale> sales = entity.getTableSales();
        for (int i = 0; i < sales.size(); i++) {
            sum += sales.get(i).getTotalPriceOfSelectedQuantity(SelectedTotal);
        }
        return sum;
    }

    /**
     * Returns true at the first element whose TableSale id the matcher accepts, and false for a
     * null collection or no match. Each element is cast to TableSale, so the collection may hold
     * only TableSale objects or the cast throws ClassCastException.
     */
    private static <T> boolean anyTableSaleIdMatches(Matcher<?> matcher, Iterable<T> collection) {
        if (collection == null) {
            return false;
        }
        Iterator<T> iterator = collection.iterator();
        if (iterator == null) {
            return false;
        }
        while (iterator.hasNext()) {
            T next = iterator.next();
            if (matcher.matches(((TableSale) next).getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as anyTableSaleIdMatches but tested against the article id; findMatchingSale
     * passes it a substring matcher built from a candidate's article id.
     */
    private static <T> boolean anyArticleIdMatches(Matcher<?> matcher, Iterable<T> collection) {
        if (collection == null) {
            return false;
        }
        Iterator<T> iterator = collection.iterator();
        if (iterator == null) {
            return false;
        }
        while (iterator.hasNext()) {
            T next = iterator.next();
            if (matcher.matches(((TableSale) next).getArticleId())) {
                return true;
            }
        }
        return false;
    }

    public void setDefaultCustomerId(String customerId) {
        this.customerId = customerId;
    }

    /**
     * Sorts sales by their numeric sequence; a sequence that is not an integer string throws
     * NumberFormatException. The result is the plain difference, e.g. sequences "3" and "10" give
     * -7, so sequence 3 sorts first, which a text sort would not do.
     */
    private class OrderItemSorting implements Comparator<TableSale> {
        @Override
        public int compare(TableSale arg0, TableSale arg1) {
            return (Integer.parseInt(arg0.getSequence()) - Integer.parseInt(arg1.getSequence()));
        }
    }

    /**
     * True only when Utils returns a non-empty terminal list; a null list and an empty one both
     * count as no terminals.
     */
    public static boolean hasAdyenTerminals() {
        ArrayList<AdyenTerminal> adyenTerminalArrayList = Utils.getAdyenTerminals();
        if (adyenTerminalArrayList == null || adyenTerminalArrayList.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Reconciles a stored entity with the sales the server reported. Matched sales are updated in
     * place and taken out of a copy of newSales first, so the later add loop sees only sales the
     * entity does not have yet while the response keeps its lines. Matching uses a substring
     * matcher, so an id that contains another sale's id also counts as a match.
     */
    private synchronized void mergeTableSales(OrderEntity entity, List<TableSale> newSales, boolean removeOnly) {
        newSales = new ArrayList<>(newSales);
        ArrayList<String> idList = new ArrayList<>();
        ArrayList<String> toRemove = new ArrayList<>();
        List<TableSale> sales = entity.getTableSales();
        // Sales with a null id are skipped in this pass, so they are neither updated from the
        // response nor queued for removal.
        for (TableSale sale : sales) {
            if (sale.getId() != null) {
                TableSale r_sale = findTableSaleByMatcher(Matchers.containsString(sale.getId()), newSales);
                if (r_sale != null) {
                    sale.updateParameters(r_sale);
                    idList.add(r_sale.getId());
                    newSales.remove(r_sale);
                } else {
                    // A stored sale with no counterpart in the response is queued for removal; the
                    // actual removal waits until after the loop because removing from the list
                    // being iterated would throw ConcurrentModificationException.
                    toRemove.add(sale.getId());
                }
            }
        }

        // The sale is found again with a substring matcher, so the first sale whose id contains
        // the queued id is the one removed.
        for (String id : toRemove) {
            TableSale sale = findTableSaleByMatcher(Matchers.containsString(id), entity.getTableSales());
            if (sale != null) {
                entity.getTableSales().remove(sale);
            }
        }

        // Only sales the entity lacked are left in newSales here; idList guards again against
        // re-adding an already matched id, and lines of the TEXT sale type are never added to the
        // entity.
        for (TableSale sale : newSales) {
            if (!containsId(sale.getId(), idList)) {
                if (!sale.getTableSaleType().equals(TableSaleType.findByAbbr(TableSaleType.TEXT))) {
                    entity.getTableSales().add(sale);
                }
            }
        }

        // Collapses duplicates: when a sale id now occurs more than once in the entity, its first
        // occurrence is dropped, leaving one fewer copy per pass. collectTableSalesById also
        // strips null-id sales from the entity's list, and the sort runs inside this loop, so with
        // no new sales the entity keeps its current order.
        for (TableSale sale: newSales) {
            ArrayList<TableSale> col_sales  = collectTableSalesById(sale.getId(), entity.getTableSales());
            if (col_sales.size()>1) {
                entity.getTableSales().remove(col_sales.get(0));
            }
            Collections.sort(entity.getTableSales(), new OrderItemSorting());
        }

        // The total is recomputed from the merged lines, with GKS_PREF choosing the
        // selected-quantity total over quantity times unit price.
        if (Prefs.getBoolean("GKS_PREF")) {
            entity.setTotalAmount(calculateSelectedTotal(entity, false));
        } else {
            entity.setTotalAmount(calculateOrderTotal(entity, false));
        }
    }

    /**
     * Uses exact string equality, unlike the substring matching used elsewhere in the merge; stack
     * must not contain null elements.
     */
    private boolean containsId(String needle, ArrayList<String> stack) {
        for (String e: stack) {
            if (e.equals(needle)){return true;}
        }
        return false;
    }

    /**
     * Scans the whole list and removes the last sale whose id equals id. Returns the result of
     * remove when a match exists and true when none does, so the result cannot tell the two apart;
     * callers here ignore it. Every sale in the list must have a non-null id.
     */
    private boolean removeTableSaleById(List<TableSale> sales, String id) {
        TableSale found = null;
        for (TableSale sale : sales) {
            if (sale.getId().equals(id)) {
                found = sale;
            }
        }
        if (found != null) {
            return sales.remove(found);
        }
        return true;
    }

    /**
     * Returns the first Table whose id the matcher accepts, or null. Being static synchronized, it
     * locks the class object rather than the singleton, so it does not exclude the instance's
     * synchronized methods.
     */
    public static synchronized <T> T findTableByMatcher(Matcher<?> matcher, Iterable<T> collection) {
        if (collection == null) {
            return null;
        }
        Iterator<T> iterator = collection.iterator();
        if (iterator == null) {
            return null;
        }
        while (iterator.hasNext()) {
            T tableWithLock = iterator.next();
            if (matcher.matches(((Table) tableWithLock).getId())) {
                return tableWithLock;
            }
        }
        return null;
    }

    /**
     * First-match search over TableSale ids. With Matchers.containsString(x) an id matches when it
     * contains x anywhere, e.g. x = "12" matches "ab-12", so callers that pass a sale id get the
     * first sale whose id contains it.
     */
    public static synchronized <T> T findTableSaleByMatcher(Matcher<?> matcher, Iterable<T> collection) {
        if (collection == null) {
            return null;
        }
        Iterator<T> iterator = collection.iterator();
        if (iterator == null) {
            return null;
        }
        while (iterator.hasNext()) {
            T item = iterator.next();
            if (matcher.matches(((TableSale) item).getId())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Matches on the lock ticket id and skips sales that have no lock ticket; applyPromoToRequest
     * uses it to pair visit sales with response lines by their organised visit id instead of by
     * sale id.
     */
    private static synchronized <T> T findTableSaleByLockTicket(Matcher<?> matcher, Iterable<T> collection) {
        T find_item = null;
        if (collection == null) {
            return null;
        }
        Iterator<T> iterator = collection.iterator();
        if (iterator == null) {
            return null;
        }
        while (iterator.hasNext()) {
            T item = iterator.next();
            if (((TableSale) item).getLockTicket() != null) {
                if (matcher.matches(((TableSale) item).getLockTicket().getId())) {
                    find_item = item;
                    break;
                }
            }
        }
        return find_item;
    }

    /**
     * Returns a new PaymentMethod describing the configured terminal kind. The
     * setting_payment_terminal preference defaults to a value other than ADYEN, so an unset
     * preference takes the else branch.
     */
    public PaymentMethod createPaymentMethodForTerminal() {
        PaymentMethod method = null;
        if ((Prefs.getIntOrDefault("setting_payment_terminal", PaymentTerminals.INGENICO.getValue()) == PaymentTerminals.ADYEN.getValue())) {
            method = new PaymentMethod();
            method.setIsAdynPayment(true);
            // The Adyen method gets no id, and its name is set only when the selected terminal is
            // found; otherwise the name stays unset.
            AdyenTerminal adyenTerminal = Utils.getAdyenTerminal(Prefs.getEncryptedString("selected_adyen_terminal"));
            if (adyenTerminal != null) {
                method.setName(WaiterPadApplication.getContext().getString(R.string.adyen) + " : " + adyenTerminal.getTerminalName());
            }
        } else {
            // This branch carries cardMethodId as its id and is marked as a pay-desk method.
            method = new PaymentMethod();
            method.setName(WaiterPadApplication.getContext().getString(R.string.paymydesk));
            method.setId(cardMethodId);
            method.setMyPayDeskMethod(true);
        }
        return method;
    }

    /**
     * Null until setEPurseMethod has registered a method.
     */
    public PaymentMethod getEPursePaymentMethod() {
        return paymentMethodsById.get(ePurseMethodId);
    }

    /**
     * Returns the first sale in list2 with the same article, quantity and modifiers as e whose id
     * is not contained in any id from list1. mergeSendResponse uses it to pick, for each locally
     * sent sale, a server line not yet added to the entity.
     */
    private TableSale findMatchingUnsentSale(TableSale e, List<TableSale> list1, List<TableSale> list2) {
        for (TableSale sale : list2 ) {
            if (isSameSaleContent(sale, e) && !anyTableSaleIdMatches(Matchers.containsString(sale.getId()), list1)) {
                return sale;
            }
        }
        return null;
    }

    public PaymentMethod getDigitalWalletPaymentMethod() {
        return paymentMethodsById.get(digitalWalletMethodId);
    }

    /**
     * Before collecting, removes every null-id sale from col_sales itself; the index steps back
     * after each removal so the element that shifts into that slot is checked too. Returns the
     * sales whose id equals needle exactly, e.g. ids [a, null, a] become [a, a] in the caller's
     * list and two matches come back.
     */
    private ArrayList<TableSale> collectTableSalesById(String needle, List<TableSale> col_sales) {
        ArrayList<TableSale> sales = new ArrayList<>();
        for (int i = 0; i< col_sales.size(); i++) {
            if (col_sales.get(i).getId() == null) {
                col_sales.remove(i--);
            }
        }

        for (TableSale col_sale : col_sales) {
            if (col_sale.getId() != null) {
                if (col_sale.getId().equals(needle)) {
                    sales.add(col_sale);
                }
            }
        }
        return sales;
    }

    /**
     * Replaces the free promotion lines in the recalculate request and in the stored server order
     * with those from the response, then copies promotion values from response lines onto the
     * order's sales. Any exception is printed and swallowed, so the request and order can be left
     * partly updated.
     */
    public void applyPromoToRequest(RecalculateBasketRequest request, RecalculateBasketResponse response, String tableId) {
        try {
            // Free lines are those with a positive promotion discount and a zero unit price; the
            // response's free lines are the new set.
            List<TableSale> promo_sales = filterFreeDiscountSales(response.getBasket().getTableSaleCollection());
            List<TableSale> request_sales = request.getBasket().getTableSaleCollection();
            // Old free lines are removed through the iterator before the new ones are appended, so
            // repeated recalculations do not pile up promotion lines.
            Iterator<TableSale> iter = request.getBasket().getTableSaleCollection().iterator();
            while (iter.hasNext()) {
                TableSale sale = iter.next();
                if (isFreePromoSale(sale)) {
                    iter.remove();
                }
            }
            // request_sales is the same list the iterator just walked, so the new free lines land
            // in the request basket; the same TableSale objects are later added to the order too,
            // so a change to one shows in both.
            request_sales.addAll(promo_sales);
            OrderEntity order;
            if (Prefs.getBoolean("without_table_preference")) {
                order = entities.get(Global.EMPTY_GUID);
            } else {
                order = entities.get(tableId);
            }
            List<TableSale> response_sales = response.getBasket().getTableSaleCollection();


            // Without a stored order the request still receives the new free lines, but no order
            // is touched.
            if (order != null) {
                Iterator<TableSale> order_iter = order.getTableSales().iterator();
                while (order_iter.hasNext()) {
                    TableSale sale = order_iter.next();
                    if (isFreePromoSale(sale)) {
                        order_iter.remove();
                    }
                }
                // Stamping the selected customer onto each order sale changes the stored entity's
                // sales, not a copy.
                for (TableSale sale: order.getTableSales()) {
                    if (order.isCustomerSelected()) {
                        sale.setCustomerId(order.getCustomerId());
                    }
                }
                // In without-table mode the first non-empty customer id found among the request
                // sales is copied onto the new free lines; if none is found they get an empty
                // string.
                if (Prefs.getBoolean("without_table_preference")) {
                    String customerId = "";
                    for (TableSale sale: request_sales) {
                        if (sale.getCustomerId() != null) {
                            if (sale.getCustomerId().length()>0) {
                                customerId = sale.getCustomerId();
                                break;
                            }
                        }
                    }
                    for (TableSale sale : promo_sales) {
                        sale.setCustomerId(customerId);
                    }
                }
                TableSale resp_sale;
                // Visit sales are paired with response lines by matching lock ticket ids against
                // the sale's organised visit id, plain sales by id containment; sales with a null
                // id, or with no paired line, keep their values.
                for (TableSale sale : order.getTableSales()) {
                    if (sale.getId() != null) {
                        if (!isNotVisitSale(sale)) {
                            resp_sale = findTableSaleByLockTicket(Matchers.containsString(sale.getOrganisedVisitId()), response_sales);
                        } else {
                            resp_sale = findTableSaleByMatcher(Matchers.containsString(sale.getId()), response_sales);
                        }
                        if (resp_sale != null) sale.updatePromoParameters(resp_sale);
                    }
                }
                // Free lines are appended after the pairing loop, so they are not themselves
                // updated from response values.
                order.getTableSales().addAll(promo_sales);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the id and registers the method so lookups by ePurseMethodId work; method must not
     * be null.
     */
    public void setEPurseMethod(PaymentMethod method) {
        ePurseMethodId = method.getId();
        paymentMethodsById.put(ePurseMethodId, method);
    }

    /**
     * Sends a broadcast whose action is the broadcast_section_update string resource;
     * updateTablesFromStatus and updateWithoutTableSales send it when called with withRemoval set.
     */
    public synchronized void broadcastSectionUpdate() {
        Intent intent = new Intent(WaiterPadApplication.getContext().getString(R.string.broadcast_section_update));
        WaiterPadApplication.getContext().sendBroadcast(intent);
    }

    /**
     * True only when all four stored values agree: the NFC card method is the default, put-on-tab
     * is the default payment method, the checkout page is selected and no payment-amount change is
     * in progress. The string comparisons ignore case, and both string preferences must be
     * non-null.
     */
    public boolean isNfcPutOnTab() {
        int selectedNFCPaymentMethod = Prefs.getInt("default_payment_method");
        String currentPage = Prefs.getEncryptedString("SELECTED_PAGE");
        String cardMethodString = Prefs.getEncryptedString("DEFAULT_CARD_METHOD");
        boolean isChangePaymentHit = Prefs.getBoolean("CHANGE_PAYMENT_AMOUNT");
        if(cardMethodString.equalsIgnoreCase("NFC_CARD_METHOD") &&
                selectedNFCPaymentMethod == PaymentMethods.PUT_ON_TAB.getId()
                && currentPage.equalsIgnoreCase("CHECKOUT_PAGE") && !isChangePaymentHit){
            return true;
        }else {
            return false;
        }
    }

    /**
     * True when none of the six reservation-related ids is set; any one non-null makes the sale a
     * visit sale, which other methods here then type, pair and use for customer detection
     * differently.
     */
    public boolean isNotVisitSale(TableSale sale) {
        return !(sale.getOrganisedVisitId() != null ||
                sale.getCultureEventReservationId() != null ||
                sale.getReservationId() != null ||
                sale.getRentalHeaderId() != null ||
                sale.getActivityEntryId() != null ||
                sale.getFitnessActivityDayReservationId() != null);
    }

    /**
     * Compares methodId with the registered ids in a fixed order and returns the first match; an
     * unknown id falls back to CASH. methodId must not be null, while a null field simply never
     * matches.
     */
    public int getPaymentTypeForMethodId(String methodId) {
        int type = PaymentType.CASH.getValue();
        if (methodId.equals(cashMethodId)) {
            type = PaymentType.CASH.getValue();
        } else if (methodId.equals(cardMethodId)) {
            type = PaymentType.CARD.getValue();
        } else if (methodId.equals(digitalWalletMethodId)) {
            type = PaymentType.DIGITAL_WALLET.getValue();
        } else if (methodId.equals(ePurseMethodId)) {
            type = PaymentType.E_PURSE.getValue();
        } else if (methodId.equals(invoiceMethodId)) {
            type = PaymentType.INVOICE.getValue();
        } else if (methodId.equals(toGoAccountMethodId)) {
            type = PaymentType.TO_GO_ACCOUNT.getValue();
        }

        return type;
    }

    /**
     * Reads the server entity rather than the cached order; a missing entity or a null sales list
     * both count as empty.
     */
    public boolean isTableEmpty(String tableId) {
        OrderEntity entity = entities.get(tableId);
        if (entity != null) {
            if (entity.getTableSales() != null) {
                if (entity.getTableSales().size() > 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Searches the visit sales for one whose organised visit id equals the item id and returns the
     * Utils.deepCopy result carrying the item's id, lock ticket and exposition id; the item's
     * discount is copied only for reservations. Returns null when no sale matches.
     */
    public TableSale applyExhibitionItem(ExhibitionResponseBasketItem item, List<TableSale> sales, boolean isReservation) {
        for (int a=0; a<sales.size(); a++) {
            TableSale sale = (TableSale)Utils.deepCopy(sales.get(a));
            if (!getInstance().isNotVisitSale(sales.get(a))) {
                if (sale.getOrganisedVisitId() != null && sale.getOrganisedVisitId().equals(item.getId())) {
                    sale.setId(item.getId());
                    sale.setLockTicket(item.getLockTicket());
                    sale.setExpositionPeriodId(item.getExpositionId());
                    if (isReservation) {
                        sale.setWaiterPadDiscountPercentage(item.getWaiterPadDiscountPercentage());
                    }
                    return sale;
                }
                if (sale.getFitnessActivityDayReservationId() != null) {
                    sale.setLockTicket(item.getLockTicket());
                }
            }
        }
        return null;
    }

    /**
     * Picks the reservation type from the first non-null id in the order checked here; reservation
     * id and rental header id both give the rental type, and a sale with none of them falls back
     * to the exposition period type.
     */
    public String getSaleTypeForSale(TableSale sale) {
        if (sale.getOrganisedVisitId() != null) {
            return Global.EXPOSITION_PERIOD_RESERVATION_TYPE;
        } else if (sale.getCultureEventReservationId() != null) {
            return Global.CULTURE_EVENT_RESERVATION_TYPE;
        } else if (sale.getReservationId() != null) {
            return Global.RENTAL_RESERVATION_TYPE;
        } else if (sale.getRentalHeaderId() != null) {
            return Global.RENTAL_RESERVATION_TYPE;
        } else if (sale.getActivityEntryId() != null) {
            return Global.ACTIVITY_RESERVATION_TYPE;
        } else if (sale.getFitnessActivityDayReservationId() != null) {
            return Global.FITNESS_ACTIVITY_DAY_RESERVATION_TYPE;
        } else {
            return Global.EXPOSITION_PERIOD_RESERVATION_TYPE;
        }
    }

    public PaymentMethod getInvoicePaymentMethod() {
        return paymentMethodsById.get(invoiceMethodId);
    }

    public PaymentMethod getCardPaymentMethod() {
        return paymentMethodsById.get(cardMethodId);
    }

    /**
     * Sorts newest first, since item2 is compared against item1; each date is parsed again on
     * every comparison.
     */
    public static class OrderSortingByDate implements Comparator<EmployeeOrdersItem>
    {
        @Override
        public int compare(EmployeeOrdersItem item1, EmployeeOrdersItem item2){
            return DateUtils.parseDate(item2.getDate()).compareTo(DateUtils.parseDate(item1.getDate()));
        }

    }

    public String getSalesZoneFilterPlaceholder() {return salesZoneFilter;}

    public void setSalesZoneFilter(String salesZoneFilter) {
        this.salesZoneFilter = salesZoneFilter;
    }

    /**
     * Builds a send request from the locally cached order, keeping only article lines that are not
     * rental lines. When a customer is selected its id is written onto the cached sales
     * themselves. Returns null when no cached order exists or no line qualifies.
     */
    public SendPosOrderRequest createSendRequestForCachedOrder(String tableId) {
        ArrayList<TableSale> sales = new ArrayList<>();
        OrderEntity order = CacheOrderManager.getInstance().findOrder(tableId);
        if (order == null) {
            return null;
        }
        if (order.getTableSales().size() > 0) {
            for (TableSale sale : order.getTableSales()) {
                if (sale.getArticleId() != null && sale.getRentalLineId() == null) {
                    if (order.isCustomerSelected()) {
                        sale.setCustomerId(order.getCustomerId());
                    }
                    sales.add(sale);
                }
            }
        }
        SendPosOrderRequest sendRequest = null;
        if (sales.size()>0) {
            sendRequest = new SendPosOrderRequest(
                    WaiterPadApplication.getServiceContext(),
                    Utils.getMacId(),
                    Prefs.getEncryptedString("selected_point_of_sale"),
                    Prefs.getEncryptedString("selected_cashier"),
                    Prefs.getEncryptedString("selected_sales_zone"),
                    sales,
                    tableId);
        }
        return sendRequest;
    }

    /**
     * Turns employee order lines into reversing sales: the quantity is negated and the unit price
     * is total price over quantity, e.g. quantity 2 with total 7.00 gives -2 at 3.50. A zero
     * quantity makes the double division yield an infinite or NaN price.
     */
    public SendPosOrderRequest createSendRequestForEmployeeLines(List<EmployeeOrderSalesLine> lines, String tableId, String itemId) {
        String pos_division_id = Prefs.getEncryptedString("selected_point_of_sale_division_id");
        // An unset or empty division preference falls back to Global.EMPTY_GUID.
        if (Prefs.getEncryptedString("selected_point_of_sale_division_id")==null || Prefs.getEncryptedString("selected_point_of_sale_division_id").isEmpty()) {
            pos_division_id = Global.EMPTY_GUID;
        } else {
            pos_division_id = Prefs.getEncryptedString("selected_point_of_sale_division_id");
        }
        ArrayList<TableSale> sales = new ArrayList<>();
        if (lines.size()>0) {
            for (EmployeeOrderSalesLine line: lines) {
                if (line.getArticleId() != null) {
                    if (!line.getArticleId().isEmpty()) {
                        TableSale sale = new TableSale(
                                pos_division_id,
                                line.getQuantity().intValue()*-1,
                                Double.valueOf(line.getTotalPrice().doubleValue() / line.getQuantity().intValue()),
                                line.getArticleId(),
                                line.getDescription(),
                                itemId,
                                Prefs.getEncryptedString("selected_cashier"),
                                true);
                        // Only lines whose main organised visit id equals Global.EMPTY_GUID are
                        // kept; that id must be non-null for every line with an article.
                        if (line.getMainOrganisedVisitId().equals(Global.EMPTY_GUID)) {
                            sales.add(sale);
                        }
                    }
                }
            }
        }
        SendPosOrderRequest sendRequest = null;
        if (sales.size()>0) {
            sendRequest = new SendPosOrderRequest(
                    WaiterPadApplication.getServiceContext(),
                    Utils.getMacId(),
                    Prefs.getEncryptedString("selected_point_of_sale"),
                    Prefs.getEncryptedString("selected_cashier"),
                    Prefs.getEncryptedString("selected_sales_zone"),
                    sales,
                    tableId);
        }
        return sendRequest;
    }

    /**
     * Resets the customer on the cached order and on each of its sales to empty strings rather
     * than null.
     */
    public void clearCustomerForTable(String tableId) {
        OrderEntity entity = findCachedOrder(tableId);
        if (entity != null) {
            for (TableSale sale : entity.getTableSales()) {
                sale.setCustomerId("");
            }
            entity.setCustomerSelected(false);
            entity.setCustomerId("");
            entity.setCustomerName("");
            entity.setCustomerCardId("");
        }
    }

    /**
     * Same reversal and price derivation as createSendRequestForEmployeeLines, but every line with
     * a non-empty article id is kept, whatever its main organised visit id.
     */
    public SendPosOrderRequest createSendRequestForLinesNoPromo(List<EmployeeOrderSalesLine> lines, String tableId, String itemId) {
        String pos_division_id = Prefs.getEncryptedString("selected_point_of_sale_division_id");
        if (Prefs.getEncryptedString("selected_point_of_sale_division_id")==null || Prefs.getEncryptedString("selected_point_of_sale_division_id").isEmpty()) {
            pos_division_id = Global.EMPTY_GUID;
        } else {
            pos_division_id = Prefs.getEncryptedString("selected_point_of_sale_division_id");
        }
        ArrayList<TableSale> sales = new ArrayList<>();
        if (lines.size()>0) {
            for (EmployeeOrderSalesLine line: lines) {
                if (line.getArticleId() != null) {
                    if (!line.getArticleId().isEmpty()) {
                        TableSale sale = new TableSale(
                                pos_division_id,
                                line.getQuantity().intValue()*-1,
                                Double.valueOf(line.getTotalPrice().doubleValue() / line.getQuantity().intValue()),
                                line.getArticleId(),
                                line.getDescription(),
                                itemId,
                                Prefs.getEncryptedString("selected_cashier"),
                                true);
                            sales.add(sale);
                    }
                }
            }
        }
        SendPosOrderRequest sendRequest = null;
        if (sales.size()>0) {
            sendRequest = new SendPosOrderRequest(
                    WaiterPadApplication.getServiceContext(),
                    Utils.getMacId(),
                    Prefs.getEncryptedString("selected_point_of_sale"),
                    Prefs.getEncryptedString("selected_cashier"),
                    Prefs.getEncryptedString("selected_sales_zone"),
                    sales,
                    tableId);
        }
        return sendRequest;
    }

    /**
     * The list is created once and then reused, so what callers add here persists for later
     * callers.
     */
    public ArrayList<PrintingInstance> getPrintingInstances() {
        if (printingInstances == null) {
            printingInstances = new ArrayList<>();
        }
        return printingInstances;
    }

    public void setPrinterTag(String printerTag) {
        this.printerTag = printerTag;
    }

    public String getPrinterTag() {
        return printerTag;
    }

    /**
     * Replaces any entity already stored under the key; nothing is merged.
     */
    public void putEntity(String key, OrderEntity value) {
        entities.put(key, value);
    }

    /**
     * Returns null when no server entity exists for the table. createUpdateSaleRequest clears the
     * sales of the order it receives, which here is the getOrderCopy result rather than the entity
     * held in the map.
     */
    public SendPosOrderRequest createSendRequestForSale(String tableId, TableSale sale, boolean nuller) {
        OrderEntity order = getOrderCopy(tableId);
        if(order == null) return null;
        // Only the voucher flag of the stored entity is turned off; the order passed on still has
        // it set.
        if(order.isVoucherCodeApplied() && entities.get(tableId) != null){
            entities.get(tableId).setVoucherCodeApplied(false);
        }
        return createUpdateSaleRequest(order, tableId, sale, nuller);
    }

    /**
     * Collects article lines that are not rental lines and not free promotion lines. addType runs
     * on each such line, changing the order's own sale objects; with removePos set the order's
     * customer is not copied onto them. Returns null when nothing qualifies.
     */
    public SendPosOrderRequest createSendRequestForOrder(String tableId, OrderEntity order, boolean removePos) {
        ArrayList<TableSale> sales = new ArrayList<>();
        if (order!=null) {
            if (order.getTableSales() != null) {
                if (order.getTableSales().size()>0) {
                    for (TableSale sale: order.getTableSales()) {
                        if (sale.getArticleId() != null && sale.getRentalLineId() == null) {
                            sale.addType();
                            if(order.isCustomerSelected() && !removePos) {
                                sale.setCustomerId(order.getCustomerId());
                            }
                            if(!isFreePromoSale(sale)) {
                                sales.add(sale);
                            }
                        }
                    }
                }
            }
        }
        SendPosOrderRequest sendRequest = null;
        if (sales.size()>0) {
            sendRequest = new SendPosOrderRequest(
                    WaiterPadApplication.getServiceContext(),
                    Utils.getMacId(),
                    Prefs.getEncryptedString("selected_point_of_sale"),
                    Prefs.getEncryptedString("selected_cashier"),
                    Prefs.getEncryptedString("selected_sales_zone"),
                    sales,
                    tableId);
        } else {
            sendRequest = null;
        }
        return sendRequest;
    }

    /**
     * Delegates to the cache, so only locally held orders are searched.
     */
    public boolean isSaleInOrder(String tableId, TableSale sale) {
        return CacheOrderManager.getInstance().hasArticleInOrder(tableId, sale);
    }

    /**
     * Looks up the menu button using buttonId as an article id. The sale's modifiers are passed on
     * only when the button defines article modifiers, otherwise null; a missing button is passed
     * to addSale as null.
     */
    public TableSale createSaleForButton(String tableId, String buttonId, TableSale sale) {
        MenuButton button = MenuManager.getInstance().findButtonByArticleId(buttonId);
        List<Modifier> modifiers = null;
        if (button != null) {
            if (button.getArticleModifierCollection().size() > 0) {
                modifiers = sale.getModifiers();
            }
        }
        return CacheOrderManager.getInstance().addSale(tableId, button, modifiers);
    }

    public TableSale createSaleWithQuantity(String tableId, MenuButton button, ArrayList<Modifier> modifiers, int quantity) {
        return CacheOrderManager.getInstance().addSaleWithQuantity(tableId, button, modifiers, quantity);
    }

    /**
     * Articles with no id are skipped; each sale is typed as Item and attributed to the current
     * employee, and a null list of articles throws.
     */
    public SendPosOrderRequest createSendRequestForArticles(ArrayList<Article> articles, String tableId) {
        ArrayList<TableSale> sales = new ArrayList<>();
        for (Article article : articles) {
            if (article.getId() != null) {
                sales.add(new TableSale(
                        article.getDivisionId(),
                        article.getQuantity(),
                        null,
                        "Item",
                        article.getId(),
                        article.getDescription(),
                        article.getModifiers(),
                        UserManager.getInstance().getCurrentEmployeeId(),
                        null,
                        null));
            }
        }
        SendPosOrderRequest sendRequest = null;
        if (sales.size()>0) {
            sendRequest = new SendPosOrderRequest(
                    WaiterPadApplication.getServiceContext(),
                    Utils.getMacId(),
                    Prefs.getEncryptedString("selected_point_of_sale"),
                    Prefs.getEncryptedString("selected_cashier"),
                    Prefs.getEncryptedString("selected_sales_zone"),
                    sales,
                    tableId);
        }
        return sendRequest;
    }

    /**
     * Clears the given order's sales, then sends one Utils.deepCopy of sale. With nuller the copy
     * loses its item id, all quantities turn negative and the customer becomes empty; otherwise
     * the item count is zeroed and the customer becomes null. With a non-null order the request
     * always holds that one sale.
     */
    public SendPosOrderRequest createUpdateSaleRequest(OrderEntity order, String tableId, TableSale sale, boolean nuller) {
        ArrayList<TableSale> sales = new ArrayList<>();
        if(order == null) return null;
        order.getTableSales().clear();
        if (nuller) {
            TableSale new_sale = (TableSale)Utils.deepCopy(sale);
            new_sale.removeItemId();
            new_sale.makeAllQuantityNegative();
            new_sale.setCustomerId("");
            sales.add(new_sale);
        } else {
            TableSale new_sale = (TableSale)Utils.deepCopy(sale);
            new_sale.setNumOfItemWithZero();
            new_sale.setCustomerId(null);
            sales.add(new_sale);
        }
        SendPosOrderRequest sendRequest = null;
        if (sales.size()>0) {
            sendRequest = new SendPosOrderRequest(
                    WaiterPadApplication.getServiceContext(),
                    Utils.getMacId(),
                    Prefs.getEncryptedString("selected_point_of_sale"),
                    Prefs.getEncryptedString("selected_cashier"),
                    Prefs.getEncryptedString("selected_sales_zone"),
                    sales,
                    tableId);
        } else {
            sendRequest = null;
        }
        return sendRequest;
    }

    /**
     * Also clears the given order's sales; the request carries the Utils.deepCopy result of sale
     * without further changes.
     */
    public SendPosOrderRequest createSendRequestForSaleCopy(OrderEntity order, String tableId, TableSale sale) {
        ArrayList<TableSale> sales = new ArrayList<>();
        if(order == null) return null;
        order.getTableSales().clear();
        sales.add((TableSale)Utils.deepCopy(sale));
        SendPosOrderRequest sendRequest = null;
        if (sales.size()>0) {
            sendRequest = new SendPosOrderRequest(
                    WaiterPadApplication.getServiceContext(),
                    Utils.getMacId(),
                    Prefs.getEncryptedString("selected_point_of_sale"),
                    Prefs.getEncryptedString("selected_cashier"),
                    Prefs.getEncryptedString("selected_sales_zone"),
                    sales,
                    tableId);
        }
        return sendRequest;
    }

    /**
     * Returns null for an empty list; sales must not be null.
     */
    public SendPosOrderRequest createSendRequest(ArrayList<TableSale> sales, String tableId) {
        SendPosOrderRequest sendRequest = null;
        if (sales.size()>0) {
            sendRequest = new SendPosOrderRequest(
                    WaiterPadApplication.getServiceContext(),
                    Utils.getMacId(),
                    Prefs.getEncryptedString("selected_point_of_sale"),
                    Prefs.getEncryptedString("selected_cashier"),
                    Prefs.getEncryptedString("selected_sales_zone"),
                    sales,
                    tableId);
        }
        return sendRequest;
    }

    /**
     * Returns the removed entity, or null when nothing was stored under that id.
     */
    public synchronized OrderEntity removeEntity(String tableOrRegisterId) {
        OrderEntity removed = null;
        if (entities.containsKey(tableOrRegisterId)) {
            removed = entities.remove(tableOrRegisterId);
        }
        return removed;
    }

    /**
     * Without-table requests carry no sales zone, only point of sale, device and cashier.
     */
    public TableSalesWithoutTableReq createTableSalesWithoutTableRequest() {
        return new TableSalesWithoutTableReq(
                WaiterPadApplication.getServiceContext(),
                Prefs.getEncryptedString("selected_point_of_sale"),
                Utils.getMacId(),
                Prefs.getEncryptedString("selected_cashier"));
    }

    public GetTicketMessagesRequest createTicketMessagesRequest(String tableId) {
        return new GetTicketMessagesRequest(
                WaiterPadApplication.getServiceContext(),
                Utils.getMacId(),
                Prefs.getEncryptedString("selected_point_of_sale"),
                Prefs.getEncryptedString("selected_cashier"),
                Prefs.getEncryptedString("selected_sales_zone"),
                tableId);
    }

    /**
     * True as soon as one visit sale is found; a null or empty list gives false.
     */
    public boolean hasNonDefaultSales(List<TableSale> sales) {
        boolean hasNonDefault = false;
        if (sales != null) {
            if (sales.size()!=0) {
                for (int i = 0; i<sales.size(); i++) {
                    TableSale sale = sales.get(i);
                    if (!getInstance().isNotVisitSale(sale)) {
                        hasNonDefault = true;
                        break;
                    }
                }
            }
        }
        return hasNonDefault;
    }

    /**
     * Returns the Utils.deepCopy result of each non-visit sale, in list order; a null or empty
     * list gives an empty result.
     */
    public ArrayList<TableSale> filterRegularSales(List<TableSale> sales) {
        ArrayList<TableSale> regulars = new ArrayList<>();
        if (sales != null) {
            if (sales.size()!=0) {
                for (int i = 0; i<sales.size(); i++) {
                    TableSale sale = sales.get(i);
                    if (getInstance().isNotVisitSale(sale)) {
                        regulars.add((TableSale)Utils.deepCopy(sale));
                    }
                }
            }
        }
        return regulars;
    }

    /**
     * Records the id and registers the method; method must not be null.
     */
    public void setDigitalWalletMethod(PaymentMethod method) {
        digitalWalletMethodId = method.getId();
        paymentMethodsById.put(digitalWalletMethodId, method);
    }

    /**
     * getCachedOrder and findCachedOrder both delegate to the same CacheOrderManager lookup.
     */
    public OrderEntity getCachedOrder(String tableId) {
        return CacheOrderManager.getInstance().findOrder(tableId);
    }

    public OrderEntity findCachedOrder(String tableId) {
        return CacheOrderManager.getInstance().findOrder(tableId);
    }

    /**
     * Builds its own ServiceContext from the application's one with a fresh random session id, and
     * unlike the recalculate builders does not install it back into WaiterPadApplication. Only the
     * table id is carried over, in a placeholder Table.
     */
    public SplitTableRequest createSplitTableRequest(SectionTable table, String newTableId) {
        String posId = Prefs.getEncryptedString("selected_point_of_sale");
        String cashierId = Prefs.getEncryptedString("selected_cashier");
        String zoneId = Prefs.getEncryptedString("selected_sales_zone");
        Table placeholder = new Table();
        placeholder.setId(table.getId());
        ServiceContext serviceContext = new ServiceContext(WaiterPadApplication.getServiceContext());
        serviceContext.setSessionId(UUID.randomUUID().toString());
        SplitTableRequest splitTable = new SplitTableRequest(
                serviceContext,
                Utils.getMacId(),
                posId,
                cashierId,
                zoneId,
                placeholder,
                newTableId);
        return splitTable;
    }

    /**
     * Builds the checkout basket from the recalculate request's sales and the response's price,
     * coupons, discounts and gift certificates. map must contain every PaymentType key that is
     * read, because each value is unboxed and a missing one throws.
     */
    public CheckoutBasketRequest createCheckoutRequest(RecalculateBasketRequest recalculateRequest,  RecalculateBasketResponse recalculateResponse, String customerId, HashMap<Integer,Double> map, String divisionCardId) {
        ArrayList<TableSale> sales = new ArrayList<>();
        sales.addAll(recalculateRequest.getBasket().getTableSaleCollection());
        List<BasketPayment> payments = new ArrayList<>();
        BasketPayment payment =  new BasketPayment();
        payment.setCurrency(getCurrencyCodeType().getCurrencySymbol());
        payment.setAmount(recalculateResponse.getPrice());
        payment.setPersonCardId(divisionCardId);
        Basket basket = new Basket();
        basket.setCustomerId(customerId);
        basket.setPayLater("false");

        // Any to-go account amount other than exactly 0.0 makes the full response price a single
        // person card payment on the to-go account; otherwise the split from buildBasketPayments
        // is used and person card payments are null.
        if (!(map.get(PaymentType.TO_GO_ACCOUNT.getValue()) == 0)) {
            payment.setType("ReCreateX.WebShop.WebServices.Contracts.PersonCardPayment, ReCreateX.WebShop.WebServices.Contracts");
            payment.setPaymentMethodId(toGoAccountMethodId);
            payments.add(payment);
            basket.setPersonCardPayments(payments);
        } else {
            basket.setPayments(buildBasketPayments(map));
            basket.setPersonCardPayments(null);
        }
        basket.setTableSaleCollection(sales);
        basket.setBalance(0d);
        basket.setPrice(recalculateResponse.getPrice());
        // The transaction id comes from the request basket here, whereas
        // createValidateBasketRequest takes it from the response basket.
        basket.setTransactionId(recalculateRequest.getBasket().getTransactionId());
        // A null or empty order id leaves the basket's order id unset.
        if (recalculateResponse.getBasket().getOrderId() != null && !recalculateResponse.getBasket().getOrderId().isEmpty()) {
            basket.setOrderId(recalculateResponse.getBasket().getOrderId());
        }
        basket.setCouponCodes(recalculateResponse.getBasket().getCouponCodes());
        basket.setAdditionalDiscounts(recalculateResponse.getBasket().getAdditionalDiscounts());
        basket.setGiftCertificates(recalculateResponse.getBasket().getGiftCertificates());
        String posId = Prefs.getEncryptedString("selected_point_of_sale");
        String cashierId = Prefs.getEncryptedString("selected_cashier");
        String zoneId = Prefs.getEncryptedString("selected_sales_zone");
        CheckoutBasketRequest request = new CheckoutBasketRequest(
                WaiterPadApplication.getServiceContext(),
                basket,
                posId,
                cashierId,
                Utils.getMacId());
        // The sales zone is sent only in table mode.
        if (!Prefs.getBoolean("without_table_preference")) {
            request.setSalesZoneId(zoneId);
        }
        return request;
    }

    /**
     * Carries the given sale id and description together with the current point of sale, cashier
     * and sales zone.
     */
    public CreateVirtualTableRequest createVirtualTableRequest(String saleId, String description) {
        String posId = Prefs.getEncryptedString("selected_point_of_sale");
        String cashierId = Prefs.getEncryptedString("selected_cashier");
        String zoneId = Prefs.getEncryptedString("selected_sales_zone");
        return new CreateVirtualTableRequest(
                WaiterPadApplication.getServiceContext(),
                Utils.getMacId(),
                posId,
                cashierId,
                zoneId,
                saleId,
                description);
    }

    /**
     * Builds a nexo abort message for the terminal. The header gets its own 10-character service
     * id, the first ten characters of a random UUID without dashes, while the message reference
     * points at adyenServiceId, the payment to abort; before any payment was built that reference
     * is null.
     */
    public TerminalAPIRequest createAbortRequest(AdyenTerminal adyenTerminal) {
        AdyenData adyenData = UserManager.getInstance().getAppConfig().getConfig().getCommonSetting().getAdyenData();
        SaleToPOIRequest saleToPOIRequest = new SaleToPOIRequest();
        MessageHeader messageHeader = new MessageHeader();
        messageHeader.setProtocolVersion(Global.API_VERSION);
        messageHeader.setMessageClass(MessageClassType.SERVICE);
        messageHeader.setMessageCategory(MessageCategoryType.ABORT);
        messageHeader.setMessageType(MessageType.REQUEST);
        messageHeader.setServiceID(UUID.randomUUID().toString().replace("-", "").substring(0,10));
        messageHeader.setPOIID(adyenTerminal.getTerminalSerialNo());
        messageHeader.setSaleID(adyenData.getSaleId());

        saleToPOIRequest.setMessageHeader(messageHeader);

        AbortRequest abortRequest = new AbortRequest();
        abortRequest.setAbortReason("MerchantAbort");
        MessageReference messageReference = new MessageReference();
        messageReference.setSaleID(adyenData.getSaleId());
        messageReference.setMessageCategory(MessageCategoryType.PAYMENT);
        messageReference.setServiceID(adyenServiceId);
        abortRequest.setMessageReference(messageReference);
        saleToPOIRequest.setAbortRequest(abortRequest);
        TerminalAPIRequest terminalAPIRequest = new TerminalAPIRequest();
        terminalAPIRequest.setSaleToPOIRequest(saleToPOIRequest);
        return terminalAPIRequest;
    }

    /**
     * Builds a nexo payment request for the given terminal and stores its service id for later
     * abort and status requests. Negative amounts become refunds with no split data; other amounts
     * become normal payments with split data for one item covering the whole amount.
     */
    public TerminalAPIRequest buildAdyenTerminalApiRequest(String transactionId, AdyenTerminal adyenTerminal, double amount) {
        AdyenData adyenData = UserManager.getInstance().getAppConfig().getConfig().getCommonSetting().getAdyenData();
        SaleToPOIRequest saleToPOIRequest = new SaleToPOIRequest();
        MessageHeader messageHeader = new MessageHeader();
        messageHeader.setProtocolVersion(Global.API_VERSION);
        messageHeader.setMessageClass(MessageClassType.SERVICE);
        messageHeader.setMessageCategory(MessageCategoryType.PAYMENT);
        messageHeader.setMessageType(MessageType.REQUEST);
        messageHeader.setServiceID(UUID.randomUUID().toString().replace("-", "").substring(0,10));
        // Kept so abort and status requests can reference this payment
        adyenServiceId = messageHeader.getServiceID();
        messageHeader.setPOIID(adyenTerminal.getTerminalSerialNo());
        messageHeader.setSaleID(adyenData.getSaleId());

        saleToPOIRequest.setMessageHeader(messageHeader);

        PaymentRequest paymentRequest = new PaymentRequest();
        SaleData saleData = new SaleData();
        TransactionIdentification transactionIdentification = new TransactionIdentification();
        transactionIdentification.setTransactionID(transactionId);
        // If no XML DatatypeFactory can be created the error is printed and the request goes out
        // without a timestamp.
        try {
            transactionIdentification.setTimeStamp(DatatypeFactory.newInstance().newXMLGregorianCalendar(new GregorianCalendar()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        saleData.setSaleTransactionID(transactionIdentification);
        PaymentData paymentData = new PaymentData();
        if (amount < 0.0) {
            paymentData.setPaymentType(com.adyen.model.nexo.PaymentType.REFUND);
            paymentRequest.setPaymentData(paymentData);
        } else {
            paymentData.setPaymentType(com.adyen.model.nexo.PaymentType.NORMAL);
            paymentRequest.setPaymentData(paymentData);
            // Minor units by dropping the point from a two-decimal string; Locale.US guarantees a
            // dot separator. E.g. 12.5 formats as "12.50" and becomes "1250", while 0.0 becomes
            // "000".
            String formattedAmount = String.format(Locale.US, "%.2f", Double.valueOf(amount)).replace(".", "");
            // A null AFP20 setting counts as false and selects the marketplace type.
            String splitType = adyenData.getAFP20() != null && adyenData.getAFP20().booleanValue()
                    ? balanceAccountSplitType : marketPlaceSplitType;
            // toSaleToAcquirerData splits this text on & and =, so the account and transaction id
            // must not contain an ampersand.
            saleData.setSaleToAcquirerData(toSaleToAcquirerData("split.api=1&split.nrOfItems=1&split.totalAmount=" + formattedAmount
                    + "&split.currencyCode=" + getCurrencyCodeType().getCurrencyCode()
                    + "&split.item1.amount=" + formattedAmount
                    + "&split.item1.type=" + splitType
                    + "&split.item1.account=" + adyenTerminal.getAccounts()
                    + "&split.item1.reference=" + transactionId + "_1"));
        }
        paymentRequest.setSaleData(saleData);
        PaymentTransaction paymentTransaction = new PaymentTransaction();
        AmountsReq amountsReq = new AmountsReq();
        amountsReq.setCurrency(getCurrencyCodeType().getCurrencyCode());
        Log.e("OrderManager", "buildAdyenTerminalApiRequest: CURRENCY_CODE" + getCurrencyCodeType().getCurrencyCode());
        // The absolute value is sent because a refund is signalled by the payment type, not by the
        // sign; BigDecimal.valueOf uses the double's shortest string form, so 12.5 is sent as
        // 12.5.
        amountsReq.setRequestedAmount(BigDecimal.valueOf(Math.abs(amount)));
        paymentTransaction.setAmountsReq(amountsReq);
        paymentRequest.setPaymentTransaction(paymentTransaction);
        saleToPOIRequest.setPaymentRequest(paymentRequest);
        TerminalAPIRequest terminalAPIRequest = new TerminalAPIRequest();
        terminalAPIRequest.setSaleToPOIRequest(saleToPOIRequest);
        return terminalAPIRequest;
    }

    /** The library types SaleToAcquirerData: the key=value&... pairs go in as its additional data. */
    private static SaleToAcquirerData toSaleToAcquirerData(String pairs) {
        // Each pair splits at its first =, so a value may contain = but a pair without one makes
        // substring throw; a repeated key keeps its last value.
        HashMap<String, String> data = new HashMap<>();
        for (String pair : pairs.split("&")) {
            int eq = pair.indexOf('=');
            data.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        SaleToAcquirerData acquirerData = new SaleToAcquirerData();
        acquirerData.setAdditionalData(data);
        return acquirerData;
    }

    /**
     * Asks the terminal for the status of the payment identified by adyenServiceId, with the
     * receipt reprint flag set; like the abort request it references whichever payment was built
     * last.
     */
    public TerminalAPIRequest createTransactionStatusRequest(AdyenTerminal adyenTerminal) {
        AdyenData adyenData = UserManager.getInstance().getAppConfig().getConfig().getCommonSetting().getAdyenData();
        SaleToPOIRequest saleToPOIRequest = new SaleToPOIRequest();
        MessageHeader messageHeader = new MessageHeader();
        messageHeader.setProtocolVersion(Global.API_VERSION);
        messageHeader.setMessageClass(MessageClassType.SERVICE);
        messageHeader.setMessageCategory(MessageCategoryType.TRANSACTION_STATUS);
        messageHeader.setMessageType(MessageType.REQUEST);
        messageHeader.setServiceID(UUID.randomUUID().toString().replace("-", "").substring(0,10));
        messageHeader.setPOIID(adyenTerminal.getTerminalSerialNo());
        messageHeader.setSaleID(adyenData.getSaleId());

        saleToPOIRequest.setMessageHeader(messageHeader);

        TransactionStatusRequest transactionStatusRequest = new TransactionStatusRequest();
        transactionStatusRequest.setReceiptReprintFlag(Boolean.TRUE);
        MessageReference messageReference = new MessageReference();
        messageReference.setSaleID(adyenData.getSaleId());
        messageReference.setMessageCategory(MessageCategoryType.PAYMENT);
        messageReference.setServiceID(adyenServiceId);
        transactionStatusRequest.setMessageReference(messageReference);
        saleToPOIRequest.setTransactionStatusRequest(transactionStatusRequest);
        TerminalAPIRequest terminalAPIRequest = new TerminalAPIRequest();
        terminalAPIRequest.setSaleToPOIRequest(saleToPOIRequest);
        return terminalAPIRequest;
    }

    /**
     * Takes the point of sale as a parameter, unlike the other builders that read it from Prefs.
     */
    public GetCreditSalesRequest createCreditSalesRequest(String posId) {
        String cashierId = Prefs.getEncryptedString("selected_cashier");
        return new GetCreditSalesRequest(
                WaiterPadApplication.getServiceContext(),
                Utils.getMacId(),
                cashierId,
                posId);
    }

    /**
     * Only the table id is carried over; in without-table mode the constructor without a sales
     * zone is used.
     */
    public DeleteTableRequest createDeleteTableRequest(SectionTable table) {
        String posId = Prefs.getEncryptedString("selected_point_of_sale");
        String cashierId = Prefs.getEncryptedString("selected_cashier");
        String zoneId = Prefs.getEncryptedString("selected_sales_zone");
        Table placeholder = new Table();
        placeholder.setId(table.getId());
        if (Prefs.getBoolean("without_table_preference")) {
            return new DeleteTableRequest(
                    WaiterPadApplication.getServiceContext(),
                    Utils.getMacId(),
                    posId,
                    cashierId,
                    placeholder);
        } else {
            return new DeleteTableRequest(
                    WaiterPadApplication.getServiceContext(),
                    Utils.getMacId(),
                    posId,
                    cashierId,
                    zoneId,
                    placeholder);
        }
    }

    /**
     * Nulls each sale id of the request in place; sales already without an id are left alone.
     */
    public void clearSaleIds(SendPosOrderRequest sendRequest) {
        for (int a=0; a<sendRequest.getTableSales().size(); a++) {
            if (sendRequest.getTableSales().get(a).getId() != null) {
                sendRequest.getTableSales().get(a).setId(null);
            }
        }
    }

    /**
     * These builders read point of sale, cashier and sales zone from Prefs at call time, so a
     * changed selection takes effect on the next request.
     */
    public GetSalesZoneOverviewRequest createSalesZoneOverviewRequest() {
        return new GetSalesZoneOverviewRequest(
                WaiterPadApplication.getServiceContext(),
                Utils.getMacId(),
                Prefs.getEncryptedString("selected_point_of_sale"),
                Prefs.getEncryptedString("selected_cashier"),
                Prefs.getEncryptedString("selected_sales_zone"));
    }

    public GetSalesZoneStatusRequest createSalesZoneStatusRequest(String tableId) {
        return new GetSalesZoneStatusRequest(
                WaiterPadApplication.getServiceContext(),
                Utils.getMacId(),
                Prefs.getEncryptedString("selected_point_of_sale"),
                Prefs.getEncryptedString("selected_cashier"),
                Prefs.getEncryptedString("selected_sales_zone"),
                tableId);
    }

    public GetSalesZoneTablesRequest createSalesZoneTablesRequest() {
        return new GetSalesZoneTablesRequest(
                WaiterPadApplication.getServiceContext(),
                Utils.getMacId(),
                Prefs.getEncryptedString("selected_point_of_sale"),
                Prefs.getEncryptedString("selected_cashier"),
                Prefs.getEncryptedString("selected_sales_zone"));
    }

    /**
     * In without-table mode the data goes to the Global.EMPTY_GUID entity whatever tableId is
     * passed; a missing entity is skipped silently.
     */
    public void setKitchenBarPrintData(String tableId, String printData) {
        OrderEntity entity;
        if (Prefs.getBoolean("without_table_preference")) {
            entity = entities.get(Global.EMPTY_GUID);
        } else {
            entity = entities.get(tableId);
        }
        if (entity != null) {
            entity.setKitchenBarPrintData(printData);
        }
    }

    /**
     * One move action per sale with its full quantity, as a string, and the target table id; the
     * source zone is the currently selected one.
     */
    public MoveTableSalesRequest createMoveTableSalesRequest(List<TableSale> sales, String tableId) {
        String posId = Prefs.getEncryptedString("selected_point_of_sale");
        String cashierId = Prefs.getEncryptedString("selected_cashier");
        String zoneId = Prefs.getEncryptedString("selected_sales_zone");
        ArrayList<MoveToTableAction> actions = new ArrayList<>();
        int size = sales.size();
        for (int i = 0; i < size; i++) {
            MoveToTableAction action = new MoveToTableAction();
            TableSale sale = sales.get(i);
            action.setQuantity(String.valueOf(sale.getQuantity()));
            action.setTableSaleId(sale.getId());
            action.setTableId(tableId);
            actions.add(action);
        }
        return new MoveTableSalesRequest(WaiterPadApplication.getServiceContext(), posId, cashierId, zoneId, actions);
    }

    /**
     * Article lines that are not rental lines add quantity times unit price, other lines add their
     * amount. With includeModifiers each modifier amount times the sale quantity is added, e.g. 2
     * x 3.50 with a 0.50 modifier gives 7.00 + 1.00 = 8.00. A null entity gives 0.0.
     */
    public synchronized Double calculateOrderTotal(OrderEntity entity, boolean includeModifiers) {
        double result = 0.0;
        if(entity != null) {

                List<TableSale> sales = entity.getTableSales();
                for (TableSale sale : sales) {
                    if (includeModifiers) {
                        if (sale.getModifiers() != null) {
                            for (Modifier mod : sale.getModifiers()) {
                                result += mod.getAmount() * (double) sale.getQuantity();
                            }
                        }
                    }
                    // A cancelled sale with positive quantity gets its unit price reset from its
                    // menu button before it is summed, which writes to the sale itself; with no
                    // button the price stays, and the button price must parse as a double.
                    if((sale.getQuantity() > 0) && sale.isCancelled()) {
                        if(MenuManager.getInstance().findButtonByArticleId(sale.getArticleId()) != null)
                            sale.setUnitPrice(Double.parseDouble(MenuManager.getInstance().findButtonByArticleId(sale.getArticleId()).getUnitPrice()));
                    }
                    if (sale.getArticleId() != null && sale.getRentalLineId() == null) {
                        result += (sale.getQuantity() * sale.getUnitPrice());
                    } else {
                        result += sale.getAmount();
                    }
                }
        }
        return result;
    }

    /**
     * inCache chooses the cached order over the server copy and also drives includeModifiers, so
     * modifier amounts count only for cached orders.
     */
    public synchronized Double calculateTotalForTable(String tableId, boolean inCache) {
        OrderEntity entity;
        if(inCache) {
            entity = findCachedOrder(tableId);
        } else {
            entity = getOrderCopy(tableId);
        }
        return calculateOrderTotal(entity, inCache);
    }

    /**
     * Same source choice as calculateTotalForTable; inCache is also passed to
     * getTotalPriceOfSelectedQuantity, and a missing order gives 0.
     */
    public synchronized Double calculateSelectedTotalForTable(String tableId, boolean inCache)
    {
        OrderEntity entity;
        if (inCache) {
            entity = findCachedOrder(tableId);
        } else {
            entity = getOrderCopy(tableId);
        }
        double result = 0;
            if (entity != null) {
                List<TableSale> sales = entity.getTableSales();
                for (int a = 0; a < sales.size(); a++) {
                    result += sales.get(a).getTotalPriceOfSelectedQuantity(inCache);
                }
            }
        return result;
    }

    /**
     * A new list holding the entity's own sale objects; a null entity gives an empty list.
     */
    public ArrayList<TableSale> collectTableSales(OrderEntity entity) {
        ArrayList<TableSale> sales = new ArrayList<>();
        if (entity != null) {
            sales.addAll(entity.getTableSales());
        }
        return sales;
    }

    /**
     * Adds positive promotion discounts only on lines with a non-zero unit price, so free lines
     * are left out; a null discount or unit price throws when unboxed.
     */
    public double getPromotionDiscountTotal(ArrayList<TableSale> sales) {
        double total = 0.0;
        for (TableSale sale : sales) {
            if (sale.getPromotionRuleDiscountAmount() > 0.0 && sale.getUnitPrice().doubleValue() != 0.0) {
                total += sale.getPromotionRuleDiscountAmount();
            }
        }
        return total;
    }

    /**
     * Makes sales mirror the order: lines matched by id containment take the order's quantity,
     * unit price and discount, unmatched order lines are appended, and lines whose id is in no
     * order line id are dropped. Null-id lines survive both passes; the given list is changed and
     * returned.
     */
    public ArrayList<TableSale> mergeSalesWithOrder(OrderEntity entity, ArrayList<TableSale> sales) {
        ArrayList<String> matchedIds = new ArrayList<>();
        ArrayList<TableSale> toRemove = new ArrayList<>();
        ArrayList<TableSale> orderSales = collectTableSales(entity);
        for (TableSale sale : orderSales) {
            if (sale.getId() != null) {
                TableSale match = findTableSaleByMatcher(Matchers.containsString(sale.getId()), sales);
                if (match != null) {
                    matchedIds.add(match.getId());
                    match.setQuantity(sale.getQuantity());
                    match.setUnitPrice(sale.getUnitPrice());
                    match.setWaiterPadDiscountPercentage(sale.getWaiterPadDiscountPercentage());
                    continue;
                }
                sales.add(sale);
            }
        }
        for (TableSale sale : sales) {
            if (sale.getId() != null && findTableSaleByMatcher(Matchers.containsString(sale.getId()), orderSales) == null) {
                toRemove.add(sale);
            }
        }
        for (TableSale sale : toRemove) {
            sales.remove(sale);
        }
        return sales;
    }

    /**
     * With a 0.05 rounding setting, rounds to the nearest five cents: 12.37 x 20 = 247.4, which
     * rounds to 247, and 247 / 20 = 12.35. Any other setting, including 0.0 when no cash method is
     * registered, just rounds to two decimals; the comparison is exact.
     */
    public double roundToCashAmount(double amount) {
        if (getInstance().getRoundingAmount() == 0.05) {
            return Utils.round(Math.round(amount * 20) / 20d, 2);
        } else {
            return Utils.round(amount, 2);
        }
    }

    /**
     * Free promotion lines keep their own discount; every other line in the request gets
     * discountPercentage, even null.
     */
    public void applyDiscountPercentage(RecalculateBasketRequest request, Double discountPercentage) {
        for (TableSale sale : request.getBasket().getTableSaleCollection()) {
            if (!isFreePromoSale(sale)) {
                sale.setWaiterPadDiscountPercentage(discountPercentage);
            }
        }
    }

    /**
     * Returns the same sale objects, not copies; an empty list gives an empty result.
     */
    public ArrayList<TableSale> filterFreeDiscountSales(List<TableSale> sales) {
        ArrayList<TableSale> free = new ArrayList<>();
        for (TableSale sale: sales) {
            if (isFreePromoSale(sale)) {
                free.add(sale);
            }
        }
        return free;
    }

    /**
     * Copies the customer from the cached order onto the server entity. In without-table mode the
     * target is the Global.EMPTY_GUID entity while the cached source is still looked up by
     * tableId; if either is missing nothing changes.
     */
    public void copyCustomerFromSavedOrder(String tableId) {
        OrderEntity entity;
        if (Prefs.getBoolean("without_table_preference")) {
            entity = entities.get(Global.EMPTY_GUID);
        } else {
            entity = entities.get(tableId);
        }
        if (entity !=null) {
            OrderEntity checkedEntity = findCachedOrder(tableId);
            if (checkedEntity != null) {
                entity.setCustomerId(checkedEntity.getCustomerId());
                entity.setCustomerName(checkedEntity.getCustomerName());
                entity.setCustomerCardId(checkedEntity.getCustomerCardId());
                entity.setCustomerSelected(checkedEntity.isCustomerSelected());
            }
        }
    }

    /**
     * Overwrites the customer on every cached sale, even with null or empty.
     */
    public void setCustomerIdOnSales(String tableId, String customerId) {
        OrderEntity entity = getInstance().findCachedOrder(tableId);
        if (entity != null) {
            for (TableSale sale : entity.getTableSales()) {
                sale.setCustomerId(customerId);
            }
        }
    }

    /**
     * Mirrors createCheckoutRequest, but the to-go payment amount is the rounded map value rather
     * than the full price, the transaction id comes from the response basket and no balance is
     * set. The sales zone is null in without-table mode.
     */
    public ValidateBasketRequest createValidateBasketRequest(RecalculateBasketRequest recalculateRequest, RecalculateBasketResponse recalculateResponse, String customerId, HashMap<Integer,Double> map, String divisionCardId) {
        ArrayList<TableSale> sales = new ArrayList<>();
        sales.addAll(recalculateRequest.getBasket().getTableSaleCollection());
        List<BasketPayment> payments = new ArrayList<>();
        BasketPayment payment =  new BasketPayment();
        payment.setCurrency(getCurrencyCodeType().getCurrencySymbol());
        payment.setAmount(recalculateResponse.getPrice());
        payment.setPersonCardId(divisionCardId);
        Basket basket = new Basket();
        basket.setCustomerId(customerId);
        basket.setPayLater("false");

        if (!(map.get(PaymentType.TO_GO_ACCOUNT.getValue()) == 0)) {
            payment.setAmount(Utils.round(map.get(PaymentType.TO_GO_ACCOUNT.getValue()), 2));
            payment.setPaymentMethodId(toGoAccountMethodId);
            payment.setType("ReCreateX.WebShop.WebServices.Contracts.PersonCardPayment, ReCreateX.WebShop.WebServices.Contracts");
            payments.add(payment);
            basket.setPersonCardPayments(payments);
        } else {
            basket.setPayments(buildBasketPayments(map));
            basket.setPersonCardPayments(null);
        }
        basket.setPrice(recalculateResponse.getPrice());
        basket.setTableSaleCollection(sales);
        basket.setCouponCodes(recalculateResponse.getBasket().getCouponCodes());
        basket.setTransactionId(recalculateResponse.getBasket().getTransactionId());
        if (recalculateResponse.getBasket().getOrderId() != null && !recalculateResponse.getBasket().getOrderId().isEmpty()) {
            basket.setOrderId(recalculateResponse.getBasket().getOrderId());
        }
        basket.setAdditionalDiscounts(recalculateResponse.getBasket().getAdditionalDiscounts());
        basket.setGiftCertificates(recalculateResponse.getBasket().getGiftCertificates());
        ValidateBasketRequest request = new ValidateBasketRequest(
                WaiterPadApplication.getServiceContext(),
                basket,
                Utils.getMacId(),
                Prefs.getEncryptedString("selected_point_of_sale"),
                Prefs.getEncryptedString("selected_cashier"),
                Prefs.getBoolean("without_table_preference") ? null : Prefs.getEncryptedString("selected_sales_zone")
        );
        return request;
    }

    /**
     * A positive promotion discount with a zero unit price; the unit price must not be null, as
     * the comparison unboxes it.
     */
    public boolean isFreePromoSale(TableSale sale) {
        return sale.getPromotionRuleDiscountAmount() != null
                && sale.getPromotionRuleDiscountAmount() > 0.0
                && sale.getUnitPrice() == 0.0;
    }

    /**
     * Turns the amount map into basket payments, one per non-zero type, plus a negative cash line
     * for change. Every PaymentType key read here must be present, since each value is unboxed and
     * a missing one throws.
     */
    public List<BasketPayment> buildBasketPayments(HashMap<Integer,Double> map) {
        List<BasketPayment> payments = new ArrayList<>();

        // Cash is added when non-zero, or when it is zero or more while the total amount is zero;
        // an all-zero map therefore still yields one zero cash payment, which is what the
        // createRecalculate builders send.
        if ((map.get(PaymentType.CASH.getValue()) != 0) || ((map.get(PaymentType.CASH.getValue()) >= 0) && (map.get(PaymentType.TOTAL_AMOUNT.getValue()) == 0))) {
            BasketPayment cashPayment =  new BasketPayment();
            cashPayment.setPaymentMethodId(cashMethodId);
            cashPayment.setAmount(Utils.round(map.get(PaymentType.CASH.getValue()), 2));
            // For cash-only payments the rounded amount uses the five-cent rounding when enabled;
            // if the rounded change is zero and an override amount is set, the override becomes
            // the cash amount.
            if (isCashOnlyPayment(map)) {
                cashPayment.setRoundedAmount(roundToCashAmount(map.get(PaymentType.CASH.getValue())));
                if (roundToCashAmount(map.get(PaymentType.TO_BE_RETURNED.getValue())) == 0 && overrideAmount != null) {
                    cashPayment.setAmount(Utils.round(overrideAmount, 2));
                } else {
                    cashPayment.setAmount(Utils.round(map.get(PaymentType.CASH.getValue()), 2));
                }
            }
            payments.add(cashPayment);
        }
        // Any non-zero card amount counts, negative refund amounts included.
        if (Math.abs(map.get(PaymentType.CARD.getValue())) > 0) {
            BasketPayment cardPayment =  new BasketPayment();

            // The override id, when set, applies to every card payment built until it is cleared.
            if (cardMethodIdOverride != null && !cardMethodIdOverride.isEmpty()) {
                cardPayment.setPaymentMethodId(cardMethodIdOverride);
            } else {
                cardPayment.setPaymentMethodId(cardMethodId);
            }
            // A refund from checkout attaches the stored reference once and then clears all three
            // refund preferences, so a later call in the same flow carries no reference.
            if (Prefs.getBoolean("FROM_CHECKOUT") && Prefs.getEncryptedString("transactionType").equals(refundTransactionType)) {
                cardPayment.setRefundReference(Prefs.getEncryptedString("pspReference"));
                Prefs.putEncryptedString("pspReference", "");
                Prefs.putEncryptedString("transactionType", "");
                Prefs.putBoolean("FROM_CHECKOUT", false);
            }
            cardPayment.setAmount(Utils.round(map.get(PaymentType.CARD.getValue()), 2));
            payments.add(cardPayment);
        }
        // Wallet, e-purse, invoice and to-go lines are added for any value other than exactly 0.0,
        // each rounded to two decimals.
        if (!(map.get(PaymentType.DIGITAL_WALLET.getValue()) == 0)) {
            BasketPayment virtualPayment = new DigitalWalletPayment();
            virtualPayment.setPaymentMethodId(digitalWalletMethodId);
            virtualPayment.setAmount(Utils.round(map.get(PaymentType.DIGITAL_WALLET.getValue()), 2));
            // Carries whatever divisionCardId was last set, which may be null.
            virtualPayment.setDivisionCardId(divisionCardId);
            payments.add(virtualPayment);
        }

        if (!(map.get(PaymentType.E_PURSE.getValue()) == 0)) {
            BasketPayment virtualPayment = new BasketPayment();
            virtualPayment.setPaymentMethodId(ePurseMethodId);
            virtualPayment.setAmount(Utils.round(map.get(PaymentType.E_PURSE.getValue()), 2));
            payments.add(virtualPayment);
        }

        if (!(map.get(PaymentType.INVOICE.getValue()) == 0)) {
            BasketPayment invoicePayment =  new BasketPayment();
            invoicePayment.setPaymentMethodId(invoiceMethodId);
            invoicePayment.setAmount(Utils.round(map.get(PaymentType.INVOICE.getValue()), 2));
            payments.add(invoicePayment);
        }

        if (!(map.get(PaymentType.TO_GO_ACCOUNT.getValue()) == 0)) {
            BasketPayment invoicePayment =  new BasketPayment();
            invoicePayment.setPaymentMethodId(toGoAccountMethodId);
            invoicePayment.setAmount(Utils.round(map.get(PaymentType.TO_GO_ACCOUNT.getValue()), 2));
            payments.add(invoicePayment);
        }
        // change to return is booked as a negative cash payment

        if (map.get(PaymentType.TO_BE_RETURNED.getValue()) > 0 && (map.get(PaymentType.TO_GO_ACCOUNT.getValue())<=0)) {
            // Change is booked only when no to-go account amount is used; e.g. cash 20.00 with
            // change 2.35 yields a cash line of 20.00 and a line of -2.35.
            BasketPayment returnedPayment =  new BasketPayment();
            returnedPayment.setPaymentMethodId(cashMethodId);
            returnedPayment.setAmount(Utils.round(map.get(PaymentType.TO_BE_RETURNED.getValue())*-1, 2));
            if (isCashOnlyPayment(map)) {
                returnedPayment.setRoundedAmount(roundToCashAmount(Utils.round(map.get(PaymentType.TO_BE_RETURNED.getValue())*-1, 2)));
            }
            // For cash-only payments, change that rounds to zero with five-cent rounding, such as
            // 0.02, is left out; with any other payment mix the change line is always added.
            double checkAmount = roundToCashAmount(map.get(PaymentType.TO_BE_RETURNED.getValue()));
            if (!isCashOnlyPayment(map) || checkAmount != 0) {
                payments.add(returnedPayment);
            }
        }
        return payments;
    }

    /**
     * Positive cash and no positive amount on any other method type; TO_BE_RETURNED and
     * TOTAL_AMOUNT are not checked.
     */
    public boolean isCashOnlyPayment(HashMap<Integer,Double> map) {
        return (map.get(PaymentType.CASH.getValue()) > 0) &&
                (map.get(PaymentType.CARD.getValue()) <= 0) &&
                (map.get(PaymentType.TO_GO_ACCOUNT.getValue()) <= 0) &&
                (map.get(PaymentType.INVOICE.getValue()) <= 0) &&
                (map.get(PaymentType.DIGITAL_WALLET.getValue()) <= 0) &&
                (map.get(PaymentType.E_PURSE.getValue()) <= 0);
    }

    /**
     * False when no e-purse method is registered.
     */
    public boolean isEPurseFixedPaymentAmount() {
        return paymentMethodsById.get(ePurseMethodId) != null ? paymentMethodsById.get(ePurseMethodId).isFixedPaymentAmount() : false;
    }

    /**
     * Clears the customer only when the cached order has no sales left, using empty strings.
     */
    public void clearCustomerIfEmpty(String tableId) {
        OrderEntity entity = findCachedOrder(tableId);
        if (entity != null) {
            if (entity.getTableSales().size() == 0) {
                entity.setCustomerSelected(false);
                entity.setCustomerId("");
                entity.setCustomerName("");
                entity.setCustomerCardId("");
            }
        }
    }

    /**
     * Only the key is used; the entity argument is not read.
     */
    public void removeOrderEntity(String tableId, OrderEntity entity) {
        entities.remove(tableId);
    }

    /**
     * True whenever the cache holds an order for the table, whether or not it has sales.
     */
    public boolean isOrderLocked(String tableId) {
        return CacheOrderManager.getInstance().hasOrder(tableId);
    }

    /**
     * Prefers the terminal method stored under the card id; otherwise returns a new method named
     * from the unknown resource with the card id.
     */
    public PaymentMethod getUnknownPaymentMethod() {
        if (terminalPaymentMethods.containsKey(cardMethodId)) {
            return terminalPaymentMethods.get(cardMethodId);
        } else {
            PaymentMethod card = new PaymentMethod();
            card.setName(WaiterPadApplication.getContext().getString(R.string.unknown));
            card.setId(cardMethodId);
            return card;
        }
    }

    /**
     * The currency is looked up from the language manager's symbol label on every call.
     */
    private CurrencyCodeType getCurrencyCodeType() {
       return CurrencyCodeType.Companion.getCurrencyCodeTypeBySymbol(LanguageManager.getInstance().getLabelWithSpace());
    }

    /**
     * True if any of the four ids differs from Global.EMPTY_GUID; all four must have been set by
     * setPaymentMethodIds, since a null field throws here.
     */
    public boolean hasPaymentMethodIds() {
        if (!cashMethodId.equals(Global.EMPTY_GUID) ||
                !cardMethodId.equals(Global.EMPTY_GUID) ||
                !toGoAccountMethodId.equals(Global.EMPTY_GUID) ||
                !invoiceMethodId.equals(Global.EMPTY_GUID)
        ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stores the given entity in the cache, then empties the customer and sales of the server
     * entity under the same id; here the customer fields become null rather than empty strings.
     */
    public void clearEntityCustomer(OrderEntity entity) {
        CacheOrderManager.getInstance().putOrder(entity);
        OrderEntity order = entities.get(entity.getId());
        if (order != null) {
            order.setCustomerId(null);
            order.setCustomerName(null);
            order.setCustomerSelected(false);
            order.setTableSales(new ArrayList<TableSale>());
        }
    }

    /**
     * Builds a blank order for the table and hands it to clearEntityCustomer, so the cache
     * receives the blank order and the server entity is emptied.
     */
    public synchronized void resetOrder(String tableId, String tableName) {
        OrderEntity entity = new OrderEntity();
        entity.setId(tableId);
        entity.setName(tableName);
        entity.setEmployeeId(Prefs.getEncryptedString("selected_cashier"));
        entity.setTableSales(new ArrayList<TableSale>());
        entity.setCustomerId(null);
        entity.setCustomerName(null);
        entity.setCustomerSelected(false);
        clearEntityCustomer(entity);
    }

    /**
     * Replaces the Global.EMPTY_GUID entity with a fresh available virtual order in the current
     * sales zone; the table argument is returned unchanged.
     */
    public SectionTable createVirtualTable(SectionTable table) {
        OrderEntity entity = new OrderEntity();
        entity.setId(Global.EMPTY_GUID);
        entity.setEmployeeId(Prefs.getEncryptedString("selected_cashier"));
        entity.setName("");
        entity.setSalesZoneId(Prefs.getEncryptedString("selected_sales_zone"));
        entity.setTableStatus(TableStatus.AVAILABLE);
        entity.setTableType(TableType.VIRTUAL);
        entities.put(Global.EMPTY_GUID, entity);
        return table;
    }

    /**
     * True when any cached sale is marked customer mandatory; no cached order gives false.
     */
    public boolean isCustomerMandatoryForTable(String tableId) {
        OrderEntity entity = findCachedOrder(tableId);
        if (entity != null) {
            int size = entity.getTableSales().size();
            for (int i = 0; i < size; i++) {
                if (entity.getTableSales().get(i).isCustomerMandatory()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Starts from an all-zero payment map, so buildBasketPayments yields only a zero cash payment,
     * and always uses the default customer.
     */
    public RecalculateBasketRequest createRecalculateForSales(List<TableSale> sales, RecalculateBasketResponse.RecalculateCalledFrom calledFrom) {
        String customerId = getInstance().getDefaultCustomerId();
        HashMap<Integer,Double> payments = new HashMap<>();
        payments.put(PaymentType.CASH.getValue(), 0.0);
        payments.put(PaymentType.CARD.getValue(), 0.0);
        payments.put(PaymentType.TO_GO_ACCOUNT.getValue(), 0.0);
        payments.put(PaymentType.INVOICE.getValue(), 0.0);
        payments.put(PaymentType.DIGITAL_WALLET.getValue(), 0.0);
        payments.put(PaymentType.E_PURSE.getValue(), 0.0);
        payments.put(PaymentType.TO_BE_RETURNED.getValue(), 0.0);
        payments.put(PaymentType.TOTAL_AMOUNT.getValue(), 0.0);
        return createRecalculateRequestForList(sales, customerId, payments, calledFrom);
    }

    /**
     * Customer precedence is the selected customer, then the first sale with a non-empty customer
     * id, then the default.
     */
    public RecalculateBasketRequest createRecalculateForOrder(OrderEntity entity, RecalculateBasketResponse.RecalculateCalledFrom calledFrom) {
        String customerId = getInstance().getDefaultCustomerId();
        if (entity.isCustomerSelected()) {
            customerId = entity.getCustomerId();
        } else if (entity.getTableSales().size() > 0) {
            for (TableSale sale: entity.getTableSales()) {
                if (sale.getCustomerId() != null && !sale.getCustomerId().isEmpty()) {
                    customerId = sale.getCustomerId();
                    break;
                }
            }
        }

        HashMap<Integer,Double> payments = new HashMap<>();
        payments.put(PaymentType.CASH.getValue(), 0.0);
        payments.put(PaymentType.CARD.getValue(), 0.0);
        payments.put(PaymentType.TO_GO_ACCOUNT.getValue(), 0.0);
        payments.put(PaymentType.INVOICE.getValue(), 0.0);
        payments.put(PaymentType.DIGITAL_WALLET.getValue(), 0.0);
        payments.put(PaymentType.E_PURSE.getValue(), 0.0);
        payments.put(PaymentType.TO_BE_RETURNED.getValue(), 0.0);
        payments.put(PaymentType.TOTAL_AMOUNT.getValue(), 0.0);
        return createRecalculateForOrder(entity, customerId, payments, calledFrom);
    }

    /**
     * Sets each sale's type by visit kind, then installs a new service context with a fresh
     * session id into the application, so later requests that read the application context share
     * that session.
     */
    public RecalculateBasketRequest createRecalculateRequestForList(List<TableSale> sales, String customerId, HashMap<Integer,Double> map, RecalculateBasketResponse.RecalculateCalledFrom calledFrom) {
        ArrayList<TableSale> entitySales = new ArrayList<>();
        entitySales.addAll(sales);
        for (TableSale sale: entitySales) {
            if (isNotVisitSale(sale)) {
                sale.setType();
            } else {
                sale.setType(getSaleTypeForSale(sale));
            }
        }
        Basket basket = new Basket();
        basket.setCustomerId(customerId);
        basket.setPayLater("false");
        basket.setPayments(buildBasketPayments(map));
        basket.setTableSaleCollection(entitySales);

        ServiceContext serviceContext = new ServiceContext(WaiterPadApplication.getServiceContext());
        serviceContext.setSessionId(UUID.randomUUID().toString());
        WaiterPadApplication.setServiceContext(serviceContext);

        return new RecalculateBasketRequest(WaiterPadApplication.getServiceContext(), basket, calledFrom);
    }

    /**
     * Uses the server order copy, which must exist or the call throws; coupon codes are added only
     * when a coupon is applied.
     */
    public RecalculateBasketRequest createRecalculateForBasket(Basket basket, String tableId) {
        String customerId = getInstance().getDefaultCustomerId();
        OrderEntity entity = getInstance().getOrderCopy(tableId);
        if (entity.isCustomerSelected() ) {
            customerId = entity.getCustomerId();
        }
        HashMap<Integer,Double> payments = new HashMap<>();
        payments.put(PaymentType.CASH.getValue(), 0.0);
        payments.put(PaymentType.CARD.getValue(), 0.0);
        payments.put(PaymentType.TO_GO_ACCOUNT.getValue(), 0.0);
        payments.put(PaymentType.INVOICE.getValue(), 0.0);
        payments.put(PaymentType.DIGITAL_WALLET.getValue(), 0.0);
        payments.put(PaymentType.E_PURSE.getValue(), 0.0);
        payments.put(PaymentType.TO_BE_RETURNED.getValue(), 0.0);
        payments.put(PaymentType.TOTAL_AMOUNT.getValue(), 0.0);
        if (entity.isCouponApplied()) {
            ArrayList<String> coupons = new ArrayList<>();
            coupons.addAll(entity.getCouponCodes());
            basket.setCouponCodes(coupons);
        }
        return recalculateBasket(basket, customerId, payments);
    }

    /**
     * Forces every sale's division to the selected point-of-sale division, or Global.EMPTY_GUID
     * when unset, changing the order's own sale objects.
     */
    public RecalculateBasketRequest createRecalculateForOrder(OrderEntity entity, String customerId, HashMap<Integer,Double> map, RecalculateBasketResponse.RecalculateCalledFrom calledFrom) {
        ArrayList<TableSale> entitySales = new ArrayList<>();
        entitySales.addAll(entity.getTableSales());
        for (TableSale sale: entitySales) {
            if (isNotVisitSale(sale)) {
                sale.setType();
            } else {
                sale.setType(getSaleTypeForSale(sale));
            }
            sale.setDivisionId((Prefs.getEncryptedString("selected_point_of_sale_division_id")==null || Prefs.getEncryptedString("selected_point_of_sale_division_id").isEmpty()) ? Global.EMPTY_GUID : Prefs.getEncryptedString("selected_point_of_sale_division_id"));
        }
        Basket basket = new Basket();
        basket.setCustomerId(customerId);
        basket.setPayLater("false");
        basket.setPayments(buildBasketPayments(map));
        basket.setTableSaleCollection(entitySales);

        ServiceContext serviceContext = new ServiceContext(WaiterPadApplication.getServiceContext());
        serviceContext.setSessionId(UUID.randomUUID().toString());

        // With a coupon or voucher applied, the session id stored when the code was applied
        // replaces the fresh one; coupons take precedence when both flags are set.
        if (entity.isCouponApplied()) {
            ArrayList<String> coupons = new ArrayList<>();
            coupons.addAll(entity.getCouponCodes());
            basket.setCouponCodes(coupons);
            serviceContext.setSessionId(entity.getSessionIdUsedForCoupon());
        } else if (entity.isVoucherCodeApplied()) {
            ArrayList<String> coupons = new ArrayList<>();
            coupons.addAll(entity.getVoucherCodes().keySet());
            basket.setCouponCodes(coupons);
            serviceContext.setSessionId(entity.getSessionIdUsedForCoupon());
        }

        WaiterPadApplication.setServiceContext(serviceContext);

        return new RecalculateBasketRequest(WaiterPadApplication.getServiceContext(), basket, calledFrom);
    }

    /**
     * A one-sale basket with no customer or payments, sent with the current service context
     * unchanged.
     */
    public RecalculateBasketRequest createRecalculateRequest(TableSale sale) {
        Basket basket = new Basket();
        List<TableSale> sales = new ArrayList<>();
        sales.add(sale);
        basket.setTableSaleCollection(sales);
        return new RecalculateBasketRequest(WaiterPadApplication.getServiceContext(), basket, RecalculateBasketResponse.RecalculateCalledFrom.SENT_CHECKOUT_ORDER);
    }

    /**
     * Installs a new session like the other builders; sale types are set on the basket after the
     * request object is created.
     */
    public RecalculateBasketRequest recalculateBasket(Basket basket, String customerId, HashMap<Integer,Double> map) {
        basket.setPayments(buildBasketPayments(map));
        basket.setCustomerId(customerId);
        ServiceContext serviceContext = new ServiceContext(WaiterPadApplication.getServiceContext());
        serviceContext.setSessionId(UUID.randomUUID().toString());
        WaiterPadApplication.setServiceContext(serviceContext);
        RecalculateBasketRequest req = new RecalculateBasketRequest(WaiterPadApplication.getServiceContext(), basket, RecalculateBasketResponse.RecalculateCalledFrom.SENT_CHECKOUT_ORDER);
        for (TableSale sale: basket.getTableSaleCollection()) {
            if (isNotVisitSale(sale)) {
                sale.setType();
            } else {
                sale.setType(getSaleTypeForSale(sale));
            }
        }
        return req;
    }

    /**
     * A single cash payment with currency but no amount, an empty person card list and the default
     * customer.
     */
    public Basket buildBasketForTableSales(ArrayList<TableSale> sales) {
        ArrayList<TableSale> entitySales = new ArrayList<>();
        entitySales.addAll(sales);
        List<BasketPayment> payments = new ArrayList<>();
        BasketPayment payment =  new BasketPayment();
        payment.setPaymentMethodId(cashMethodId);
        payment.setCurrency(getCurrencyCodeType().getCurrencySymbol());

        payments.add(payment);
        ArrayList<BasketPayment> tableSalePayments = new ArrayList<>();

        Basket basket = new Basket();
        basket.setCustomerId(customerId);
        basket.setPayLater("false");
        basket.setPayments(payments);
        basket.setPersonCardPayments(tableSalePayments);
        basket.setTableSaleCollection(entitySales);
        basket.setBalance(0d);
        return basket;
    }

    /**
     * For each request sale, copies id, customer and create timestamp from response lines with the
     * same article id and a negative promotion discount, the last match winning. For every other
     * response line a non-empty customer on the request sale is copied to the basket.
     */
    public RecalculateBasketRequest applyResponseSaleIds(RecalculateBasketRequest request, RecalculateBasketResponse response) {
        List<TableSale> responseSales = response.getBasket().getTableSaleCollection();
        for (int i = 0; i < request.getBasket().getTableSaleCollection().size(); i++) {
            TableSale requestSale = request.getBasket().getTableSaleCollection().get(i);
            for (TableSale sale : responseSales) {
                if (requestSale.getArticleId() != null
                        && requestSale.getArticleId().equals(sale.getArticleId())
                        && sale.getPromotionRuleDiscountAmount() != null
                        && sale.getPromotionRuleDiscountAmount() < 0.0) {
                    requestSale.setId(sale.getId());
                    requestSale.setCustomerId(sale.getCustomerId());
                    requestSale.setCreateTimestamp(sale.getCreateTimestamp());
                    continue;
                }
                if (requestSale.getCustomerId() != null && !requestSale.getCustomerId().isEmpty()) {
                    request.getBasket().setCustomerId(requestSale.getCustomerId());
                }
            }
        }
        return request;
    }

    /**
     * Only terminal methods are returned, sorted by name ignoring case; a null name throws.
     */
    public ArrayList<PaymentMethod> getSortedPaymentMethods() {
        ArrayList<PaymentMethod>  sortedPaymentMethods = new ArrayList<>();
        ArrayList<PaymentMethod> terminals = new ArrayList<>(terminalPaymentMethods.values());

        Collections.sort(terminals, (p1, p2) -> compareByName(p1, p2));
        sortedPaymentMethods.addAll(terminals);
        return sortedPaymentMethods;
    }

    /**
     * Returns the stored entity itself, so changes made by the caller affect the map's contents.
     */
    public OrderEntity getEntity(String tableId) {
        return entities.get(tableId);
    }

    /**
     * Checks the cached order, not the server entity.
     */
    public boolean hasTableSales(String tableId) {
        OrderEntity entity = CacheOrderManager.getInstance().findOrder(tableId);
        if (entity != null) {
            if (entity.getTableSales().size()>0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Merges a send response into the server entity, then clears the cached order's sales and
     * broadcasts an unsent update. Any exception, such as a missing entity or cached order,
     * returns false and can leave the merge partly done.
     */
    public synchronized boolean mergeSendResponse(SendPosOrderResponse response) {
        try {
            OrderEntity sent = CacheOrderManager.getInstance().findOrder(response.getTableId());
            OrderEntity existing = new OrderEntity();
            if (Prefs.getBoolean("without_table_preference")) {
                existing = entities.get(Global.EMPTY_GUID);
            } else {
                existing = entities.get(response.getTableId());
            }
            List<TableSale> existingSales = existing.getTableSales();
            // newSales is the response's own list, so the removals below change the response
            // object.
            List<TableSale> newSales = response.getTableSaleCollection();

            for (TableSale sale: existingSales) {
                removeTableSaleById(newSales, sale.getId());
            }

            existing.setTableStatus(TableStatus.OCCUPIED);

             // Only response lines matched by content to a sent sale are added to the entity;
             // other new lines stay out.
             for (TableSale sale: sent.getTableSales()) {
                TableSale sale2 = findMatchingUnsentSale(sale, existing.getTableSales(), newSales);
                if (sale2 != null) {
                    existing.getTableSales().add(sale2);
                    removeTableSaleById(newSales, sale2.getId());
                }
            }

            // Every response sale id must be non-null here; duplicates left after the add are
            // collapsed one copy per id.
            for (TableSale sale: response.getTableSaleCollection()) {
                ArrayList<TableSale> col_sales  = collectTableSalesById(sale.getId().toString(), existing.getTableSales());
                if (col_sales.size()>1) {
                    existing.getTableSales().remove(col_sales.get(0));
                }
            }
            // The cached sales are cleared only after the merge ran without error.
            CacheOrderManager.getInstance().clearOrderSales(response.getTableId());

            broadcastUnsentUpdate();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True as soon as one sale in the request is marked customer mandatory.
     */
    public boolean hasCustomerMandatorySale(SendPosOrderRequest sendRequest) {
        boolean isCustomerMandatory = false;
        List<TableSale> list = sendRequest.getTableSales();
        for (int i = 0; i < list.size(); i++) {
            TableSale tableSale = list.get(i);
            if (tableSale.isCustomerMandatory()) {
                isCustomerMandatory = true;
                break;
            }
        }
        return isCustomerMandatory;
    }

    /**
     * A null or failed response keeps the previous list.
     */
    public void setTicketMessages(GetTicketMessagesResponse ticketMessagesResponse) {
        if (ticketMessagesResponse != null) {
            if (ticketMessagesResponse.isResult()) {
                ticketMessages = new ArrayList<>();
                ticketMessages.addAll(ticketMessagesResponse.getTicketMessages());
            }
        }
    }

    public ArrayList<TicketMessage> getTicketMessages() {
        return ticketMessages;
    }

    /**
     * For each table in the response, an occupied table already known is updated and its sales
     * merged; any other table gets a new entity built from the status with a fresh total. Each
     * entity then goes to the cache and SectionManager, and the broadcast is sent only with
     * withRemoval.
     */
    public synchronized void updateTablesFromStatus(GetSalesZoneStatusResponse response, boolean withRemoval) {
        if (response != null) {
            if (response.isResult()) {
                List<Table> tables = response.getData().getTables();
                int size = tables.size();
                for (int i = 0; i < size; i++) {
                    String id = tables.get(i).getId();
                    boolean remove = false;
                    Table table = tables.get(i);
                    OrderEntity entity;
                    if (entities.containsKey(id) && (table.getTableStatus() == TableStatus.OCCUPIED)) {
                        entity = entities.get(id);
                        if (withRemoval) {
                            remove = false;
                        } else {
                            if (table.getEmployeeId() != null) {
                                remove = table.getEmployeeId().equals(UserManager.getInstance().getCurrentEmployeeId());
                            }
                        }
                        entity.setTableType(table.getTableType());
                        entity.setTableStatus(table.getTableStatus());
                        entity.setEmployeeId(table.getEmployeeId());
                        entity.setTicketPrinted(table.isTicketPrinted());
                        mergeTableSales(entity, table.getTableSale(), remove);
                    } else {
                        entity = new OrderEntity(table);
                        entities.put(tables.get(i).getId(), entity);
                        if (Prefs.getBoolean("GKS_PREF")) {
                            entity.setTotalAmount(calculateSelectedTotal(entity, false));
                        } else {
                            entity.setTotalAmount(calculateOrderTotal(entity, false));
                        }
                    }
                    CacheOrderManager.getInstance().addOrder(entity);
                    SectionManager.getInstance().updateTableFromOrder(entity);
                }
                if (withRemoval) {
                    broadcastSectionUpdate();
                }
            }
        }
    }

    /**
     * Wraps the server sales in a Table under Global.EMPTY_GUID, then merges into or stores the
     * single without-table entity. With sales it becomes an occupied ordinal table; without, it
     * becomes available and loses its customer selection.
     */
    public synchronized void updateWithoutTableSales(TableSalesWithoutTableResp response, boolean withRemoval) {
        if (response != null && response.isResult() != null && response.isResult()) {
            Table table = new Table();
            table.setEmployeeId(Prefs.getEncryptedString("selected_cashier"));
            table.setId(Global.EMPTY_GUID);
            table.setName("");
            table.setTableSale(response.getTableSales());
            OrderEntity entity;
            if (entities.containsKey(Global.EMPTY_GUID)) {
                entity = entities.get(Global.EMPTY_GUID);
                if (!withRemoval && table.getEmployeeId() != null) {
                    table.getEmployeeId().equals(UserManager.getInstance().getCurrentEmployeeId());
                }
                entity.setTableType(table.getTableType());
                entity.setTableStatus(table.getTableStatus());
                mergeTableSales(entity, table.getTableSale(), true);
                if (entity.getTableSales().size() > 0) {
                    entity.setTableStatus(TableStatus.OCCUPIED);
                    entity.setTableType(TableType.ORDINAL);
                } else {
                    entity.setTableStatus(TableStatus.AVAILABLE);
                    entity.setCustomerSelected(false);
                }
            } else {
                entity = new OrderEntity(table);
                if (entity.getTableSales().size() > 0) {
                    entity.setTableStatus(TableStatus.OCCUPIED);
                    entity.setTableType(TableType.ORDINAL);
                } else {
                    entity.setTableStatus(TableStatus.AVAILABLE);
                    entity.setCustomerSelected(false);
                }
                entities.put(Global.EMPTY_GUID, entity);
            }
            CacheOrderManager.getInstance().addOrder(entity);
            SectionManager.getInstance().loadTableSalesWithoutTable(response, entity.getTableStatus());
            if (withRemoval) {
                broadcastSectionUpdate();
            }
        }
    }

    public void saveErrors(String orderId, List<ErrorCollection> errors) {
        CacheOrderManager.getInstance().markOutOfStockSales(orderId, errors);
    }

    public void saveSaleErrors(String orderId, List<ErrorCollection> errors) {
        CacheOrderManager.getInstance().markOutOfStockSales(orderId, errors);
    }

    /**
     * Sums quantities per article id and returns true only when every sum is zero, e.g. +2 and -2
     * of one article; an empty request gives false. Null article ids are summed together under the
     * null key.
     */
    public Boolean isBalanced(SendPosOrderRequest sendRequest) {
        List<TableSale> sales = new ArrayList<>();
        HashMap<String,Integer> articleQuantity = new HashMap<>();
        sales.addAll(sendRequest.getTableSales());
        if (sales.size() > 0) {
            for (TableSale sale: sales) {
                if (articleQuantity.containsKey(sale.getArticleId())) {
                    int quantity = articleQuantity.get(sale.getArticleId());
                    quantity +=  sale.getQuantity();
                    articleQuantity.put(sale.getArticleId(), quantity);
                } else {
                    articleQuantity.put(sale.getArticleId(), sale.getQuantity());
                }
            }
        }
        if (articleQuantity.size() > 0) {
            for (Integer quantity: articleQuantity.values()) {
                if (quantity != 0) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Maps a terminal error text to a resource message by case-sensitive keywords; anything
     * unmatched gives the generic message.
     */
    public String getErrorMessage(String error) {
        String message = "";
        if (error.contains("Shopper") && error.contains("cancelled")) {
            message = WaiterPadApplication.getResourceString(R.string.error_shopper_cancelled);
        } else if (error.contains("Card") && error.contains("removed")) {
            message = WaiterPadApplication.getResourceString(R.string.error_card_removed);
        } else if (error.contains("Card") && error.contains("removed")) {
            message = WaiterPadApplication.getResourceString(R.string.error_card_removed);
        } else if (error.contains("Card") && error.contains("removed")) {
            message = WaiterPadApplication.getResourceString(R.string.error_card_removed);
        } else {
            message = WaiterPadApplication.getResourceString(R.string.error_generic);
        }
        return message;
    }

    /**
     * Returns the Utils.deepCopy result of the stored entity, or null when none is stored.
     */
    public OrderEntity getOrderCopy(String tableId) {
        OrderEntity entity = entities.get(tableId);
        if (entity != null) {
            return (OrderEntity) Utils.deepCopy(entity);
        }
        return null;
    }

    /**
     * The mobile list is read by position: entries 0 to 3 give the cash, card, to-go account and
     * invoice ids, so a non-empty list must hold at least four. Each full method with one of those
     * ids is then registered, and every terminal method is collected.
     */
    public void setPaymentMethodIds(List<MobilePaymentMethods> mobilePaymentMethods, List<PaymentMethod> paymentMethods ) {
        if (mobilePaymentMethods != null && mobilePaymentMethods.size() > 0) {
            Log.d("OrderManager", "CASH ID : " + mobilePaymentMethods.get(0).getId());
            cashMethodId = mobilePaymentMethods.get(0).getId();
            cardMethodId = mobilePaymentMethods.get(1).getId();
            toGoAccountMethodId = mobilePaymentMethods.get(2).getId();
            invoiceMethodId = mobilePaymentMethods.get(3).getId();
        }

        if (paymentMethods != null && paymentMethods.size() > 0) {
            for (PaymentMethod method: paymentMethods) {
                Log.d("OrderManager", "ID : " + method.getId() + " NAME : " + method.getName());
                if (cashMethodId != null) {
                    if (method.getId().equals(cashMethodId)) {
                        paymentMethodsById.put(cashMethodId, method);
                    }
                }
                if (cardMethodId != null) {
                    if (method.getId().equals(cardMethodId)) {
                        paymentMethodsById.put(cardMethodId, method);
                    }
                }
                if (toGoAccountMethodId != null) {
                    if (method.getId().equals(toGoAccountMethodId)) {
                        paymentMethodsById.put(toGoAccountMethodId, method);
                    }
                }
                if (invoiceMethodId != null) {
                    if (method.getId().equals(invoiceMethodId)) {
                        paymentMethodsById.put(invoiceMethodId, method);
                    }
                }
                if (method.isTerminalPaymentMethod()) {
                    terminalPaymentMethods.put(method.getId(), method);
                }
            }
        }
    }

    /**
     * Recreates the Global.EMPTY_GUID virtual entity through createVirtualTable and gives it an
     * empty sales list; the response and flag are not read.
     */
    public void clearWithoutTableSales(TableSalesWithoutTableResp response, boolean withRemoval) {
        SectionTable table = SectionManager.getInstance().createTable();
        table = getInstance().createVirtualTable(table);
        OrderEntity entity  = entities.get(Global.EMPTY_GUID);
        entity.setTableSales(new ArrayList<>());
        entities.put(Global.EMPTY_GUID, entity);
    }

    /**
     * Sends a broadcast whose action is the broadcast_unsent_update string resource;
     * mergeSendResponse sends it after a successful merge.
     */
    public synchronized void broadcastUnsentUpdate() {
        Intent intent = new Intent(WaiterPadApplication.getContext().getString(R.string.broadcast_unsent_update));
        WaiterPadApplication.getContext().sendBroadcast(intent);
    }

    /**
     * Translates the label through buildPaymentBrandNames and returns the first terminal method
     * whose name equals it ignoring case; an unknown label maps to null, which matches no method,
     * so null is returned.
     */
    public PaymentMethod findPaymentMethodByLabel(String label) {
        for (PaymentMethod method : getSortedPaymentMethods()) {
            if (method.getName().equalsIgnoreCase(buildPaymentBrandNames().get(label))) {
                return method;
            }
        }
        return null;
    }

    private static int compareByName(PaymentMethod a, PaymentMethod b) {
        return a.getName().compareToIgnoreCase(b.getName());
    }

    /**
     * Two codes share one display name; the map is rebuilt on every call, including once per
     * method inside findPaymentMethodByLabel.
     */
    private HashMap<String,String> buildPaymentBrandNames() {
        HashMap<String,String> brandNames = new HashMap<>();
        brandNames.put("bcmc", "Bancontact");
        brandNames.put("bcmc_mobile", "Bancontact");
        brandNames.put("mc", "MasterCard");
        brandNames.put("visa", "Visa");
        brandNames.put("maestro", "Maestro");
        brandNames.put("amex", "AmericanExpress");
        brandNames.put("ideal", "IDeal");
        brandNames.put("jcb", "JCB");
        brandNames.put("unionpay", "UnionPay");
        return brandNames;
    }

    /**
     * Collects one item per visit sale from its first set id. Rental-header sales are listed by
     * their rental line id, while reservation-id and fitness sales add nothing.
     */
    public ArrayList<NonHorecaItem> getNonHorecaItems(String tableId) {
        OrderEntity entity = getOrderCopy(tableId);
        ArrayList<NonHorecaItem> items = new ArrayList<>();
        if (entity != null) {
            if (entity.getTableSales() != null) {
                List<TableSale> sales = entity.getTableSales();
                for (int a=0; a<sales.size(); a++) {
                    TableSale sale = sales.get(a);
                    if (!getInstance().isNotVisitSale(sale)) {
                        if (sale.getOrganisedVisitId() != null) {
                            items.add(new NonHorecaItem(sale.getOrganisedVisitId(), NonHorecaItemType.EXHIBITION_TYPE));
                        } else if (sale.getCultureEventReservationId() != null) {
                            items.add(new NonHorecaItem(sale.getCultureEventReservationId(), NonHorecaItemType.CULTURE_EVENT_TYPE));
                        } else if (sale.getReservationId() != null) {}
                        else if (sale.getRentalHeaderId() != null) {
                            items.add(new NonHorecaItem(sale.getRentalLineId(), NonHorecaItemType.LETTING_TYPE));
                        } else if (sale.getActivityEntryId() != null) {
                            items.add(new NonHorecaItem(sale.getActivityEntryId(), NonHorecaItemType.ACTIVITY_REGISTRATION_TYPE));
                        } else if (sale.getFitnessActivityDayReservationId() != null) {}
                    }
                }
            }
        }
        return items;
    }

    public ArrayList<String> getETicketUrlsForCheckout(CheckoutBasketResponse checkoutBasketResponse) {
        return getETicketUrls(checkoutBasketResponse.getCheckoutBasketResult().getSalesItems());
    }

    /**
     * Looks only at the first table. If its server entity has no selected customer, the first sale
     * that is a visit sale or carries a non-default customer id sets the customer on both the
     * server entity and the cached order, and the server entity is returned; otherwise null.
     */
    public OrderEntity findCustomerFromTable(GetSalesZoneStatusResponse response) {
        if (response != null) {
            if (response.isResult()) {
                List<Table> tables = response.getData().getTables();
                if (tables.size()>0) {
                    Table table = tables.get(0);
                    OrderEntity entity = entities.get(table.getId());
                    OrderEntity entityFromCahce = findCachedOrder(table.getId());
                    if (!entity.isCustomerSelected()) {
                        for (TableSale sale: table.getTableSale())
                            if (!isNotVisitSale(sale)) {
                                entity.setCustomerSelected(true);
                                entity.setCustomerId(sale.getCustomerId());
                                entity.setCustomerName("");
                                entity.setCustomerCardId("");

                                entityFromCahce.setCustomerSelected(true);
                                entityFromCahce.setCustomerId(sale.getCustomerId());
                                entityFromCahce.setCustomerName("");
                                entityFromCahce.setCustomerCardId("");
                                return entity;

                            } else {
                                if (sale.getCustomerId() != null) {
                                    if (!sale.getCustomerId().equals(getDefaultCustomerId())) {
                                        entity.setCustomerSelected(true);
                                        entity.setCustomerId(sale.getCustomerId());
                                        entity.setCustomerName("");
                                        entity.setCustomerCardId("");

                                        entityFromCahce.setCustomerSelected(true);
                                        entityFromCahce.setCustomerId(sale.getCustomerId());
                                        entityFromCahce.setCustomerName("");
                                        entityFromCahce.setCustomerCardId("");
                                        return entity;
                                    }
                                }
                            }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Asks for every listed reservation kind; in without-table mode the criteria name the point of
     * sale instead of the table.
     */
    public ListLockPosBasketItemRequest createListLockItemsRequest(String tableId) {
        Includes includes = new Includes();
        includes.setActivityReservations(true);
        includes.setExpositionPeriodReservations(true);
        includes.setCultureEventReservations(true);
        includes.setCultureSubscriptionEntries(true);
        includes.setWaitingListSales(true);
        includes.setFitnessActivityDayReservations(true);
        includes.setRecurringPlaceReservations(true);
        includes.setOptionalRecurringPlaceReservations(true);
        includes.setPlaceReservations(true);
        includes.setOptionalPlaceReservations(true);
        includes.setRentalReservations(true);
        includes.setChildCareCentreEntryReservations(true);

        ListLockItemCriteria criteria = new ListLockItemCriteria();
        if (Prefs.getBoolean("without_table_preference")) {
            criteria.setPosId(Prefs.getEncryptedString("selected_point_of_sale"));
        } else {
            criteria.setTableId(tableId);
        }
        criteria.setIncludes(includes);

        ListLockPosBasketItemRequest req = new ListLockPosBasketItemRequest();
        req.setContext(WaiterPadApplication.getServiceContext());
        req.setCriteria(criteria);

        return req;
    }

    public String getToGoAccountMethodId() {return toGoAccountMethodId;}

    /**
     * 0.0 when no cash method is registered; roundToCashAmount enables five-cent rounding only
     * when this returns 0.05.
     */
    public double getRoundingAmount() {
        if (paymentMethodsById.get(cashMethodId) == null)
            return 0.0;
        return paymentMethodsById.get(cashMethodId).getAmountRounding();
    }

    /**
     * Without a stored order every response line counts as new; otherwise only lines whose id is
     * contained in no stored sale id.
     */
    public ArrayList<TableSale> getNewSalesFromResponse(SendPosOrderResponse sendPosOrderResponse) {
        Iterator<TableSale> iterator = sendPosOrderResponse.getTableSaleCollection().iterator();
        OrderEntity order = getOrderCopy(sendPosOrderResponse.getTableId());
        if (order == null) {
            return new ArrayList<>(sendPosOrderResponse.getTableSaleCollection());
        } else {
            ArrayList<TableSale> newSales = new ArrayList<>();
            while (iterator.hasNext()) {
                TableSale sale = iterator.next();
                if (findTableSaleByMatcher(Matchers.containsString(sale.getId()), order.getTableSales()) == null) {
                    newSales.add(sale);
                }
            }
            return newSales;
        }
    }

    // Compares article, quantity and modifier descriptions; every modifier of sale must have a match in other
    public boolean isSameSaleContent(TableSale sale, TableSale other) {
        boolean same = true;
        if (sale.getArticleId() != null && sale.getArticleId().equals(other.getArticleId())
                && sale.getQuantity() == other.getQuantity()) {
            // If either side has no modifiers the sales count as the same once article and
            // quantity match; the check is one-way, so other may have extra modifiers.
            if (sale.getModifiers() != null && other.getModifiers() != null) {
                for (Modifier modifier : sale.getModifiers()) {
                    boolean found = false;
                    for (Modifier otherModifier : other.getModifiers()) {
                        if (modifier.getArticleModifierDescription()
                                .equalsIgnoreCase(otherModifier.getArticleModifierDescription())
                                && modifier.getArticleModifierValueDescription()
                                .equalsIgnoreCase(otherModifier.getArticleModifierValueDescription())) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        same = false;
                        break;
                    }
                }
            }
        } else {
            same = false;
        }
        return same;
    }

    /**
     * Returns the first candidate in sales whose content matches sale, or null when none does.
     */
    public TableSale findMatchingSale(TableSale sale, List<TableSale> sales) {
        for (TableSale candidate : sales) {
            if (isSameSaleContent(candidate, sale) && anyArticleIdMatches(Matchers.containsString(candidate.getArticleId()), sales)) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Builds one document URL per sales item from the web base URL without its json part, the shop
     * id, the language and the item's id, choosing the path by the first id that is set.
     * Membership items give one URL per sales header; items matching no case add nothing.
     */
    private ArrayList<String> getETicketUrls(List<SalesItem> sales) {
        ArrayList<String> urls = new ArrayList<>();
        String shopId = Prefs.getEncryptedString("shopid");
        String language = Prefs.getEncryptedString("selected_language");
        // Lower-cased before the replacements, so the whole URL, path included, ends up lower
        // case.
        String baseUrl = Prefs.getEncryptedString("web_base_url").toLowerCase();
        String finalWebUrl = new String(baseUrl);
        if (baseUrl.contains("/json")) {
            finalWebUrl = baseUrl.replace("/json", "");
        }
        // Both replacements start from baseUrl; when it contains "/json/" this second result wins,
        // e.g. "a/json/" becomes "a" rather than "a/".
        if (baseUrl.contains("/json/")) {
            finalWebUrl = baseUrl.replace("/json/", "");
        }
        // An empty language preference falls back to EN.
        if (language.equals("")) {
            language = "EN";
        }
        HashMap<String, String> membershipSales = new HashMap<>();
        for (int a=0; a<sales.size(); a++) {
            if (sales.get(a).getOrganisedVisitId() != null) {
                String url = finalWebUrl +
                        "/WebShopDocumentService.svc/ETicketByOrganisedVisit/" +
                        shopId +
                        "/" +
                        language +
                        "/" +
                        sales.get(a).getOrganisedVisitId();
                urls.add(url);
            } else if (sales.get(a).getRentalReservationId() != null) {
                String url = finalWebUrl +
                        "/WebShopDocumentService.svc/Rental/" +
                        shopId +
                        "/" +
                        language +
                        "/" +
                        sales.get(a).getRentalReservationId();
                urls.add(url);
            } else if (sales.get(a).getEntryId() != null) {
                String url = finalWebUrl +
                        "/WebShopDocumentService.svc/ActivitySubscriptions/" +
                        shopId +
                        "/" +
                        language +
                        "/" +
                        sales.get(a).getEntryId();
                urls.add(url);
            } else if (sales.get(a).getCultureEventReservetionId() != null) {
                String url = finalWebUrl +
                        "/WebShopDocumentService.svc/CultureEvents/" +
                        shopId +
                        "/" +
                        language +
                        "/" +
                        sales.get(a).getCultureEventReservetionId();
                urls.add(url);
            } else if (sales.get(a).getIsMembership() && !membershipSales.containsKey(sales.get(a).getSalesHeaderID())) {
                String url = finalWebUrl +
                        "/WebShopDocumentService.svc/ETickets/" +
                        shopId +
                        "/" +
                        language +
                        "/" +
                        sales.get(a).getId();
                urls.add(url);
                membershipSales.put(sales.get(a).getSalesHeaderID(), sales.get(a).getId());
            }
        }

        return urls;
    }

    public void setDivisionCardId(String divisionCardId) {this.divisionCardId = divisionCardId;}

    /**
     * Counts from the cached order only.
     */
    public int countSales(String tableId, String itemId) {
        return CacheOrderManager.getInstance().getArticleQuantity(tableId, itemId);
    }

    /**
     * No rounding is applied; the sum is kept as a plain double.
     */
    public void addToAccumulatedAmount(double amount) {
        accumulatedAmount += amount;
    }

    public void setAccumulatedAmount(double accumulatedAmount) {
        this.accumulatedAmount = accumulatedAmount;
    }

    public String formatAccumulatedAmount() {
        return Utils.formatAmount(accumulatedAmount);
    }

    public String getCashMethodId() {
        return cashMethodId;
    }
    public String getCardMethodId() {
        return cardMethodId;
    }
    public String getInvoiceMethodId() {
        return invoiceMethodId;
    }
    public String getDefaultCustomerId() {
        return customerId;
    }
    public String getLanguage() {
        return LanguageManager.getInstance().getIsoCode();
    }
    /**
     * A method id that was never registered counts money by default.
     */
    public boolean isCountMoney(String methodId) {
        return !paymentMethodsById.containsKey(methodId) || paymentMethodsById.get(methodId).isCountMoney();
    }
    public boolean isDigitalWalletFixedAmount() {
        return paymentMethodsById.get(digitalWalletMethodId) != null ? paymentMethodsById.get(digitalWalletMethodId).isFixedPaymentAmount() : false;
    }
    public boolean isCashFixedAmount() {
        return paymentMethodsById.get(cashMethodId) != null ? paymentMethodsById.get(cashMethodId).isFixedPaymentAmount() : false;
    }
    public boolean isCardFixedAmount() {
        return paymentMethodsById.get(cardMethodId) != null ? paymentMethodsById.get(cardMethodId).isFixedPaymentAmount() : false;
    }
    public boolean isToGoAccountFixedAmount() {
        return paymentMethodsById.get(toGoAccountMethodId) != null ? paymentMethodsById.get(toGoAccountMethodId).isFixedPaymentAmount() : false;
    }
    public boolean isInvoiceFixedAmount() {
        return paymentMethodsById.get(invoiceMethodId) != null ? paymentMethodsById.get(invoiceMethodId).isFixedPaymentAmount() : false;
    }
    public void removeOrder(String tableId) {
        CacheOrderManager.getInstance().clearOrder(tableId);
    }

    public PaymentMethod getCashPaymentMethod() {
        return paymentMethodsById.get(cashMethodId);
    }

    /**
     * False when no e-purse method is registered.
     */
    public boolean allowsNegativeBalance() {
        return paymentMethodsById.get(ePurseMethodId) != null ? paymentMethodsById.get(ePurseMethodId).isAllowNegativeChipKnip() : false;
    }

    /**
     * Remains in effect for every card payment built afterwards until set to null or empty.
     */
    public void setCardMethodIdOverride(String cardMethodIdOverride) {
        this.cardMethodIdOverride = cardMethodIdOverride;
    }

    /**
     * Remains in effect for later cash-only payments until set to null.
     */
    public void setOverrideAmount(Double overrideAmount) {
        this.overrideAmount = overrideAmount;
    }

    public boolean isPendingChange() {
        return pendingChange;
    }

    public void setPendingChange(boolean pendingChange) {
        this.pendingChange = pendingChange;
    }

    /**
     * After this, getSortedPaymentMethods returns an empty list until setPaymentMethodIds collects
     * terminal methods again.
     */
    public void clearTerminalPaymentMethods() {
        this.terminalPaymentMethods.clear();
    }

}
