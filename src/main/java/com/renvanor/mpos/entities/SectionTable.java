/*
 * Builds the dashboard's table model from either a server Table or an OrderEntity. Identity and
 * page fields are copied once, while status, employee and ticket flag are refreshed through the
 * matching updateInfo overload. Both constructors call updateInfo and then cache trimmedName.
 * Later changes to name or mainTableName therefore need getGeneratedTrimmedName and setTrimmedName
 * again to show. makeTableAvailable clears only the per-order state and leaves identity and layout
 * in place.
 */
package com.renvanor.mpos.entities;

import java.io.Serializable;

/**
 * A table as the dashboard shows it: the server's Table plus the page it sits on, its display
 * names and the current order amount.
 */
public class SectionTable implements Serializable {

    private String id;
    private String name;
    private String description;
    /**
     * This is a cached display name. It is computed at construction and not refreshed by setName
     * or setMainTableName.
     */
    private String trimmedName;
    private String pageId;
    private String pageName;
    private String mainTableId;
    /**
     * No constructor fills this field, so trimmedName built at construction never carries the
     * "(main)" suffix. A caller that sets it must regenerate trimmedName afterwards.
     */
    private String mainTableName;
    private String splitCode;
    private String employeeId;
    private String salesZoneId;
    /**
     * Filled either by summing table sales or from the order total. See the constructors and
     * updateInfo(OrderEntity).
     */
    private double amount;
    /**
     * These defaults stay in place whenever the source status or type comes back null.
     */
    private TableStatus tableStatus = TableStatus.AVAILABLE;
    private TableType tableType = TableType.ORDINAL;
    private TableSort tableSort;
    private boolean ticketPrinted;
    private boolean expressTable;
    private String moveTableDisplayName;

    public SectionTable() {
    }

    /**
     * With calculateAmount the amount is the total of the table's sales; otherwise it starts at 0
     * and is set later from the order.
     */
    public SectionTable(Table table, boolean calculateAmount) {
        id = table.getId();
        name = table.getName();
        description = table.getDescription();
        pageId = table.getPageId();
        pageName = table.getPageName();
        mainTableId = table.getMainTableId();
        splitCode = table.getSplitCode();
        salesZoneId = table.getSalesZoneId();
        expressTable = table.isExpressTable();
        // The null check keeps the ORDINAL default when the source gives no type.
        if (table.getTableType() != null) {
            tableType = table.getTableType();
        }
        // updateInfo(Table) never touches amount, so the sale sum below starts from the field's
        // initial 0.
        updateInfo(table);
        // This runs after name is copied, since the trimmed name is derived from it.
        trimmedName = getGeneratedTrimmedName();
        if (calculateAmount && table.getTableSale() != null) {
            for (TableSale sale : table.getTableSale()) {
                // An article line without a rental line and with a unit price counts quantity
                // times unit price. Any other line counts its stored amount, and a line with
                // neither adds nothing. Example: quantity 3 at 2.0 adds 6.0, and a rental line
                // with amount 15.0 adds 15.0, giving 21.0.
                if (sale.getArticleId() != null && sale.getRentalLineId() == null && sale.getUnitPrice() != null) {
                    amount += sale.getQuantity() * sale.getUnitPrice();
                } else if (sale.getAmount() != null) {
                    amount += sale.getAmount();
                }
            }
        }
    }

    /**
     * Only id, name, type and the order-driven fields are copied here. Description, page, main
     * table, split code and sales zone stay null.
     */
    public SectionTable(OrderEntity order) {
        id = order.getId();
        name = order.getName();
        if (order.getTableType() != null) {
            tableType = order.getTableType();
        }
        updateInfo(order);
        trimmedName = getGeneratedTrimmedName();
    }

    /**
     * This overload refreshes mainTableId as well, so a table joined or released since
     * construction reports its current main table id. It leaves amount untouched.
     */
    public void updateInfo(Table table) {
        if (table.getTableStatus() != null) {
            tableStatus = table.getTableStatus();
        }
        employeeId = table.getEmployeeId();
        ticketPrinted = table.isTicketPrinted();
        mainTableId = table.getMainTableId();
    }

    public void updateInfo(OrderEntity order) {
        if (order.getTableStatus() != null) {
            tableStatus = order.getTableStatus();
        }
        // Employee and ticket flag are overwritten even when the order gives null or false. A null
        // order total resets amount to 0.
        employeeId = order.getEmployeeId();
        ticketPrinted = order.isTicketPrinted();
        amount = order.getTotalAmount() != null ? order.getTotalAmount() : 0;
    }

    /**
     * Clears the order state but keeps id, name, page, main table and trimmedName, so the same
     * object can be reused for the next guests.
     */
    public void makeTableAvailable() {
        tableStatus = TableStatus.AVAILABLE;
        employeeId = null;
        ticketPrinted = false;
        amount = 0;
    }

    /**
     * The name without leading zeros in its numeric parts ("007" gives "7", "012/B" gives "12/B").
     * A table joined into another one shows the main table after it: "5 (12)".
     */
    public String getGeneratedTrimmedName() {
        // A null name returns an empty string, even when mainTableName is set.
        if (name == null) {
            return "";
        }
        String trimmed = trimNumbers(name);
        // The suffix is added only for ORDINAL tables, so other table types show only their own
        // trimmed name.
        if (mainTableName != null && tableType == TableType.ORDINAL) {
            trimmed = trimmed + " (" + trimNumbers(mainTableName) + ")";
        }
        return trimmed;
    }

    private static String trimNumbers(String value) {
        StringBuilder result = new StringBuilder();
        // The limit of -1 keeps trailing empty parts, so "12/" comes back as "12/" and not "12".
        String[] parts = value.split("/", -1);
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                result.append('/');
            }
            // Only parts made entirely of digits are trimmed, so "012B" stays as it is. The
            // lookahead keeps the last digit, so "000" becomes "0" rather than an empty string.
            result.append(parts[i].matches("\\d+") ? parts[i].replaceFirst("^0+(?=\\d)", "") : parts[i]);
        }
        return result.toString();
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

    public String getDescription() {
        return description;
    }

    public String getTrimmedName() {
        return trimmedName;
    }

    public void setTrimmedName(String trimmedName) {
        this.trimmedName = trimmedName;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getMainTableId() {
        return mainTableId;
    }

    public void setMainTableId(String mainTableId) {
        this.mainTableId = mainTableId;
    }

    public void setMainTableName(String mainTableName) {
        this.mainTableName = mainTableName;
    }

    public String getSplitCode() {
        return splitCode;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public void setSalesZoneId(String salesZoneId) {
        this.salesZoneId = salesZoneId;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public TableStatus getTableStatus() {
        return tableStatus;
    }

    public void setTableStatus(TableStatus tableStatus) {
        this.tableStatus = tableStatus;
    }

    public TableType getTableType() {
        return tableType;
    }

    public void setTableType(TableType tableType) {
        this.tableType = tableType;
    }

    public TableSort getTableSort() {
        return tableSort;
    }

    public void setTableSort(TableSort tableSort) {
        this.tableSort = tableSort;
    }

    public boolean isTicketPrinted() {
        return ticketPrinted;
    }

    public void setTicketPrinted(boolean ticketPrinted) {
        this.ticketPrinted = ticketPrinted;
    }

    public boolean isExpressTable() {
        return expressTable;
    }

    public String getMoveTableDisplayName() {
        return moveTableDisplayName;
    }

    public void setMoveTableDisplayName(String moveTableDisplayName) {
        this.moveTableDisplayName = moveTableDisplayName;
    }
}
