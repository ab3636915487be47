/*
 * Posts a cashier logout. When a cash report is wanted, the report is fetched on the same worker
 * thread once the logout is confirmed. The report is kept in the ticket field, and the outcome
 * goes to a LogoutListener instead of a Handler. The shift id is captured before the logout is
 * posted, so the report requested is the one for the shift that was logged in.
 */
package com.renvanor.mpos.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.renvanor.mpos.controls.CustomProgress;
import com.renvanor.mpos.entities.reqres.LogoutCashierResponse;
import com.renvanor.mpos.entities.reqres.PrintTicketRequest;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.NetworkManager;
import com.renvanor.mpos.managers.ParseManager;
import com.renvanor.mpos.managers.RequestType;
import com.renvanor.mpos.managers.UserManager;

/**
 * Logs the cashier out (params[0], a LogoutCashierRequest). When the cash report is wanted and
 * the logout succeeded, the report of the shift that was logged in is fetched and the listener
 * gets onLogoutCashierResult with it (null when it could not be loaded). Every other outcome,
 * including no reply, goes to onLogoutFailed with the response, if any.
 */
public class LogoutCashierAsync extends AsyncTask<Object, String, LogoutCashierResponse> {

    /**
     * Both callbacks run on the UI thread from onPostExecute, after the dialog has closed.
     */
    public interface LogoutListener {
        void onLogoutCashierResult(LogoutCashierResponse response, PrintTicketRequest printTicketRequest);

        void onLogoutFailed(LogoutCashierResponse response);
    }

    private final Context context;
    private final boolean printCashReport;
    private final LogoutListener listener;
    private CustomProgress progress;
    private PrintTicketRequest ticket;

    public LogoutCashierAsync(Context context, boolean printCashReport, LogoutListener listener) {
        this.context = context;
        this.printCashReport = printCashReport;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progress = CustomProgress.show(context, LanguageManager.getInstance().getProcessing(), true, false, null);
    }

    @Override
    protected LogoutCashierResponse doInBackground(Object... params) {
        // Read before the logout post. With no current user the shift id is null, and that null is
        // still passed to fetchCashReport.
        String salesShiftId = UserManager.getInstance().getCurrentUser() != null
                ? UserManager.getInstance().getCurrentUser().getSalesShiftId() : null;
        String result = NetworkManager.getInstance().postWithLog(RequestType.LOGOUT_CASHIER, params[0]);
        LogoutCashierResponse response = (LogoutCashierResponse) ParseManager.parseResponse(RequestType.LOGOUT_CASHIER, result);
        // A null result flag counts as failure here, the same as false, so no report is fetched.
        if (printCashReport && response != null && Boolean.TRUE.equals(response.getResult())) {
            ticket = PrintCashReportAsync.fetchCashReport(salesShiftId);
        }
        return response;
    }

    @Override
    protected void onPostExecute(LogoutCashierResponse response) {
        super.onPostExecute(response);
        if (progress.isShowing()) {
            progress.dismiss();
        }
        // Without a listener the outcome is dropped once the dialog closes.
        if (listener == null) {
            return;
        }
        // Repeats the condition used in doInBackground, so ticket has been fetched exactly when
        // this branch runs.
        if (printCashReport && response != null && Boolean.TRUE.equals(response.getResult())) {
            listener.onLogoutCashierResult(response, ticket);
        } else {
            listener.onLogoutFailed(response);
        }
    }
}
