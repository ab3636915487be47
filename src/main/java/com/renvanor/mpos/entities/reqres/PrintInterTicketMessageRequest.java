/*
 * Request to print a message between tickets for a table: the constructor sets the context, table
 * id, message code and message text.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.ServiceContext;

public class PrintInterTicketMessageRequest extends CommonRequest {

    @Expose
    @SerializedName("tableId")
    private String tableId;

    @Expose
    @SerializedName("ticketMessageCode")
    private String ticketMessageCode;

    @Expose
    @SerializedName("ticketMessageText")
    private String ticketMessageText;

    public PrintInterTicketMessageRequest(ServiceContext context, String tableId,
            String ticketMessageCode, String ticketMessageText) {
        this.context = context;
        this.tableId = tableId;
        this.ticketMessageCode = ticketMessageCode;
        this.ticketMessageText = ticketMessageText;
    }

    /**
     * The table id is the only field that can be read back from the request.
     */
    public String getTableId() {
        return tableId;
    }
}
