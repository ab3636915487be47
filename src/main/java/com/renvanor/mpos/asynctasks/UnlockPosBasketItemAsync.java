/*
 * Releases server-side locks on basket items and then refreshes the local order state for one
 * order. doInBackground posts the list request passed as the first execute argument. If the server
 * reports the basket as locked, it stores the returned session id in the shared service context,
 * collects the lock tickets for each basket id and item type pair, and posts one unlock request.
 * It then reloads either the without-table sales or the sales zone status, keeping the order's
 * selected customer across the reload. onPreExecute shows a progress dialog, and onPostExecute
 * dismisses it before reporting the outcome to the handler as a Message.
 */
package com.renvanor.mpos.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.controls.CustomProgress;
import com.renvanor.mpos.entities.LockTicket;
import com.renvanor.mpos.entities.NonHorecaItemType;
import com.renvanor.mpos.entities.OrderEntity;
import com.renvanor.mpos.entities.ServiceContext;
import com.renvanor.mpos.entities.TableStatus;
import com.renvanor.mpos.entities.reqres.CommonRequest;
import com.renvanor.mpos.entities.reqres.GetSalesZoneStatusRequest;
import com.renvanor.mpos.entities.reqres.GetSalesZoneStatusResponse;
import com.renvanor.mpos.entities.reqres.ListLockPosBasketItemResponse;
import com.renvanor.mpos.entities.reqres.TableSalesWithoutTableReq;
import com.renvanor.mpos.entities.reqres.TableSalesWithoutTableResp;
import com.renvanor.mpos.entities.reqres.UnlockBasketItemRequest;
import com.renvanor.mpos.entities.reqres.UnlockPosBasketResponse;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.NetworkManager;
import com.renvanor.mpos.managers.OrderManager;
import com.renvanor.mpos.managers.ParseManager;
import com.renvanor.mpos.managers.RequestType;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class UnlockPosBasketItemAsync extends AsyncTask<Object, String, UnlockPosBasketResponse> {

    private Handler handler;
    private Context context;

    private CustomProgress progress;
    /**
     * Read in step with basketIds by index, so basketIds must hold at least as many entries as
     * this list.
     */
    private ArrayList<NonHorecaItemType> itemTypes;
    private ArrayList<String> basketIds;
    private String orderId;

    public UnlockPosBasketItemAsync(Context context, Handler handler, ArrayList<NonHorecaItemType> itemTypes,
                                    ArrayList<String> basketIds, String orderId) {
        this.handler = handler;
        this.context = context;
        this.itemTypes = itemTypes;
        this.basketIds = basketIds;
        this.orderId = orderId;
    }

    @Override
    protected UnlockPosBasketResponse doInBackground(Object... params) {
        // Only the first execute argument is used; it must be the request for listing locked
        // basket items.
        String result = NetworkManager.getInstance().postWithLog(RequestType.LIST_POS_BASKET_ITEMS, params[0]);
        ListLockPosBasketItemResponse response = (ListLockPosBasketItemResponse) ParseManager.parseResponse(RequestType.LIST_POS_BASKET_ITEMS, result);
        Utils.logDebug("List Lock Pos Resposne == " + result);
        // Everything below runs only when the listing parses and reports the basket as locked. A
        // null at any step of the chain, or an unlocked result, falls through to return null,
        // which onPostExecute reports with code 84.
        if (result != null && response != null && response.getResult() != null && response.getResult().getLockBasketResult() != null &&
                (response.getResult().getLockBasketResult().getIsLocked())) {
            // The session id from the listing replaces the one in the shared service context, so
            // the unlock request built next and later requests in the application carry it.
            WaiterPadApplication.getServiceContext().setSessionId(response.getResult().getSessionId());
            List<LockTicket> lockTickets = new ArrayList<>();
            // Pairs basketIds[i] with itemTypes[i] and gathers all matching tickets into one list,
            // skipping pairs that return null. If no pair matches, the unlock request is still
            // sent with an empty ticket list.
            for (int i = 0; i < itemTypes.size(); i++) {
                ArrayList<LockTicket> lockTicketIDs = response.getResult().getLockBasketResult().getLockTicketId(basketIds.get(i), itemTypes.get(i));
                if (lockTicketIDs != null)
                    lockTickets.addAll(lockTicketIDs);
            }
            UnlockBasketItemRequest unlockBasketItemRequest = new UnlockBasketItemRequest();
            unlockBasketItemRequest.setContext(WaiterPadApplication.getServiceContext());
            unlockBasketItemRequest.setLockTickets(lockTickets);
            result = NetworkManager.getInstance().postWithLog(RequestType.UNLOCK_BASKET_ITEM, unlockBasketItemRequest);
            // The unlock response is not inspected here; it is returned as is after the refresh
            // below, whatever the refresh produces.
            UnlockPosBasketResponse unlockPosBasketResponse = (UnlockPosBasketResponse) ParseManager.parseResponse(RequestType.UNLOCK_BASKET_ITEM, result);
            Utils.logDebug("Unlock POS basket Response : " + result);
            // The stored preference picks the refresh path: without-table sales, or the sales zone
            // status of this order's zone.
            if (Prefs.getBoolean("without_table_preference")) {
                TableSalesWithoutTableReq tableSalesWithoutTableReq = OrderManager.getInstance().createTableSalesWithoutTableRequest();
                String saleZoneResult = NetworkManager.getInstance().postWithLog(RequestType.TABLE_SALES_WITHOUT_TABLE, tableSalesWithoutTableReq);
                TableSalesWithoutTableResp tableSalesWithoutTableResp = (TableSalesWithoutTableResp) ParseManager.parseResponse(RequestType.TABLE_SALES_WITHOUT_TABLE, saleZoneResult);
                // The entity is read before and after the update. If the refresh leaves a
                // different entity under orderId, the customer chosen locally can then be copied
                // onto it.
                OrderEntity orderEntity = OrderManager.getInstance().getEntity(orderId);
                OrderManager.getInstance().updateWithoutTableSales(tableSalesWithoutTableResp, true);
                OrderEntity updatedOrderEntity = OrderManager.getInstance().getEntity(orderId);
                // Customer fields are copied only when the entity before the refresh had a
                // customer selected and an entity still exists afterwards.
                if (orderEntity != null && orderEntity.isCustomerSelected() && updatedOrderEntity != null) {
                    updatedOrderEntity.setCustomerCardId(orderEntity.getCustomerCardId());
                    updatedOrderEntity.setCustomerId(orderEntity.getCustomerId());
                    updatedOrderEntity.setCustomerName(orderEntity.getCustomerName());
                    updatedOrderEntity.setCustomerSelected(orderEntity.isCustomerSelected());

                }
            } else {
                GetSalesZoneStatusRequest request = OrderManager.getInstance().createSalesZoneStatusRequest(orderId);
                String saleZoneResult = NetworkManager.getInstance().postWithLog(RequestType.GET_SALES_ZONE_STATUS, request);
                GetSalesZoneStatusResponse response2 = (GetSalesZoneStatusResponse) ParseManager.parseResponse(RequestType.GET_SALES_ZONE_STATUS, saleZoneResult);
                // The same before-and-after snapshot as in the without-table path; the earlier
                // entity also supplies the coupon state checked below.
                OrderEntity orderEntity = OrderManager.getInstance().getEntity(orderId);
                OrderManager.getInstance().updateTablesFromStatus(response2, false);
                OrderEntity updatedOrderEntity = OrderManager.getInstance().getEntity(orderId);
                if (orderEntity != null && orderEntity.isCustomerSelected() && updatedOrderEntity != null) {
                    updatedOrderEntity.setCustomerCardId(orderEntity.getCustomerCardId());
                    updatedOrderEntity.setCustomerId(orderEntity.getCustomerId());
                    updatedOrderEntity.setCustomerName(orderEntity.getCustomerName());
                    updatedOrderEntity.setCustomerSelected(orderEntity.isCustomerSelected());

                }
                // The coupon is released when the order has vanished after the refresh or its
                // table is now AVAILABLE, and the order had a coupon before. The release uses the
                // session id recorded when the coupon was applied, not the session id set above.
                if ((updatedOrderEntity == null || updatedOrderEntity.getTableStatus() == TableStatus.AVAILABLE) && orderEntity != null && orderEntity.isCouponApplied()) {
                    releaseCoupon(orderEntity.getSessionIdUsedForCoupon());
                }
            }
            return unlockPosBasketResponse;
        } else {
            Utils.logDebug("No locked ticket found.");
        }

        return null;
    }

    /**
     * Builds a fresh ServiceContext from the coupon's session id plus the stored language, shop id
     * and web service password, then posts a coupon release. The parsed result is discarded, so a
     * failed release does not change what this task reports.
     */
    private void releaseCoupon(String sessionIdUsedForCoupon) {
        String selectedLanguage = Prefs.getEncryptedString("selected_language");
        ServiceContext serviceContext = new ServiceContext(sessionIdUsedForCoupon, selectedLanguage, Prefs.getEncryptedString("shopid"),
                Prefs.getEncryptedString("ws_password"));
        CommonRequest request = new CommonRequest(serviceContext);
        String discountLevelString = NetworkManager.getInstance().postWithLog(RequestType.COUPON_RELEASE, request);
        ParseManager.parseResponse(RequestType.COUPON_RELEASE, discountLevelString);

    }

    @Override
    protected void onPostExecute(UnlockPosBasketResponse unlockPosBasketResponse) {
        super.onPostExecute(unlockPosBasketResponse);
        if (progress.isShowing()) {
            progress.dismiss();
        }
        Message message = Message.obtain();
        // Code 85 is sent when a response exists and it either carries no unlock result or that
        // result is valid. Every other case sends code 84, including the null returned when no
        // lock was found. In both cases obj carries the response, which may be null.
        if (unlockPosBasketResponse != null && (unlockPosBasketResponse.getUnlockBasketItemsResult() == null || unlockPosBasketResponse.getUnlockBasketItemsResult().getIsValid())) {
            message.what = 85;
            message.obj = unlockPosBasketResponse;
        } else {
            message.what = 84;
            message.obj = unlockPosBasketResponse;
        }
        // With no handler, the only effects of finishing are the dismissed progress dialog and the
        // task counter call.
        if (handler != null) {
            handler.sendMessage(message);
        }
        Utils.onTaskFinished();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Paired with Utils.onTaskFinished at the end of onPostExecute, so the two calls bracket
        // the task's whole run.
        Utils.onTaskStarted();
        progress = CustomProgress.show(context, LanguageManager.getInstance().getProcessing(), true, false, null);

    }
}
