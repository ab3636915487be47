/*
 * Probes a printing agent with a plain GET. onPreExecute shows a connecting dialog. doInBackground
 * fetches url and reads the body as a JSON array of TicketPrinter. onPostExecute closes the dialog
 * and picks 57 or 58. Every failure to reach the agent or to parse its body collapses to a null
 * result, so the handler sees only two outcomes.
 */
package com.renvanor.mpos.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.renvanor.mpos.controls.CustomProgress;
import com.renvanor.mpos.entities.TicketPrinter;
import com.renvanor.mpos.entities.PrintingInstanceType;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.NetworkManager;

/**
 * Checks a printing agent by asking it for its waiter printers (GET on url, the agent address the
 * user entered followed by /GetWaiterPrinters). 57 carries the agent's printers, 58 reports that it
 * could not be reached or did not answer with its printers. instanceType is the printing instance
 * whose agent is being checked.
 */
public class GetWaiterPrintersAsync extends AsyncTask<Object, String, TicketPrinter[]> {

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
        // The dialog is always created here. onPostExecute relies on that when it dismisses
        // without a null check.
        progress = CustomProgress.show(context, LanguageManager.getInstance().getConnecting(), true, false, null);
    }

    @Override
    protected TicketPrinter[] doInBackground(Object... params) {
        try {
            String reply = NetworkManager.getInstance().getText(url);
            return reply == null ? null : new Gson().fromJson(reply, TicketPrinter[].class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(TicketPrinter[] result) {
        super.onPostExecute(result);
        if (progress.isShowing()) {
            progress.dismiss();
        }
        Message message = Message.obtain();
        // An empty JSON array parses to a zero-length array, not null. So a reachable agent with
        // no printers still gives 57 with an empty array.
        message.what = result != null ? 57 : 58;
        message.obj = result;
        if (handler != null) {
            handler.sendMessage(message);
        }
    }
}
