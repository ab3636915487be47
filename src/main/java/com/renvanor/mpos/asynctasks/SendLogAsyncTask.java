/*
 * Reads the whole log stream into a string, wraps it in a JSON request with the service context
 * and the device id, posts it and parses the LogResponse. The stream is closed by
 * try-with-resources whether or not reading succeeds, so each task needs a fresh stream. The
 * progress exists only when showProgress is set, and the handler is notified only when one is
 * given.
 */
package com.renvanor.mpos.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.controls.CustomProgress;
import com.renvanor.mpos.entities.reqres.LogResponse;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.NetworkManager;
import com.renvanor.mpos.managers.ParseManager;
import com.renvanor.mpos.managers.RequestType;
import com.renvanor.mpos.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Uploads the log file read from logStream, with the service context and the device id. When a
 * handler is given, 17 carries the LogResponse, or null when the upload failed.
 */
public class SendLogAsyncTask extends AsyncTask<Object, String, LogResponse> {

    private final Context context;
    private final InputStream logStream;
    private final Handler handler;
    /**
     * When false, progress stays null, which is why onPostExecute checks it for null.
     */
    private final boolean showProgress;
    private CustomProgress progress;

    public SendLogAsyncTask(Context context, InputStream logStream, Handler handler, boolean showProgress) {
        this.context = context;
        this.logStream = logStream;
        this.handler = handler;
        this.showProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showProgress) {
            progress = CustomProgress.show(context, LanguageManager.getInstance().getUploading(), true, false, null);
        }
    }

    @Override
    protected LogResponse doInBackground(Object... params) {
        String log;
        // Closes logStream on every path, including a read failure.
        try (InputStream in = logStream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // Reads in chunks of up to 8192 bytes until read returns -1 at the end of the stream.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoding happens only after all bytes are collected, so a multi-byte UTF-8 character
            // split across two chunks still decodes correctly.
            log = out.toString("UTF-8");
        } catch (IOException e) {
            Utils.logError("Reading the log file failed", e);
            // A read failure skips the upload, and a handler then receives 17 with a null object.
            return null;
        }
        JsonObject request = new JsonObject();
        request.add("context", JsonParser.parseString(NetworkManager.getInstance().toExposedJson(WaiterPadApplication.getServiceContext())));
        request.addProperty("deviceId", Utils.getDeviceId());
        // The whole file goes into one string property, so memory use grows with the log size.
        request.addProperty("logFile", log);
        String result = NetworkManager.getInstance().postRawWithLog(RequestType.SEND_LOG_FILE, request.toString());
        return (LogResponse) ParseManager.parseResponse(RequestType.SEND_LOG_FILE, result);
    }

    @Override
    protected void onPostExecute(LogResponse response) {
        super.onPostExecute(response);
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        // Without a handler the parsed response is discarded, and no message is built.
        if (handler != null) {
            Message message = Message.obtain();
            message.what = 17;
            message.obj = response;
            handler.sendMessage(message);
        }
    }
}
