/*
 * Keeps an in-memory cache of open orders and a separate list of held orders, shared through the
 * instance built in the static block. Orders enter through addOrder or putOrder. Most order
 * methods then start with findOrder, a linear scan that returns the first order with an equal id.
 * addSaleWithQuantity either raises the quantity of a matching sale or appends a new one; the
 * static finder helpers pick the match by article, sign of quantity, modifiers and, under
 * GKS_PREF, sale id. holdOrder moves an order's content into a new held entry and empties the open
 * order, and the out-of-stock methods flag or strip the sales named in an ErrorCollection list.
 */
package com.renvanor.mpos.managers;

import com.renvanor.mpos.entities.ErrorCollection;
import com.renvanor.mpos.entities.MenuButton;
import com.renvanor.mpos.entities.Modifier;
import com.renvanor.mpos.entities.OrderEntity;
import com.renvanor.mpos.entities.TableSale;
import com.renvanor.mpos.entities.TableStatus;
import com.renvanor.mpos.utils.Global;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import org.hamcrest.Matcher;
import org.hamcrest.Matchers;

public class CacheOrderManager {
    /**
     * Shared cache built once in the static block and handed out by getInstance.
     */
    private static CacheOrderManager instance;
    /**
     * Open orders with no index; every lookup scans for the first entry with an equal id.
     */
    private ArrayList<OrderEntity> orders;
    /**
     * Entries created by holdOrder, each with a fresh random id and a numeric name.
     */
    private ArrayList<OrderEntity> heldOrders;
    /**
     * Name for the next held order; it starts at 1 and only rises, so names are not reused after a
     * held order is removed.
     */
    private int orderCounter;

    /**
     * Returns the first sale whose article matches, whose quantity has the requested sign and
     * whose modifier ids cover the requested ones. A negative quantity looks only at negative
     * sales, while zero or positive looks only at positive sales, and both modifier lists must be
     * the same length. Matching checks presence, not count, so a request for [A, A] matches a sale
     * holding [A, B]. Every element is cast to TableSale.
     */
    public static <T> T findSaleWithModifiers(Matcher<?> matcher, Iterable<T> iterable, List<Modifier> modifiers, int quantity) {
        if (iterable == null) {
            return null;
        } else {
            Iterator<T> saleIterator = iterable.iterator();
            if (saleIterator == null) {
                return null;
            } else {
                T object;
                do {
                    if (!saleIterator.hasNext()) {
                        return null;
                    }

                    object = saleIterator.next();
                    TableSale sale = (TableSale) object;
                    // In this branch modifier ids are compared with equals only, with no allowance
                    // for null.
                    if (quantity < 0) {
                        if (matcher.matches(sale.getArticleId()) && sale.getQuantity() < 0) {
                            boolean alreadyAdded = true;
                            if (modifiers.size() != sale.getModifiers().size()) {
                                // Inside a do-while, continue jumps to the while (true) test, so
                                // the scan moves on to the next sale.
                                continue;
                            }
                            Iterator<Modifier> modifierIterator = modifiers.iterator();

                            while (modifierIterator.hasNext()) {
                                Modifier modifier = modifierIterator.next();
                                Iterator<Modifier> saleModifierIterator = sale.getModifiers().iterator();
                                alreadyAdded = false;

                                while (saleModifierIterator.hasNext()) {
                                    Modifier tableSaleModifier = saleModifierIterator.next();
                                    if (modifier.getId().equals(tableSaleModifier.getId())) {
                                        alreadyAdded = true;
                                        break;
                                    }
                                }

                                if (!alreadyAdded) {
                                    break;
                                }
                            }

                            // alreadyAdded stays true when both modifier lists are empty, so an
                            // unmodified sale matches an empty request.
                            if (alreadyAdded) {
                                return object;
                            }
                        }
                    } else if (matcher.matches(sale.getArticleId()) && sale.getQuantity() > 0) {
                        Iterator<Modifier> iterator = modifiers.iterator();
                        boolean alreadyAdded = true;
                        if (modifiers.size() != sale.getModifiers().size()) {
                            continue;
                        }

                        while (iterator.hasNext()) {
                            Modifier modifier = iterator.next();
                            Iterator<Modifier> saleModifierIterator = sale.getModifiers().iterator();
                            alreadyAdded = false;

                            while (saleModifierIterator.hasNext()) {
                                Modifier modifier1 = saleModifierIterator.next();
                                // Unlike the negative branch, a null modifier on the sale or a
                                // null requested id counts as a match.
                                if (modifier1 == null || modifier.getId() == null || modifier.getId().equals(modifier1.getId())) {
                                    alreadyAdded = true;
                                    break;
                                }
                            }

                            if (!alreadyAdded) {
                                break;
                            }
                        }

                        if (alreadyAdded) {
                            return object;
                        }
                    }
                } while (true);
            }
        }
    }

