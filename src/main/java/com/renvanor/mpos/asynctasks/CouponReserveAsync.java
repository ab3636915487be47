/*
 * Shows a progress dialog, posts the reservation request and parses the reply on the worker
 * thread, then closes the dialog and reports to the handler.
 */
package com.renvanor.mpos.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.renvanor.mpos.controls.CustomProgress;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.NetworkManager;
import com.renvanor.mpos.managers.ParseManager;
import com.renvanor.mpos.managers.RequestType;

/**
 * Reserves the calculated coupon codes of the basket (params[0]) for this session. 107 carries the response, 108 reports that none arrived.
 */
public class CouponReserveAsync extends AsyncTask<Object, String, Object> {

    private final Context context;
    private final Handler handler;
    private CustomProgress progress;

    public CouponReserveAsync(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progress = CustomProgress.show(context, LanguageManager.getInstance().getProcessing(), true, false, null);
    }

    @Override
    protected Object doInBackground(Object... params) {
        String result = NetworkManager.getInstance().postWithLog(RequestType.COUPON_RESERVE, params[0]);
        // No result flag is checked, so a refused reservation is still sent as 107; 108 comes only
        // when parsing gave null.
        return ParseManager.parseResponse(RequestType.COUPON_RESERVE, result);
    }

    @Override
    protected void onPostExecute(Object response) {
        super.onPostExecute(response);
        // Guarded against a null dialog, so a failed show does not stop the message from being
        // sent.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        Message message = Message.obtain();
        message.what = response != null ? 107 : 108;
        message.obj = response;
        // Without a handler the reservation outcome is dropped; nothing else keeps it.
        if (handler != null) {
            handler.sendMessage(message);
        }
    }
}
