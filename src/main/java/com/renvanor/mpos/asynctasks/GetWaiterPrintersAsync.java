package com.renvanor.mpos.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.renvanor.mpos.controls.CustomProgress;
import com.renvanor.mpos.entities.PrintingInstanceType;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.NetworkManager;

/**
 * Checks a printing agent by asking it for its waiter printers (GET on url, the agent address the
 * user entered followed by /GetWaiterPrinters). 57 carries the agent's reply, 58 reports that it
 * could not be reached. instanceType is the printing instance whose agent is being checked.
 */
public class GetWaiterPrintersAsync extends AsyncTask<Object, String, String> {

    private final Context context;
    private final Handler handler;
    private final String url;
    private CustomProgress progress;

    public GetWaiterPrintersAsync(Context context, Handler handler, String url, PrintingInstanceType instanceType) {
        this.context = context;
        this.handler = handler;
        this.url = url;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progress = CustomProgress.show(context, LanguageManager.getInstance().getConnecting(), true, false, null);
    }

    @Override
    protected String doInBackground(Object... params) {
        try {
            return NetworkManager.getInstance().getText(url);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (progress.isShowing()) {
            progress.dismiss();
        }
        Message message = Message.obtain();
        message.what = result != null ? 57 : 58;
        message.obj = result;
        if (handler != null) {
            handler.sendMessage(message);
        }
    }
}
