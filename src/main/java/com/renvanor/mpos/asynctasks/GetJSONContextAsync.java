/*
 * Runs the startup handshake on one background thread: a version check against the web service,
 * then the configuration load, with both posting the same params[0]. The result code is chosen in
 * doInBackground, where the replies are examined, and sent from onPostExecute on the UI thread.
 * The dialog is skipped entirely when no context is given, which is why the dismiss step tests it
 * for null.
 */
package com.renvanor.mpos.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.renvanor.mpos.controls.CustomProgress;
import com.renvanor.mpos.entities.reqres.GetWsdlVersionResponse;
import com.renvanor.mpos.entities.reqres.LoadConfigurationsResponse;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.NetworkManager;
import com.renvanor.mpos.managers.ParseManager;
import com.renvanor.mpos.managers.RequestType;
import com.renvanor.mpos.utils.Prefs;

/**
 * Checks the web service version, then loads the application configuration. params[0] is the
 * LoadConfigurationsRequest; its context also goes with the version request. 116 carries a
 * refused version response, 38 the configuration response, 100 a response without
 * configurations and 39 a failed request. A null context shows no progress.
 */
public class GetJSONContextAsync extends AsyncTask<Object, String, Object> {

    private final Context context;
    private final Handler handler;
    private CustomProgress progress;
    /**
     * Written on the worker thread and read in onPostExecute, which AsyncTask runs after
     * doInBackground has finished.
     */
    private int what;

    public GetJSONContextAsync(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (context != null) {
            progress = CustomProgress.show(context, LanguageManager.getInstance().getConnecting(), true, false, null);
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        String versionResult = NetworkManager.getInstance().postWithLog(RequestType.GET_WSDL_VERSION, params[0]);
        GetWsdlVersionResponse version = (GetWsdlVersionResponse) ParseManager.parseResponse(RequestType.GET_WSDL_VERSION, versionResult);
        // Only an explicit false stops the run here. A null version response or a null result flag
        // lets the configuration load go ahead, so a failed version check never blocks startup.
        if (version != null && Boolean.FALSE.equals(version.isResult())) {
            what = 116;
            return version;
        }
        // The version is stored only when one is present, so a missing value keeps whatever was
        // stored before.
        if (version != null && version.getVersion() != null) {
            Prefs.putEncryptedString("wsdl_version", version.getVersion());
        }
        String result = NetworkManager.getInstance().postWithLog(RequestType.GET_JSON_CONTEXT, params[0]);
        LoadConfigurationsResponse response = (LoadConfigurationsResponse) ParseManager.parseResponse(RequestType.GET_JSON_CONTEXT, result);
        // For example, a parsed reply whose configuration list is null sends 100 with the response
        // as obj, while a parse that gives null sends 39 with obj null.
        if (response == null) {
            what = 39;
        } else if (response.getApplicationConfigurations() == null) {
            what = 100;
        } else {
            what = 38;
        }
        return response;
    }

    @Override
    protected void onPostExecute(Object response) {
        super.onPostExecute(response);
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        Message message = Message.obtain();
        message.what = what;
        message.obj = response;
        if (handler != null) {
            handler.sendMessage(message);
        }
    }
}
