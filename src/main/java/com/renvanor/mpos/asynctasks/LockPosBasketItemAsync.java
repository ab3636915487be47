/*
 * Posts the lock request and decides on the worker thread whether the lock took hold. If it did,
 * the order's current status is refreshed before the UI is told. The decision is kept in the
 * locked field, which onPostExecute reads to pick 77 or 76. So the message code always matches
 * whether the refresh was started. The response goes along in both cases.
 */
package com.renvanor.mpos.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.renvanor.mpos.controls.CustomProgress;
import com.renvanor.mpos.entities.reqres.LockPosBasketResponse;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.NetworkManager;
import com.renvanor.mpos.managers.ParseManager;
import com.renvanor.mpos.managers.RequestType;

/**
 * Locks the visit booking (params[0], a LockPosBasketItemsReq) in the order's basket, then
 * reloads the order, with params[1] when it is a refresh request. 77 carries a response with the
 * locked basket items, 76 a refused response or null.
 */
public class LockPosBasketItemAsync extends AsyncTask<Object, String, LockPosBasketResponse> {

    private final Context context;
    private final Handler handler;
    private final String orderId;
    private CustomProgress progress;
    private boolean locked;

    public LockPosBasketItemAsync(Context context, Handler handler, String orderId) {
        this.context = context;
        this.handler = handler;
        this.orderId = orderId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progress = CustomProgress.show(context, LanguageManager.getInstance().getProcessing(), true, false, null);
    }

    @Override
    protected LockPosBasketResponse doInBackground(Object... params) {
        String result = NetworkManager.getInstance().postWithLog(RequestType.LOCK_POS_BASKET_ITEMS, params[0]);
        LockPosBasketResponse response = (LockPosBasketResponse) ParseManager.parseResponse(RequestType.LOCK_POS_BASKET_ITEMS, result);
        // Locked needs four things: a parsed response, a true result flag, a lockBasketResult, and
        // at least one basket item in it. A true result with an empty item list still counts as
        // refused and gives 76.
        locked = response != null && Boolean.TRUE.equals(response.isResult()) && response.getLockBasketResult() != null
                && response.getLockBasketResult().getBasketItems() != null
                && !response.getLockBasketResult().getBasketItems().isEmpty();
        if (locked) {
            // params[1] is optional. With a single param, the refresh receives null in its place,
            // still together with orderId.
            GetCurrentStatusAsync.refresh(params.length > 1 ? params[1] : null, orderId);
        }
        return response;
    }

    @Override
    protected void onPostExecute(LockPosBasketResponse response) {
        super.onPostExecute(response);
        if (progress.isShowing()) {
            progress.dismiss();
        }
        Message message = Message.obtain();
        // The response travels with 76 too, so the handler can read the server's refusal. It is
        // null only when nothing was parsed.
        message.what = locked ? 77 : 76;
        message.obj = response;
        if (handler != null) {
            handler.sendMessage(message);
        }
    }
}
