/*
 * Mirrors a table as the server sends it in JSON, read through Gson. It holds identity, page,
 * split and main table fields, the employee and sales zone, int codes for status and type, two
 * flags and the TableSale lines. SectionTable reads it in its constructor and in updateInfo. There
 * it converts the codes to enums through getTableStatus and getTableType, and sums tableSale into
 * an amount.
 */
package com.renvanor.mpos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Table implements Serializable {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("pageId")
    private String pageId;

    @Expose
    @SerializedName("pageName")
    private String pageName;

    @Expose
    @SerializedName("mainTableId")
    private String mainTableId;

    @Expose
    @SerializedName("splitCode")
    private String splitCode;

    @Expose
    @SerializedName("employeeId")
    private String employeeId;

    @Expose
    @SerializedName("salesZoneId")
    private String salesZoneId;

    /**
     * Kept as the raw int code from the JSON, which is 0 when the key is missing. It is converted
     * to a TableStatus on every read.
     */
    @Expose
    @SerializedName("tableStatus")
    private int tableStatus;

    /**
     * Like tableStatus, this is an int code that is converted on each call to getTableType.
     */
    @Expose
    @SerializedName("tableType")
    private int tableType;

    @Expose
    @SerializedName("ticketPrinted")
    private boolean ticketPrinted;

    @Expose
    @SerializedName("expressTable")
    private boolean expressTable;

    /**
     * SectionTable iterates these lines to build its amount when asked to calculate it, and treats
     * a null list as no sales.
     */
    @Expose
    @SerializedName("tableSale")
    private List<TableSale> tableSale;

    public TableStatus getTableStatus() {
        return TableStatus.findByAbbr(tableStatus);
    }

    /**
     * Takes the raw code and not the enum, so callers must pass the same numbering the JSON uses.
     */
    public void setTableStatus(int tableStatus) {
        this.tableStatus = tableStatus;
    }

    public TableType getTableType() {
        return TableType.findByAbbr(tableType);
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

    public String getPageId() {
        return pageId;
    }

    public String getPageName() {
        return pageName;
    }

    public String getMainTableId() {
        return mainTableId;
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

    public String getSalesZoneId() {
        return salesZoneId;
    }

    public void setSalesZoneId(String salesZoneId) {
        this.salesZoneId = salesZoneId;
    }

    public boolean isTicketPrinted() {
        return ticketPrinted;
    }

    public boolean isExpressTable() {
        return expressTable;
    }

    public List<TableSale> getTableSale() {
        return tableSale;
    }

    public void setTableSale(List<TableSale> tableSale) {
        this.tableSale = tableSale;
    }
}
