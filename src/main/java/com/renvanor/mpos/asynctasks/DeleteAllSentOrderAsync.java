/*
 * Runs the deletion as a chain on the worker thread, each step gating the next: the optional send,
 * then the release of visit item locks, then the order reload. Any failure returns at once with
 * its code in what and skips the later steps. onPreExecute shows the progress dialog, and
 * onPostExecute closes it and forwards what and the returned object. nonHorecaItems and tableId
 * are fixed at construction and used by the release and the reload.
 */
package com.renvanor.mpos.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.controls.CustomProgress;
import com.renvanor.mpos.entities.LockTicket;
import com.renvanor.mpos.entities.NonHorecaItem;
import com.renvanor.mpos.entities.reqres.ListLockPosBasketItemRequest;
import com.renvanor.mpos.entities.reqres.ListLockPosBasketItemResponse;
import com.renvanor.mpos.entities.reqres.SendPosOrderResponse;
import com.renvanor.mpos.entities.reqres.UnlockBasketItemRequest;
import com.renvanor.mpos.entities.reqres.UnlockPosBasketResponse;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.NetworkManager;
import com.renvanor.mpos.managers.OrderManager;
import com.renvanor.mpos.managers.ParseManager;
import com.renvanor.mpos.managers.RequestType;

import java.util.ArrayList;
import java.util.List;

/**
 * Deletes the whole sent order of a table: params[1] (a SendPosOrderRequest, or null) zeroes the
 * regular lines, then the lock tickets of the visit items are released, looked up with params[0]
 * (the table's lock list request; built here when something else is passed). The order is then
 * reloaded, with params[2] when it is a refresh request. 95 reports the deleted order, 93 carries
 * a refused send response or null, 92 reports that the visit items could not be released.
 */
public class DeleteAllSentOrderAsync extends AsyncTask<Object, String, Object> {

    private final Context context;
    private final Handler handler;
    private final ArrayList<NonHorecaItem> nonHorecaItems;
    private final String tableId;
    private CustomProgress progress;
    /**
     * Set on every return path of doInBackground and read in onPostExecute.
     */
    private int what;

    public DeleteAllSentOrderAsync(Context context, Handler handler, ArrayList<NonHorecaItem> nonHorecaItems, String tableId) {
        this.context = context;
        this.handler = handler;
        this.nonHorecaItems = nonHorecaItems;
        this.tableId = tableId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progress = CustomProgress.show(context, LanguageManager.getInstance().getProcessing(), true, false, null);
    }

    @Override
    protected Object doInBackground(Object... params) {
        // params[1] is optional, so a call with a null or missing send request goes straight to
        // releasing visit items.
        if (params.length > 1 && params[1] != null) {
            String result = NetworkManager.getInstance().postWithLog(RequestType.SEND_POS_ORDER, params[1]);
            SendPosOrderResponse response = (SendPosOrderResponse) ParseManager.parseResponse(RequestType.SEND_POS_ORDER, result);
            // A refused send stops here, before any lock is touched, so the visit items stay
            // locked and the order is not reloaded.
            if (response == null || !Boolean.TRUE.equals(response.isResult())) {
                what = 93;
                return response;
            }
        }
        // With no visit items the release is skipped and counts as done.
        if (nonHorecaItems != null && !nonHorecaItems.isEmpty() && !releaseVisitItems(params[0])) {
            what = 92;
            return null;
        }
        // Reached only when every earlier step succeeded; both 95 and 92 carry obj null.
        GetCurrentStatusAsync.refresh(params.length > 2 ? params[2] : null, tableId);
        what = 95;
        return null;
    }

    /**
     * Returns true when the visit items end up unlocked or were never locked, and false when the
     * lock list or the unlock reply is missing or not valid.
     */
    private boolean releaseVisitItems(Object listRequest) {
        // Any other argument, null included, is replaced by a lock list request built for tableId.
        Object request = listRequest instanceof ListLockPosBasketItemRequest ? listRequest
                : OrderManager.getInstance().createListLockItemsRequest(tableId);
        String result = NetworkManager.getInstance().postWithLog(RequestType.LIST_POS_BASKET_ITEMS, request);
        ListLockPosBasketItemResponse list = (ListLockPosBasketItemResponse) ParseManager.parseResponse(RequestType.LIST_POS_BASKET_ITEMS, result);
        if (list == null || list.getResult() == null || list.getResult().getLockBasketResult() == null) {
            return false;
        }
        // An unlocked basket has no tickets to release, so no unlock request is sent.
        if (!list.getResult().getLockBasketResult().getIsLocked()) {
            return true;
        }
        // The unlock request takes the shared service context, so its session id is set from the
        // lock list first; this also changes the session for later requests that use that context.
        WaiterPadApplication.getServiceContext().setSessionId(list.getResult().getSessionId());
        List<LockTicket> tickets = new ArrayList<>();
        // The tickets of all visit items, looked up by each item's id and type, go out in one
        // unlock request.
        for (NonHorecaItem item : nonHorecaItems) {
            tickets.addAll(list.getResult().getLockBasketResult().getLockTicketId(item.getId(), item.getType()));
        }
        UnlockBasketItemRequest unlockRequest = new UnlockBasketItemRequest();
        unlockRequest.setContext(WaiterPadApplication.getServiceContext());
        unlockRequest.setLockTickets(tickets);
        result = NetworkManager.getInstance().postWithLog(RequestType.UNLOCK_BASKET_ITEM, unlockRequest);
        UnlockPosBasketResponse unlocked = (UnlockPosBasketResponse) ParseManager.parseResponse(RequestType.UNLOCK_BASKET_ITEM, result);
        // A reply without UnlockBasketItemsResult counts as success; otherwise IsValid must be
        // TRUE. For example, IsValid false makes doInBackground return null with what = 92.
        return unlocked != null && (unlocked.getUnlockBasketItemsResult() == null
                || Boolean.TRUE.equals(unlocked.getUnlockBasketItemsResult().getIsValid()));
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (progress.isShowing()) {
            progress.dismiss();
        }
        Message message = Message.obtain();
        message.what = what;
        message.obj = result;
        if (handler != null) {
            handler.sendMessage(message);
        }
    }
}
