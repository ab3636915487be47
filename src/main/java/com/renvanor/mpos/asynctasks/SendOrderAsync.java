/*
 * Posts an order and builds a SendOrderEntity that always goes back to the handler. On success it
 * reloads the table, updates local order state, may mark the table occupied, and then prints the
 * newly added lines by the send order setting. doInBackground leaves the message code in what, and
 * the ticket bytes in printBytes for direct printing. onPostExecute picks the message object from
 * these on the main thread.
 */
package com.renvanor.mpos.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quavarel.order.OrderOperationType;
import com.renvanor.mpos.controls.CustomProgress;
import com.renvanor.mpos.entities.SendOrderEntity;
import com.renvanor.mpos.entities.TableSale;
import com.renvanor.mpos.entities.TableStatus;
import com.renvanor.mpos.entities.reqres.PrintDataResponse;
import com.renvanor.mpos.entities.reqres.PrintTicketRequest;
import com.renvanor.mpos.entities.reqres.SendPosOrderRequest;
import com.renvanor.mpos.entities.reqres.SendPosOrderResponse;
import com.renvanor.mpos.managers.CacheOrderManager;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.NetworkManager;
import com.renvanor.mpos.managers.OrderManager;
import com.renvanor.mpos.managers.ParseManager;
import com.renvanor.mpos.managers.RequestType;
import com.renvanor.mpos.managers.SectionManager;
import com.renvanor.mpos.utils.Prefs;

/**
 * Sends order lines (params[0], a SendPosOrderRequest) and prints the order ticket as set for
 * send order printing. params[1] is either the kitchen/bar print data of the table (a String),
 * which travels back in the result, or the request that reloads the order afterwards (the order is
 * reloaded either way).
 * fromUnsentBasket then also merges the reply into the stored order and empties the unsent one; with
 * needRecalculate the result is marked SEND_ORDER_RECALCULATE. Codes, each with a
 * SendOrderEntity: 7 no reply, 66 refused, 10 sent without printing, 31 sent and printed by the
 * agent, 30 sent but not printed; 48 carries the ticket bytes for direct printing.
 */
public class SendOrderAsync extends AsyncTask<Object, String, SendOrderEntity> {

    private final Context context;
    private final Handler handler;
    private final String tableId;
    private final boolean fromUnsentBasket;
    /**
     * Changes only the operation type stored on the entity; the branching below still uses
     * operationType.
     */
    private final boolean needRecalculate;
    private final OrderOperationType operationType;
    /**
     * When set, the table is marked OCCUPIED after a successful send.
     */
    private final boolean updateTableStatus;
    private CustomProgress progress;
    private int what;
    /**
     * Set only on the direct printing path. onPostExecute sends it in place of the entity only
     * under 48.
     */
    private byte[] printBytes;

    public SendOrderAsync(Context context, Handler handler, String tableId, boolean fromUnsentBasket,
                          boolean needRecalculate, OrderOperationType operationType, boolean updateTableStatus) {
        this.context = context;
        this.handler = handler;
        this.tableId = tableId;
        this.fromUnsentBasket = fromUnsentBasket;
        this.needRecalculate = needRecalculate;
        this.operationType = operationType;
        this.updateTableStatus = updateTableStatus;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Progress appears only when a handler will be told the outcome; a send without a handler
        // runs without it.
        if (handler != null) {
            progress = CustomProgress.show(context, LanguageManager.getInstance().getProcessing(), true, false, null);
        }
    }

    @Override
    protected SendOrderEntity doInBackground(Object... params) {
        SendPosOrderRequest request = (SendPosOrderRequest) params[0];
        // params[1] is optional, and only its type decides how it is used.
        Object extra = params.length > 1 ? params[1] : null;
        String result = NetworkManager.getInstance().postWithLog(RequestType.SEND_POS_ORDER, request);
        SendPosOrderResponse response = (SendPosOrderResponse) ParseManager.parseResponse(RequestType.SEND_POS_ORDER, result);

        SendOrderEntity entity = new SendOrderEntity();
        entity.setSendPosOrderResponse(response);
        entity.setOrderOperationType(needRecalculate ? OrderOperationType.SEND_ORDER_RECALCULATE : operationType);
        if (request.getTableSales() != null && !request.getTableSales().isEmpty()) {
            // The first line's description names the item, for example in the handler's message
            // text.
            entity.setItemName(request.getTableSales().get(0).getDescription());
        }
        // A String is kept as printing data. Any other value is only passed to the table reload
        // below.
        if (extra instanceof String) {
            entity.setPrintingData((String) extra);
        }
        // The entity is returned even on failure, so the handler still gets the operation type,
        // item name and printing data.
        if (response == null) {
            what = 7;
            return entity;
        }
        if (!Boolean.TRUE.equals(response.isResult())) {
            what = 66;
            return entity;
        }
        // The new lines are taken from the response before the reload and merge below run.
        entity.setNewlyAddedItems(OrderManager.getInstance().getNewSalesFromResponse(response));
        GetCurrentStatusAsync.refresh(extra, tableId);
        // Merging from the unsent basket takes precedence. The GKS cached lines are cleared only
        // when the basket was not unsent and the request is balanced.
        if (fromUnsentBasket) {
            OrderManager.getInstance().mergeSendResponse(response);
        } else if (operationType == OrderOperationType.SEND_ORDER_GKS && OrderManager.getInstance().isBalanced(request)) {
            // The cleared GKS unsent basket (each line with its counter-entry) is now registered.
            CacheOrderManager.getInstance().clearOrderSales(tableId);
        }
        // Runs on every successful send, whichever branch above ran.
        OrderManager.getInstance().copyCustomerFromSavedOrder(tableId);
        if (updateTableStatus) {
            SectionManager.getInstance().setTableStatus(tableId, TableStatus.OCCUPIED);
        }

        String printing = Prefs.getEncryptedString("printing_pref_so");
        if ("direct_printing_so".equals(printing) || "dispatcher_printing_so".equals(printing)) {
            JsonObject printRequest = PrintAsynTask.printDataRequest(tableId);
            JsonArray saleIds = new JsonArray();
            for (TableSale sale : entity.getNewlyAddedItems()) {
                saleIds.add(sale.getId());
            }
            // The print request lists only the ids of the sales just added by this send.
            printRequest.add("tableSaleIds", saleIds);
            PrintDataResponse printData = PrintAsynTask.fetchPrintData(RequestType.GET_SEND_ORDER_DATA, printRequest);
            boolean hasData = printData != null && Boolean.TRUE.equals(printData.isResult());
            if ("direct_printing_so".equals(printing)) {
                printBytes = hasData ? PrintAsynTask.toBytes(printData.getPrintData()) : null;
                // No data, or bytes that come back null, falls back to 30 with the entity.
                what = printBytes != null ? 48 : 30;
            } else {
                // Short-circuits: without data the agent is not called, and the result is 30.
                boolean printed = hasData && PrintAsynTask.isPrinted(
                        PrintAsynTask.print("printing_url_so", new PrintTicketRequest(printData.getPrintData())));
                what = printed ? 31 : 30;
            }
        } else {
            // Any other setting means the order was sent and no ticket is printed.
            what = 10;
        }
        return entity;
    }

    @Override
    protected void onPostExecute(SendOrderEntity entity) {
        super.onPostExecute(entity);
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        Message message = Message.obtain();
        message.what = what;
        // Under 48 the handler gets the raw bytes in place of the entity; every other code carries
        // the entity.
        message.obj = what == 48 ? printBytes : entity;
        if (handler != null) {
            handler.sendMessage(message);
        }
    }
}
