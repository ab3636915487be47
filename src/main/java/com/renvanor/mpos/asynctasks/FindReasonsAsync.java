/*
 * Loads a reason list on a background thread behind a loading dialog and passes the parsed reply
 * to the Handler. The dialog is created in onPreExecute and closed in onPostExecute, and only
 * after that is the message sent.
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
 * Loads the cancel reasons (params[0]). 131 carries the response; nothing is sent when none arrived.
 */
public class FindReasonsAsync extends AsyncTask<Object, String, Object> {

    private final Context context;
    private final Handler handler;
    private CustomProgress progress;

    public FindReasonsAsync(Context context, Handler handler) {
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
        String result = NetworkManager.getInstance().postWithLog(RequestType.FIND_REASONS, params[0]);
        return ParseManager.parseResponse(RequestType.FIND_REASONS, result);
    }

    @Override
    protected void onPostExecute(Object response) {
        super.onPostExecute(response);
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        // handler.obtainMessage fills both what and obj in one step. On a null response the
        // message is skipped entirely, so a waiting caller receives no signal that the load
        // failed.
        if (response != null && handler != null) {
            handler.sendMessage(handler.obtainMessage(131, response));
        }
    }
}