    /**
     * Linear search of the held orders by id; returns null when none matches.
     */
    private OrderEntity findHeldOrder(String orderId) {
        Iterator<OrderEntity> orderIterator = this.heldOrders.iterator();

        OrderEntity orderEntity;
        do {
            if (!orderIterator.hasNext()) {
                return null;
            }

            orderEntity = orderIterator.next();
        } while (!orderEntity.getId().equals(orderId));

        return orderEntity;
    }

    private void clearTableSales(OrderEntity orderEntity) {
        if (orderEntity.getTableSales() != null) {
            orderEntity.getTableSales().clear();
        }

    }

    /**
     * Returns the first sale whose article id satisfies the matcher, whatever its quantity sign;
     * returns null for a null or exhausted iterable.
     */
    private static <T> T findSaleByArticle(Matcher<?> matcher, Iterable<T> iterable) {
        if (iterable == null) {
            return null;
        } else {
            Iterator<T> saleIterator = iterable.iterator();
            if (saleIterator == null) {
                return null;
            } else {
                T object;
                do {
                    if (!saleIterator.hasNext()) {
                        return null;
                    }

                    object = saleIterator.next();
                } while (!matcher.matches(((TableSale) object).getArticleId()));

                return object;
            }
        }
    }

    /**
     * Follows the sign rule of findSaleWithModifiers without the modifier test. A quantity below
     * zero picks the first negative matching sale, and zero or above picks the first positive one.
     */
    public static <T> T findSaleByArticleAndQuantity(Matcher<?> matcher, Iterable<T> iterable, int quantity) {
        if (iterable == null) {
            return null;
        } else {
            Iterator<T> saleIterator = iterable.iterator();
            if (saleIterator == null) {
                return null;
            } else {
                T object;
                do {
                    if (!saleIterator.hasNext()) {
                        return null;
                    }

                    object = saleIterator.next();
                    TableSale sale = (TableSale) object;
                    if (quantity < 0) {
                        if (matcher.matches(sale.getArticleId()) && sale.getQuantity() < 0) {
                            return object;
                        }
                    } else if (matcher.matches(sale.getArticleId()) && sale.getQuantity() > 0) {
                        return object;
                    }
                } while (true);
            }
        }
    }

    /**
     * Uses the same sign rule as findSaleByArticleAndQuantity, but the sale's id must also be a
     * key of hashMap, which addSaleWithQuantity builds from the order's sale ids.
     */
    public static <T> T findGroupedSale(Matcher<?> matcher, Iterable<T> iterable, int quantity, HashMap<String, String> hashMap) {
        if (iterable == null) {
            return null;
        } else {
            Iterator<T> saleIterator = iterable.iterator();
            if (saleIterator == null) {
                return null;
            } else {
                T object;
                do {
                    if (!saleIterator.hasNext()) {
                        return null;
                    }

                    object = saleIterator.next();
                    TableSale sale = (TableSale) object;
                    if (quantity < 0) {
                        if (matcher.matches(sale.getArticleId()) && sale.getQuantity() < 0 && hashMap.containsKey(sale.getId())) {
                            return object;
                        }
                    } else if (matcher.matches(sale.getArticleId()) && sale.getQuantity() > 0 && hashMap.containsKey(sale.getId())) {
                        return object;
                    }
                } while (true);
            }
        }
    }

    /**
     * Stores an order only when none with its id is cached; what is stored is the object returned
     * by Utils.deepCopy, after its sales are emptied. An order already cached keeps its entry and
     * loses its sales only when without_table_preference is off and the incoming table is
     * AVAILABLE.
     */
    public void addOrder(OrderEntity orderEntity) {
        OrderEntity orderEntityInCache = this.findOrder(orderEntity.getId());
        if (orderEntityInCache == null) {
            OrderEntity orderEntityCopy = (OrderEntity) Utils.deepCopy(orderEntity);
            this.clearTableSales(orderEntityCopy);
            this.orders.add(orderEntityCopy);
        } else if (!Prefs.getBoolean("without_table_preference") && orderEntity.getTableStatus() == TableStatus.AVAILABLE) {
            this.clearTableSales(orderEntityInCache);
        }
    }

