/*
 * Shows a loading dialog, posts the wallet lookup on the worker thread and parses the reply, then
 * closes the dialog and reports to the handler.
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
 * Loads a digital wallet by card number (params[0]). 119 carries the response, 120 reports that none arrived.
 */
public class DigitalWalletAsync extends AsyncTask<Object, String, Object> {

    private final Context context;
    private final Handler handler;
    private CustomProgress progress;

    public DigitalWalletAsync(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progress = CustomProgress.show(context, LanguageManager.getInstance().getLoading(), true, false, null);
    }

    @Override
    protected Object doInBackground(Object... params) {
        String result = NetworkManager.getInstance().postWithLog(RequestType.GET_DIGITAL_WALLET, params[0]);
        // The reply is returned as parsed, without checking whether a wallet was found, so that
        // decision stays with the handler.
        return ParseManager.parseResponse(RequestType.GET_DIGITAL_WALLET, result);
    }

    @Override
    protected void onPostExecute(Object response) {
        super.onPostExecute(response);
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        Message message = Message.obtain();
        // Only a null parse gives 120; any parsed reply, refused or not, gives 119 with the
        // response as obj.
        message.what = response != null ? 119 : 120;
        message.obj = response;
        // Without a handler the lookup result is dropped.
        if (handler != null) {
            handler.sendMessage(message);
        }
    }
}
