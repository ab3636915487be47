/*
 * Builds one JSON request from the service context, the device id and the MAC id, and posts it on
 * a worker thread. The raw reply is the task result, and no onPostExecute uses it.
 */
package com.renvanor.mpos.asynctasks;

import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.managers.NetworkManager;
import com.renvanor.mpos.managers.RequestType;
import com.renvanor.mpos.utils.Utils;

/**
 * Registers this device with the configured back office after a successful configuration: the
 * service context, the device id and the MAC id. The reply is not used.
 */
public class SendInfoToPortalAsync extends AsyncTask<Object, String, String> {

    @Override
    protected String doInBackground(Object... params) {
        JsonObject request = new JsonObject();
        // Serialized and parsed back so the context nests as a JSON object, not as a string.
        request.add("context", JsonParser.parseString(NetworkManager.getInstance().toExposedJson(WaiterPadApplication.getServiceContext())));
        request.addProperty("deviceId", Utils.getDeviceId());
        request.addProperty("macId", Utils.getMacId());
        return NetworkManager.getInstance().postRawWithLog(RequestType.SEND_INFO_TO_PORTAL, request.toString());
    }
}