    /**
     * Adds exactly one unit through addSaleWithQuantity.
     */
    public TableSale addSale(String orderId, MenuButton menuButton, List<Modifier> modifiers) {
        return addSaleWithQuantity(orderId, menuButton, modifiers, 1);
    }

    /**
     * Returns the sale that now holds the quantity, whether an existing sale merged into or a new
     * one appended. Returns null when menuButton is null or the order is unknown. Only group-sales
     * buttons merge; other buttons always append a new sale.
     */
    public TableSale addSaleWithQuantity(String orderId, MenuButton menuButton, List<Modifier> modifiers, int quantity) {
        if (menuButton != null) {
            OrderEntity orderEntity = this.findOrder(orderId);
            if (orderEntity != null) {
                TableSale tableSale;
                List<TableSale> menuButtonTableSales = orderEntity.getTableSales();
                if (menuButton.getGroupSales()) {
                    // All three finders below use containsString, so a button for article 12 can
                    // also hit a sale of article 123.
                    if (modifiers == null) {
                        if (Prefs.getBoolean("GKS_PREF")) {
                            // Maps each sale id to its article id, and a repeated id swaps that
                            // key for the article id. For example, sales s1, s2, s1 of article a
                            // leave the keys {s2, a}, so neither s1 sale can be picked.
                            LinkedHashMap<String, String> selectedTableSales = new LinkedHashMap<>();
                            for (int index = 0; index < menuButtonTableSales.size(); index++) {
                                if (selectedTableSales.containsKey(((TableSale) menuButtonTableSales.get(index)).getId())) {
                                    selectedTableSales.remove(((TableSale) menuButtonTableSales.get(index)).getId());
                                    selectedTableSales.put(((TableSale) menuButtonTableSales.get(index)).getArticleId(), ((TableSale) menuButtonTableSales.get(index)).getArticleId());
                                } else {
                                    selectedTableSales.put(((TableSale) menuButtonTableSales.get(index)).getId(), ((TableSale) menuButtonTableSales.get(index)).getArticleId());
                                }
                            }

                            tableSale = findGroupedSale(Matchers.containsString(menuButton.getArticleId()), menuButtonTableSales, quantity, selectedTableSales);
                        } else {
                            tableSale = findSaleByArticleAndQuantity(Matchers.containsString(menuButton.getArticleId()), menuButtonTableSales, quantity);
                        }
                    } else {
                        tableSale = findSaleWithModifiers(Matchers.containsString(menuButton.getArticleId()), menuButtonTableSales, modifiers, quantity);
                    }

                    // A candidate rung up by another cashier is dropped rather than searched past,
                    // so the code falls through to the new-sale path.
                    if (tableSale != null && !tableSale.getEmployeeId().equals(Prefs.getEncryptedString("selected_cashier"))) {
                        tableSale = null;
                    }

                    if (tableSale != null) {
                        // The quantity is added with its sign: a matched negative sale of -2 asked
                        // for -1 becomes -3.
                        tableSale.setQuantity(tableSale.getQuantity() + quantity);
                        return tableSale;
                    }
                }

                TableSale tableSaleAlreadyAdded = null;
                // The division id falls back to Global.EMPTY_GUID when the preference is null or
                // empty.
                String pointOfSaleDivisionId = (Prefs.getEncryptedString("selected_point_of_sale_division_id") == null || Prefs.getEncryptedString("selected_point_of_sale_division_id").isEmpty()) ? Global.EMPTY_GUID : Prefs.getEncryptedString("selected_point_of_sale_division_id");
                // The new sale gets a random UUID as its id and the button's unit price parsed
                // from text; a price that is not numeric throws NumberFormatException.
                tableSale = new TableSale(pointOfSaleDivisionId, UUID.randomUUID().toString(), quantity, Double.valueOf(Double.parseDouble(menuButton.getUnitPrice())), Global.ITEM_KEY, menuButton, modifiers,
                        Prefs.getEncryptedString("selected_cashier"), "", menuButton.getWaiterPadDiscountPercentage());
                // This repeats the lookup for orderEntity above, so it returns that same order.
                OrderEntity cacheOrderEntity = this.findOrder(orderId);
                if (cacheOrderEntity.isCustomerSelected()) {
                    tableSale.setCustomerId(cacheOrderEntity.getCustomerId());
                }
                // For a group-sales button, if a sale of the same article, cashier, sign and
                // modifiers exists, its item count goes up by the quantity, the new sale is not
                // added and that existing sale is returned.
                if (menuButton.getGroupSales()) {
                    // This second pass compares article ids exactly, keeps scanning past sales of
                    // other cashiers and ignores the GKS id map, so it can merge where the first
                    // pass found nothing.
                    for (TableSale existingSale : orderEntity.getTableSales()) {
                        if (existingSale.getArticleId().equals(tableSale.getArticleId()) && existingSale.getEmployeeId().equals(tableSale.getEmployeeId())
                                && (modifiers == null ? (quantity < 0 ? existingSale.getQuantity() < 0 : existingSale.getQuantity() > 0)
                                        : findSaleWithModifiers(Matchers.equalTo(existingSale.getArticleId()), Collections.singletonList(existingSale), modifiers, quantity) != null)) {
                            existingSale.setQuantity(existingSale.getQuantity() + quantity);
                            tableSaleAlreadyAdded = existingSale;
                            break;
                        }
                    }
                }
                if (tableSaleAlreadyAdded == null) {
                    orderEntity.getTableSales().add(tableSale);
                }
                return tableSaleAlreadyAdded != null ? tableSaleAlreadyAdded : tableSale;

            }
        }
        return null;
    }

