/*
 * When started, this service opens the log file stream and, if one exists, hands it to
 * SendLogAsyncTask on the thread pool executor. Binding is refused with a null binder, and the
 * default start mode from the superclass is returned.
 */
package com.renvanor.mpos.asynctasks;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.utils.Utils;

import java.io.InputStream;

public class UploadLogsService extends Service {

    final String tag = this.getClass().getSimpleName();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        InputStream inputStream = Utils.getLogFileStream();
        if (inputStream !=null) {
            new SendLogAsyncTask(WaiterPadApplication.getContext(), inputStream, null, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
