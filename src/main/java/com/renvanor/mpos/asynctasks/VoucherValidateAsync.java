/*
 * Posts the voucher validation request passed as the first execute argument and parses the reply.
 * It then reports code 114 with the parsed object, or code 115 when parsing yields null, to the
 * handler. A loading dialog covers the call.
 */
package com.renvanor.mpos.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.renvanor.mpos.activities.VoucherCodeActivity;
import com.renvanor.mpos.controls.CustomProgress;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.NetworkManager;
import com.renvanor.mpos.managers.ParseManager;
import com.renvanor.mpos.managers.RequestType;

/**
 * This Async is used for validating the voucher
 */

public class VoucherValidateAsync extends AsyncTask<Object, String, Object> {


    private Context context;
    private Handler handler;
    private CustomProgress progress;

    public VoucherValidateAsync(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected Object doInBackground(Object... params) {
        String result = NetworkManager.getInstance().postWithLog(RequestType.VOUCHER_VALIDATE, params[0]);
        return ParseManager.parseResponse(RequestType.VOUCHER_VALIDATE, result);
    }

    @Override
    protected void onPostExecute(Object response) {
        super.onPostExecute(response);
        // The context is cast to VoucherCodeActivity, so this task must be created from that
        // activity. Dismissal is skipped while the activity is finishing.
        if (progress.isShowing() && !((VoucherCodeActivity) context).isFinishing()) {
            progress.dismiss();
        }
        Message message = Message.obtain();
        // Code 115 carries no obj; the receiver only learns that parsing yielded nothing.
        if (response == null) {
            message.what = 115;
        } else {
            message.what = 114;
            message.obj = response;
        }
        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progress = CustomProgress.show(context, LanguageManager.getInstance().getLoading(), true, false, null);
    }

}
