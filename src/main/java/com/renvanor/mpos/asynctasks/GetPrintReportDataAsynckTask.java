/*
 * Sends a report print request on a background thread and maps the outcome to a handler code,
 * chosen in doInBackground and sent in onPostExecute. The printing_pref_co setting decides which
 * request type is posted and parsed, and the same flag later decides whether the reply is turned
 * into printable bytes. Both reply types are read as CommonResponse, so the result flag and the
 * error code are checked the same way in both modes.
 */
package com.renvanor.mpos.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.renvanor.mpos.controls.CustomProgress;
import com.renvanor.mpos.entities.reqres.CommonResponse;
import com.renvanor.mpos.entities.reqres.PrintDataResponse;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.NetworkManager;
import com.renvanor.mpos.managers.ParseManager;
import com.renvanor.mpos.managers.RequestType;
import com.renvanor.mpos.utils.Prefs;

/**
 * Prints an X or Z report (params[0], a GetPrintReportData). With direct checkout printing the
 * report data is fetched and 54 carries its bytes; otherwise the back office prints it and 52
 * reports success. 504 reports open shifts, 505 a report the cashier may not print and 53 any
 * other failure, with the error code or null.
 */
public class GetPrintReportDataAsynckTask extends AsyncTask<Object, String, Object> {

    private final Context context;
    private final Handler handler;
    private CustomProgress progress;
    private int what;

    public GetPrintReportDataAsynckTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progress = CustomProgress.show(context, LanguageManager.getInstance().getProcessing(), true, false, null);
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Read once per run, so the request type and the final byte conversion always follow the
        // same mode.
        boolean direct = "direct_printing_co".equals(Prefs.getEncryptedString("printing_pref_co"));
        RequestType type = direct ? RequestType.GET_REPORT_PRINT_DATA : RequestType.PRINT_REPORT;
        String result = NetworkManager.getInstance().postWithLog(type, params[0]);
        CommonResponse response = (CommonResponse) ParseManager.parseResponse(type, result);
        if (response == null) {
            what = 53;
            return null;
        }
        // A null result flag counts as a failure, just like false.
        if (!Boolean.TRUE.equals(response.isResult())) {
            String errorCode = response.getErrorCode();
            // OPEN_SHIFTS is tested first and must match exactly. A code such as X_NOT_ALLOWED, or
            // any code starting with RIGHTS, gives 505. A null code skips both tests and gives 53.
            if ("OPEN_SHIFTS".equals(errorCode)) {
                what = 504;
            } else if (errorCode != null && (errorCode.contains("NOT_ALLOWED") || errorCode.startsWith("RIGHTS"))) {
                what = 505;
            } else {
                what = 53;
            }
            return errorCode;
        }
        if (direct) {
            what = 54;
            // The cast relies on this branch having posted and parsed GET_REPORT_PRINT_DATA.
            // PrintAsynTask.toBytes turns the print data into the payload carried by 54.
            return PrintAsynTask.toBytes(((PrintDataResponse) response).getPrintData());
        }
        what = 52;
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (progress.isShowing()) {
            progress.dismiss();
        }
        Message message = Message.obtain();
        message.what = what;
        message.obj = result;
        if (handler != null) {
            handler.sendMessage(message);
        }
    }
}
