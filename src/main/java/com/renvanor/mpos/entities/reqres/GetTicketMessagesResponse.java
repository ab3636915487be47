/*
 * Reply to the ticket messages request, parsed into the common fields, the table id sent back and
 * a list of TicketMessage entries.
 */
package com.renvanor.mpos.entities.reqres;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.TicketMessage;

import java.util.ArrayList;

/**
 * tableId is the table id of the request, returned by the server.
 */
public class GetTicketMessagesResponse extends CommonResponse {

    @Expose
    @SerializedName("tableId")
    private String tableId;

    @Expose
    @SerializedName("ticketMessages")
    private ArrayList<TicketMessage> ticketMessages;

    public String getTableId() {
        return tableId;
    }

    /**
     * Null when "ticketMessages" is missing; an empty array in the reply gives an empty list
     * instead.
     */
    public ArrayList<TicketMessage> getTicketMessages() {
        return ticketMessages;
    }

    public static GetTicketMessagesResponse parse(String data) {
        return new Gson().fromJson(data, GetTicketMessagesResponse.class);
    }
}
