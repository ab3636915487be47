/*
 * Chains two requests on one background thread, an exposition lookup and then the list of its
 * periods, and reports both to the Handler in a single message. The second request runs only after
 * the first has parsed to a non-null object. The dialog opened in onPreExecute stays up across
 * both requests and is closed in onPostExecute before the message is sent.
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
 * Loads an exposition (params[0]) and its periods (params[1]). 74 carries both responses as an
 * Object[] {exposition, periods}; 75 reports that either could not be loaded.
 */
public class FindExpositionAsync extends AsyncTask<Object, String, Object[]> {

    private final Context context;
    private final Handler handler;
    private CustomProgress progress;

    public FindExpositionAsync(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progress = CustomProgress.show(context, LanguageManager.getInstance().getLoading(), true, false, null);
    }

    @Override
    protected Object[] doInBackground(Object... params) {
        // params must hold at least two entries, but params[1] is read only once the first request
        // has succeeded.
        String result = NetworkManager.getInstance().postWithLog(RequestType.FIND_EXPOSITION, params[0]);
        Object exposition = ParseManager.parseResponse(RequestType.FIND_EXPOSITION, result);
        // Returning here skips the periods request. Both failure paths return null, so the handler
        // cannot tell which of the two requests failed.
        if (exposition == null) {
            return null;
        }
        result = NetworkManager.getInstance().postWithLog(RequestType.LIST_EXPOSITION_PERIODS, params[1]);
        Object periods = ParseManager.parseResponse(RequestType.LIST_EXPOSITION_PERIODS, result);
        return periods == null ? null : new Object[]{exposition, periods};
    }

    @Override
    protected void onPostExecute(Object[] responses) {
        super.onPostExecute(responses);
        if (progress.isShowing()) {
            progress.dismiss();
        }
        Message message = Message.obtain();
        message.what = responses != null ? 74 : 75;
        message.obj = responses;
        if (handler != null) {
            handler.sendMessage(message);
        }
    }
}
