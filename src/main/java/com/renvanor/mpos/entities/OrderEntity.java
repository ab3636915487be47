/*
 * Keeps the working state of one table order: table identity and status, its sale lines, the
 * total, the selected customer, and the coupons and vouchers applied. It is built either empty or
 * from a Table, copying the table's fields and sale lines into a fresh list. Sale lines, coupon
 * codes and voucher codes are exposed as live collections, so a caller that changes what a getter
 * returns changes the order itself. It implements Serializable but carries no Gson annotations.
 */
package com.renvanor.mpos.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderEntity implements Serializable {

    private String id;

    private String name;

    private String employeeId;

    private String salesZoneId;

    private TableStatus tableStatus;

    private TableType tableType;

    private boolean ticketPrinted;

    /**
     * Every constructor initializes this list, but setTableSales can replace it with the caller's
     * list or with null.
     */
    private List<TableSale> tableSales;

    /**
     * Boxed, so it is null until setTotalAmount is called.
     */
    private Double totalAmount;

    private long dateTime;

    private boolean customerSelected;

    private String customerId;

    private String customerName;

    private String customerCardId;

    private String kitchenBarPrintData;

    private String transactionReference;

    /**
     * Created by the constructor and never replaced, since there is no setter, so clearCouponCodes
     * and getCouponCodes never meet null.
     */
    private List<String> couponCodes;

    private boolean couponApplied;

    /**
     * Stays null until the first addVoucherCode or setVoucherCodes call, so readers must allow for
     * null, as isVoucherCodePresent does.
     */
    private HashMap<String, String> voucherCodes;

    private boolean voucherCodeApplied;

    private String sessionIdUsedForCoupon;

    public OrderEntity() {
        tableSales = new ArrayList<>();
        couponCodes = new ArrayList<>();
    }

    /**
     * Copies the table's fields. The sale list is a new ArrayList, so adding or removing lines
     * here leaves the table's own list alone, but the TableSale objects are shared. A table with a
     * null sale list gives an order with no lines.
     */
    public OrderEntity(Table table) {
        this();
        id = table.getId();
        name = table.getName();
        employeeId = table.getEmployeeId();
        salesZoneId = table.getSalesZoneId();
        tableStatus = table.getTableStatus();
        tableType = table.getTableType();
        ticketPrinted = table.isTicketPrinted();
        if (table.getTableSale() != null) {
            tableSales.addAll(table.getTableSale());
        }
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public TableType getTableType() {
        return tableType;
    }

    public boolean isTicketPrinted() {
        return ticketPrinted;
    }

    /**
     * Stores the given list itself rather than a copy, so later changes made by the caller show up
     * in this order.
     */
    public void setTableSales(List<TableSale> tableSales) {
        this.tableSales = tableSales;
    }

    /**
     * Removes by position; an index outside 0 to size-1 throws IndexOutOfBoundsException.
     */
    public void removeTableSalesItem(int index) {
        tableSales.remove(index);
    }

    /**
     * Quantity of each sale line, keyed by sale id.
     */
    public HashMap<String, Integer> getAllItemsQuantity() {
        // If two lines share an id, the later one wins: lines A×2 then A×3 give {A=3}.
        HashMap<String, Integer> quantities = new HashMap<>();
        for (TableSale sale : tableSales) {
            quantities.put(sale.getId(), sale.getQuantity());
        }
        return quantities;
    }

    public void clearCouponCodes() {
        couponCodes.clear();
    }

    /**
     * Maps the voucher code to the id of the sale it was redeemed for.
     */
    public void addVoucherCode(String voucherCode, String tableSaleId) {
        // Creates the map lazily. Adding the same code again replaces the stored sale id instead
        // of adding a second entry.
        if (voucherCodes == null) {
            voucherCodes = new HashMap<>();
        }
        voucherCodes.put(voucherCode, tableSaleId);
    }

    public boolean isVoucherCodePresent(String voucherCode) {
        // Null-safe: this returns false before any voucher has been added.
        return voucherCodes != null && voucherCodes.containsKey(voucherCode);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public void setSalesZoneId(String salesZoneId) {
        this.salesZoneId = salesZoneId;
    }

    public TableStatus getTableStatus() {
        return tableStatus;
    }

    public void setTableStatus(TableStatus tableStatus) {
        this.tableStatus = tableStatus;
    }

    public void setTableType(TableType tableType) {
        this.tableType = tableType;
    }

    public void setTicketPrinted(boolean ticketPrinted) {
        this.ticketPrinted = ticketPrinted;
    }

    /**
     * Returns the live list, so adding or removing through it changes this order.
     */
    public List<TableSale> getTableSales() {
        return tableSales;
    }

    public Double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(Double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public boolean isCustomerSelected() {
        return customerSelected;
    }

    public void setCustomerSelected(boolean customerSelected) {
        this.customerSelected = customerSelected;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerCardId() {
        return customerCardId;
    }

    public void setCustomerCardId(String customerCardId) {
        this.customerCardId = customerCardId;
    }

    public String getKitchenBarPrintData() {
        return kitchenBarPrintData;
    }

    public void setKitchenBarPrintData(String kitchenBarPrintData) {
        this.kitchenBarPrintData = kitchenBarPrintData;
    }

    public String getTransactionReference() {
        return transactionReference;
    }

    public void setTransactionReference(String transactionReference) {
        this.transactionReference = transactionReference;
    }

    public List<String> getCouponCodes() {
        return couponCodes;
    }

    public boolean isCouponApplied() {
        return couponApplied;
    }

    public void setCouponApplied(boolean couponApplied) {
        this.couponApplied = couponApplied;
    }

    /**
     * Returns the live map, or null if no voucher has been added or set.
     */
    public HashMap<String, String> getVoucherCodes() {
        return voucherCodes;
    }

    public void setVoucherCodes(HashMap<String, String> voucherCodes) {
        this.voucherCodes = voucherCodes;
    }

    public boolean isVoucherCodeApplied() {
        return voucherCodeApplied;
    }

    public void setVoucherCodeApplied(boolean voucherCodeApplied) {
        this.voucherCodeApplied = voucherCodeApplied;
    }

    public String getSessionIdUsedForCoupon() {
        return sessionIdUsedForCoupon;
    }

    public void setSessionIdUsedForCoupon(String sessionIdUsedForCoupon) {
        this.sessionIdUsedForCoupon = sessionIdUsedForCoupon;
    }
}
