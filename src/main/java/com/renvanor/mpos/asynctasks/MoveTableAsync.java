/*
 * Posts the move and parses it directly with Gson. Only on a confirmed move does it continue with
 * three reloads on the worker thread: the sales zone overview into SectionManager, the target
 * table's status from params[2], and the source table's status from a request built for
 * sourceTableId. After those reloads, OrderManager's entity for the source table shows whether any
 * sales remain. That flag picks 41 over 40 in onPostExecute. A null response skips every reload
 * and sends 23.
 */
package com.renvanor.mpos.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.renvanor.mpos.controls.CustomProgress;
import com.renvanor.mpos.entities.OrderEntity;
import com.renvanor.mpos.entities.reqres.CommonResponse;
import com.renvanor.mpos.entities.reqres.GetSalesZoneOverviewResponse;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.NetworkManager;
import com.renvanor.mpos.managers.OrderManager;
import com.renvanor.mpos.managers.ParseManager;
import com.renvanor.mpos.managers.RequestType;
import com.renvanor.mpos.managers.SectionManager;
import com.renvanor.mpos.utils.Utils;

/**
 * Moves sales to another table. params are the MoveTableSalesRequest, the sales zone overview
 * request and the target table's status request; after a move the overview, the target and the
 * source table are reloaded. 40 carries the move response (moved, or refused); 41 reports a move
 * after which the source table still has sales; 23 a failed request.
 */
public class MoveTableAsync extends AsyncTask<Object, String, CommonResponse> {

    private final Context context;
    private final String sourceTableId;
    private final Handler handler;
    private CustomProgress progress;
    private boolean sourceStillUsed;

    public MoveTableAsync(Context context, String sourceTableId, Handler handler) {
        this.context = context;
        this.sourceTableId = sourceTableId;
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progress = CustomProgress.show(context, LanguageManager.getInstance().getProcessing(), true, false, null);
    }

    @Override
    protected CommonResponse doInBackground(Object... params) {
        String result = NetworkManager.getInstance().postWithLog(RequestType.MOVE_TABLE_SALES, params[0]);
        CommonResponse response;
        try {
            // Parsed with Gson rather than ParseManager. A null reply and malformed JSON both end
            // as a null response, and only the second is logged.
            response = result == null ? null : new Gson().fromJson(result, CommonResponse.class);
        } catch (RuntimeException e) {
            Utils.logError("Error In Parsing", e);
            response = null;
        }
        // A refused move, with a false or null result, returns here without any reload.
        // sourceStillUsed then keeps its default false, so the handler gets 40 carrying the
        // refusal.
        if (response == null || !Boolean.TRUE.equals(response.isResult())) {
            return response;
        }
        String overview = NetworkManager.getInstance().postQuietly(RequestType.GET_SALES_ZONE_OVERVIEW, params[1]);
        SectionManager.getInstance().updateFromOverview(
                (GetSalesZoneOverviewResponse) ParseManager.parseResponse(RequestType.GET_SALES_ZONE_OVERVIEW, overview), false);
        GetCurrentStatusAsync.refresh(params[2]);
        // The source table is refreshed last, just before its entity is read below, so the check
        // runs after the refresh call has returned.
        GetCurrentStatusAsync.refresh(OrderManager.getInstance().createSalesZoneStatusRequest(sourceTableId));
        OrderEntity source = OrderManager.getInstance().getEntity(sourceTableId);
        // Example: if the source table held two sales and one moved, one remains, so the flag is
        // true and 41 is sent. A source with no entity or no sales list gives false.
        sourceStillUsed = source != null && source.getTableSales() != null && !source.getTableSales().isEmpty();
        return response;
    }

    @Override
    protected void onPostExecute(CommonResponse response) {
        super.onPostExecute(response);
        if (progress.isShowing()) {
            progress.dismiss();
        }
        Message message = Message.obtain();
        if (response == null) {
            // message.obj stays null for 23, since there is no response to carry.
            message.what = 23;
        } else {
            message.what = sourceStillUsed ? 41 : 40;
            message.obj = response;
        }
        if (handler != null) {
            handler.sendMessage(message);
        }
    }
}
