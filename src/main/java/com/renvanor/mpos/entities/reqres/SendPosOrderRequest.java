/*
 * Order send request: the constructor sets the context, API version, point of sale, employee,
 * sales zone, the table sales and the table id. setTableId replaces the table id afterwards.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.ServiceContext;
import com.renvanor.mpos.entities.TableSale;

import java.util.List;

public class SendPosOrderRequest extends CommonRequest {

    @Expose
    @SerializedName("apiVersion")
    private String apiVersion;

    @Expose
    @SerializedName("pointOfSaleId")
    private String pointOfSaleId;

    @Expose
    @SerializedName("employeeId")
    private String employeeId;

    @Expose
    @SerializedName("salesZoneId")
    private String salesZoneId;

    @Expose
    @SerializedName("tableSales")
    private List<TableSale> tableSales;

    @Expose
    @SerializedName("tableId")
    private String tableId;

    public SendPosOrderRequest(ServiceContext context, String apiVersion, String pointOfSaleId,
            String employeeId, String salesZoneId, List<TableSale> tableSales, String tableId) {
        this.context = context;
        this.apiVersion = apiVersion;
        this.pointOfSaleId = pointOfSaleId;
        this.employeeId = employeeId;
        this.salesZoneId = salesZoneId;
        this.tableSales = tableSales;
        this.tableId = tableId;
    }

    /**
     * Returns the list held by the request, so changing it changes what the request carries.
     */
    public List<TableSale> getTableSales() {
        return tableSales;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }
}
