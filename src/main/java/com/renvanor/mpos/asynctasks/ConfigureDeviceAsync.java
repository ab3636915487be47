/*
 * Posts the configuration request off the UI thread, with an optional progress dialog, and reports
 * the parsed response to the handler.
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
 * Sends the device configuration request (params[0]). 11 carries the response, 12 reports that none arrived. A null context shows no progress.
 */
public class ConfigureDeviceAsync extends AsyncTask<Object, String, Object> {

    private final Context context;
    private final Handler handler;
    private CustomProgress progress;

    public ConfigureDeviceAsync(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A null context leaves progress null, which onPostExecute checks before dismissing.
        if (context != null) {
            progress = CustomProgress.show(context, LanguageManager.getInstance().getProcessing(), true, false, null);
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        String result = NetworkManager.getInstance().postWithLog(RequestType.CONFIGURE_DEVICE, params[0]);
        // The result flag is not inspected here, so a refused configuration still arrives as 11;
        // only a null parse gives 12.
        return ParseManager.parseResponse(RequestType.CONFIGURE_DEVICE, result);
    }

    @Override
    protected void onPostExecute(Object response) {
        super.onPostExecute(response);
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        // Message.obtain takes a pooled message with no target; sendMessage sets the target to
        // this handler.
        Message message = Message.obtain();
        message.what = response != null ? 11 : 12;
        message.obj = response;
        // A null handler means the outcome is dropped after the dialog closes.
        if (handler != null) {
            handler.sendMessage(message);
        }
    }
}