    /**
     * Empties the sales and resets the customer fields while leaving coupon codes as they are;
     * returns the order, or null when the id is unknown.
     */
    public OrderEntity clearOrder(String orderId) {
        OrderEntity selectedOrder = this.findOrder(orderId);
        if (selectedOrder != null) {
            selectedOrder.getTableSales().clear();
            selectedOrder.setCustomerSelected(false);
            selectedOrder.setCustomerCardId("");
            selectedOrder.setCustomerName("");
            selectedOrder.setCustomerId("");
        }

        return selectedOrder;
    }

    /**
     * Empties only the sales and keeps the customer data.
     */
    public OrderEntity clearOrderSales(String orderId) {
        OrderEntity selectedOrder = this.findOrder(orderId);
        if (selectedOrder != null) {
            selectedOrder.getTableSales().clear();
        }

        return selectedOrder;
    }

    /**
     * Returns the first order whose id equals orderId, or null; a null orderId never matches.
     */
    public OrderEntity findOrder(String orderId) {
        Iterator<OrderEntity> orderIterator = this.orders.iterator();

        OrderEntity orderEntity;
        do {
            if (!orderIterator.hasNext()) {
                return null;
            }

            orderEntity = orderIterator.next();
        } while (!orderEntity.getId().equals(orderId));

        return orderEntity;
    }

    /**
     * True when any sale has exactly the given sale's article id, whatever its sign.
     */
    public boolean hasArticleInOrder(String orderId, TableSale tableSale) {
        OrderEntity orderEntity = this.findOrder(orderId);
        if (orderEntity != null && orderEntity.getTableSales().size() > 0) {
            Iterator<TableSale> saleIterator = orderEntity.getTableSales().iterator();

            while (saleIterator.hasNext()) {
                TableSale orderTableSale = saleIterator.next();
                if (orderTableSale.getArticleId().equals(tableSale.getArticleId())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Sums the signed quantities over all sales of the article, so a sale of 3 and a sale of -3
     * net to 0.
     */
    public int getArticleQuantity(String orderId, String articleId) {
        OrderEntity orderEntity = this.findOrder(orderId);
        int quantity = 0;
        if (orderEntity != null && orderEntity.getTableSales().size() > 0) {
            Iterator<TableSale> saleIterator = orderEntity.getTableSales().iterator();

            while (saleIterator.hasNext()) {
                TableSale tableSale = saleIterator.next();
                if (tableSale.getArticleId().equals(articleId)) {
                    quantity += tableSale.getQuantity();
                }
            }
        }

        return quantity;
    }

    /**
     * An unknown order counts as empty.
     */
    public boolean isOrderEmpty(String orderId) {
        OrderEntity orderEntity = this.findOrder(orderId);
        return orderEntity == null || orderEntity.getTableSales().size() <= 0;
    }

    /**
     * Runs the same scan as findOrder but only reports whether a match exists.
     */
    public boolean hasOrder(String orderId) {
        Iterator<OrderEntity> orderIterator = this.orders.iterator();

        OrderEntity orderEntity;
        do {
            if (!orderIterator.hasNext()) {
                return false;
            }

            orderEntity = orderIterator.next();
        } while (!orderEntity.getId().equals(orderId));

        return true;
    }

    /**
     * True as soon as any error's sale has this article id; each error's getTableSale is cast to
     * TableSale.
     */
    public boolean hasErrorForArticle(String articleId, List<ErrorCollection> errors) {
        Iterator<ErrorCollection> errorIterator = errors.iterator();

        ErrorCollection errorCollection;
        do {
            if (!errorIterator.hasNext()) {
                return false;
            }

            errorCollection = errorIterator.next();
        } while (!((TableSale) errorCollection.getTableSale()).getArticleId().equals(articleId));

        return true;
    }

    /**
     * The held entry gets a new UUID, the current counter value as its name (the first hold is
     * named 1), the current time in milliseconds and the sum of
     * getTotalPriceOfSelectedQuantity(true) over its sales. The open order keeps its id but loses
     * its sales, coupon codes and customer. Returns false when the id is unknown.
     */
    public boolean holdOrder(String orderId) {
        OrderEntity orderEntity = this.findOrder(orderId);
        if (orderEntity != null) {
            OrderEntity orderEntityCopy = (OrderEntity) Utils.deepCopy(orderEntity);
            orderEntityCopy.setId(UUID.randomUUID().toString());
            // Post-increment: the name takes the current value, then the counter moves on.
            orderEntityCopy.setName(String.valueOf(this.orderCounter++));
            orderEntityCopy.setDateTime(Calendar.getInstance().getTimeInMillis());
            double amount = 0.0D;

            for (int i = 0; i < orderEntityCopy.getTableSales().size(); ++i) {
                amount += ((TableSale) orderEntityCopy.getTableSales().get(i)).getTotalPriceOfSelectedQuantity(true);
            }

            orderEntityCopy.setTotalAmount(amount);
            this.heldOrders.add(orderEntityCopy);
            orderEntity.getTableSales().clear();
            orderEntity.clearCouponCodes();
            orderEntity.getTableSales().clear();
            orderEntity.setCustomerSelected(false);
            orderEntity.setCustomerCardId("");
            orderEntity.setCustomerName("");
            orderEntity.setCustomerId("");
            return true;
        } else {
            return false;
        }
    }

    /**
     * The only method here that holds this instance's lock. It first collects the article id of
     * every sale named in errors, once per sale, and then either removes sales or, under GKS_PREF,
     * inserts negated copies.
     */
    public synchronized void removeOutOfStockSales(String orderId, List<ErrorCollection> errors) {
        OrderEntity orderEntity = this.findOrder(orderId);
        ArrayList<String> outOfStockIds = new ArrayList<String>();
        if (orderEntity != null) {
            TableSale tableSale;
            String outOfStockArticleId;
            if (orderEntity.getTableSales().size() > 0) {
                Iterator<TableSale> saleIterator = orderEntity.getTableSales().iterator();

                while (saleIterator.hasNext()) {
                    tableSale = saleIterator.next();
                    if (this.hasErrorForArticle(tableSale.getArticleId(), errors)) {
                        outOfStockIds.add(tableSale.getArticleId());
                    }
                }
            }
            // Each listed id removes the first sale whose article id contains it. Two failing
            // sales of one article put that id in the list twice, so both sales are removed.
            if (!Prefs.getBoolean("GKS_PREF")) {
                Iterator<String> iterator = outOfStockIds.iterator();
                while (iterator.hasNext()) {
                    outOfStockArticleId = iterator.next();
                    tableSale = (TableSale) CacheOrderManager.findSaleByArticle(Matchers.containsString(outOfStockArticleId), orderEntity.getTableSales());
                    if (tableSale != null) {
                        orderEntity.getTableSales().remove(tableSale);
                    }
                }
            } else {
                // Insert a negated copy right after the first sale of each out-of-stock article
                ArrayList<String> negatedIds = new ArrayList<String>();
                Iterator<String> iterator = outOfStockIds.iterator();
                while (iterator.hasNext()) {
                    outOfStockArticleId = iterator.next();
                    int idx = -1;
                    // Inserted copies sit after their source, so this scan still finds the
                    // original first sale of the article.
                    for (int index = 0; index < orderEntity.getTableSales().size(); ++index) {
                        if (outOfStockArticleId.equals(orderEntity.getTableSales().get(index).getArticleId())) {
                            idx = index;
                            break;
                        }
                    }
                    // negatedIds limits this to one negated copy per article, however often the
                    // article id is listed.
                    if (idx != -1 && !negatedIds.contains(outOfStockArticleId)) {
                        negatedIds.add(outOfStockArticleId);
                        tableSale = (TableSale) Utils.deepCopy(orderEntity.getTableSales().get(idx));
                        tableSale.makeAllQuantityNegative();
                        // The copy's id is the text of its insert index: a source at index 2 gives
                        // id "3", and the copy goes to index 3, right behind its source.
                        tableSale.setId(String.valueOf(idx + 1));
                        if (idx < orderEntity.getTableSales().size()) {
                            orderEntity.getTableSales().add(idx + 1, tableSale);
                        } else {
                            orderEntity.getTableSales().add(tableSale);
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes the first held entry that is equal by equals; does nothing when there is none.
     */
    public void removeHeldOrder(OrderEntity orderEntity) {
        if (this.heldOrders.contains(orderEntity)) {
            this.heldOrders.remove(orderEntity);
        }
    }

    /**
     * Removes the first held order with this id, if there is one.
     */
    public void removeHeldOrderById(String orderId) {
        OrderEntity heldOrder = this.findHeldOrder(orderId);
        if (heldOrder != null) {
            this.heldOrders.remove(heldOrder);
        }

    }

    /**
     * Sets every sale's alert flag to whether the sale requires a customer, overwriting any
     * earlier value of the flag.
     */
    public void updateCustomerAlerts(String orderId) {
        OrderEntity orderEntity = this.findOrder(orderId);
        if (orderEntity != null) {
            if (orderEntity.getTableSales().size() > 0) {
                Iterator<TableSale> saleIterator = orderEntity.getTableSales().iterator();

                while (saleIterator.hasNext()) {
                    TableSale ts = saleIterator.next();
                    if (ts.isCustomerMandatory()) {
                        ts.setShowAlert(true);
                    } else {
                        ts.setShowAlert(false);
                    }
                }
            }
        }
    }

    /**
     * Marks sales of failing articles as out of stock with an alert and clears the alert on the
     * others. outOfStock is only ever set to true here, so a sale marked earlier stays marked.
     */
    public void markOutOfStockSales(String orderId, List<ErrorCollection> errors) {
        OrderEntity orderEntity = this.findOrder(orderId);
        if (orderEntity != null) {
            if (orderEntity.getTableSales().size() > 0) {
                Iterator<TableSale> saleIterator = orderEntity.getTableSales().iterator();

                while (saleIterator.hasNext()) {
                    TableSale ts = saleIterator.next();
                    if (this.hasErrorForArticle(ts.getArticleId(), errors)) {
                        ts.setOutOfStock(true);
                        ts.setShowAlert(true);
                    } else {
                        ts.setShowAlert(false);
                    }
                }
            }
        }
    }

    /**
     * Replaces any order with the same id; the given object itself is stored and goes to the end
     * of the list.
     */
    public void putOrder(OrderEntity orderEntity) {
        if (this.hasOrder(orderEntity.getId())) {
            this.removeOrder(orderEntity.getId());
        }

        this.orders.add(orderEntity);
    }

    public static CacheOrderManager getInstance() {
        return instance;
    }

    /**
     * Returns the live list itself, so changes a caller makes alter the cache.
     */
    public ArrayList<OrderEntity> getHeldOrders() {
        return this.heldOrders;
    }

    public int getHeldOrderCount() {
        return this.heldOrders.size();
    }

    /**
     * For an unknown id findOrder returns null, and remove(null) leaves the list unchanged unless
     * the list holds a null.
     */
    public void removeOrder(String orderId) {
        this.orders.remove(this.findOrder(orderId));
    }

    static {
        instance = new CacheOrderManager();
    }

    /**
     * The constructor is public, so instances separate from the one getInstance returns can be
     * made; each starts empty with the counter at 1.
     */
    public CacheOrderManager() {
        this.orders = new ArrayList<>();
        this.heldOrders = new ArrayList<>();
        this.orderCounter = 1;
    }
}
