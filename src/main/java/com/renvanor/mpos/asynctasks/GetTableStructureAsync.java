/*
 * Builds the table layout kept in SectionManager from two server replies, the table structure and
 * the live overview. It serves both the login task and later static refreshes. The task loads the
 * tables, merges the overview, and then on the UI thread either starts DashboardActivity and
 * closes the calling screen or shows an alert. refreshFromOverview and reloadTables repeat parts
 * of that load after changes; they make network calls, so they belong on a background thread, and
 * both return at once in without-table mode.
 */
package com.renvanor.mpos.asynctasks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.renvanor.mpos.activities.DashboardActivity;
import com.renvanor.mpos.controls.CommonDialog;
import com.renvanor.mpos.controls.CustomProgress;
import com.renvanor.mpos.entities.reqres.GetSalesZoneOverviewResponse;
import com.renvanor.mpos.entities.reqres.GetSalesZoneTablesResponse;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.NetworkManager;
import com.renvanor.mpos.managers.OrderManager;
import com.renvanor.mpos.managers.ParseManager;
import com.renvanor.mpos.managers.RequestType;
import com.renvanor.mpos.managers.SectionManager;
import com.renvanor.mpos.utils.Global;
import com.renvanor.mpos.utils.Prefs;

/**
 * Loads the tables of the sales zone (params[0]) and their current overview into SectionManager,
 * then opens the dashboard and closes the calling screen. A failed load shows an alert and stays.
 */
public class GetTableStructureAsync extends AsyncTask<Object, String, Boolean> {

    /**
     * Used to show the dialog, start the dashboard and build the alert. The calling screen is
     * closed only when this is an Activity.
     */
    private final Context context;
    private CustomProgress progress;

    public GetTableStructureAsync(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progress = CustomProgress.show(context, LanguageManager.getInstance().getLoading(), true, false, null);
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        String result = NetworkManager.getInstance().postWithLog(RequestType.GET_SALES_ZONE_TABLES, params[0]);
        GetSalesZoneTablesResponse tables = (GetSalesZoneTablesResponse) ParseManager.parseResponse(RequestType.GET_SALES_ZONE_TABLES, result);
        // A null parse and a reply whose result flag is false or null both end in the same
        // no-tables alert.
        if (tables == null || !Boolean.TRUE.equals(tables.isResult())) {
            return false;
        }
        SectionManager.getInstance().loadTables(tables);
        // The overview is posted quietly and its parse is not checked, so a missing overview still
        // returns true and login continues with the structure already loaded.
        String overviewResult = NetworkManager.getInstance().postQuietly(RequestType.GET_SALES_ZONE_OVERVIEW,
                OrderManager.getInstance().createSalesZoneOverviewRequest());
        SectionManager.getInstance().updateFromOverview(
                (GetSalesZoneOverviewResponse) ParseManager.parseResponse(RequestType.GET_SALES_ZONE_OVERVIEW, overviewResult), true);
        return true;
    }

    @Override
    protected void onPostExecute(Boolean loaded) {
        super.onPostExecute(loaded);
        if (progress.isShowing()) {
            progress.dismiss();
        }
        // doInBackground only ever returns true or false, so this unboxing never meets null.
        if (loaded) {
            Intent intent = new Intent(context, DashboardActivity.class);
            intent.putExtra("from", "login");
            context.startActivity(intent);
            // Only an Activity can be finished and given the transition. With any other Context
            // the dashboard still opens, but nothing is closed.
            if (context instanceof Activity) {
                ((Activity) context).finish();
                Global.overrideStartTransition(context);
            }
        } else {
            new CommonDialog(context, LanguageManager.getInstance().getAlert(),
                    LanguageManager.getInstance().getNoTablesFound(), null).show();
        }
    }

    /**
     * Merges the current overview of the sales zone into the tables and regroups the pages, so
     * joined, split and virtual tables find their pages. When the overview names tables that are
     * not loaded yet, the table structure is reloaded first, keeping the known tables' amounts.
     * Nothing happens in without-table mode.
     */
    public static void refreshFromOverview() {
        if (Prefs.getBoolean("without_table_preference")) {
            return;
        }
        String result = NetworkManager.getInstance().postQuietly(RequestType.GET_SALES_ZONE_OVERVIEW,
                OrderManager.getInstance().createSalesZoneOverviewRequest());
        GetSalesZoneOverviewResponse overview = (GetSalesZoneOverviewResponse) ParseManager.parseResponse(RequestType.GET_SALES_ZONE_OVERVIEW, result);
        // Any unusable overview, including one whose table list is null, leaves SectionManager
        // untouched.
        if (overview == null || !Boolean.TRUE.equals(overview.isResult()) || overview.getTables() == null) {
            return;
        }
        boolean missing = SectionManager.getInstance().hasMissingTables(overview);
        // The structure is reloaded before the merge, so tables named only in the overview already
        // exist when it is applied. If that reload fails, the overview is not merged at all.
        if (missing) {
            String tablesResult = NetworkManager.getInstance().postWithLog(RequestType.GET_SALES_ZONE_TABLES,
                    OrderManager.getInstance().createSalesZoneTablesRequest());
            GetSalesZoneTablesResponse tables = (GetSalesZoneTablesResponse) ParseManager.parseResponse(RequestType.GET_SALES_ZONE_TABLES, tablesResult);
            if (tables == null || !Boolean.TRUE.equals(tables.isResult())) {
                return;
            }
            SectionManager.getInstance().reloadTablesKeepAmounts(tables);
        }
        SectionManager.getInstance().updateFromOverview(overview, true);
    }

    /**
     * Reloads the table structure after tables were created, removed or regrouped, keeping each
     * known table's status and amount. Nothing happens in without-table mode.
     */
    static void reloadTables() {
        if (Prefs.getBoolean("without_table_preference")) {
            return;
        }
        String result = NetworkManager.getInstance().postWithLog(RequestType.GET_SALES_ZONE_TABLES,
                OrderManager.getInstance().createSalesZoneTablesRequest());
        GetSalesZoneTablesResponse tables = (GetSalesZoneTablesResponse) ParseManager.parseResponse(RequestType.GET_SALES_ZONE_TABLES, result);
        // A failed reload changes nothing and broadcasts nothing. The broadcast follows the
        // reload, so listeners see the new structure.
        if (tables != null && Boolean.TRUE.equals(tables.isResult())) {
            SectionManager.getInstance().reloadTablesKeepStatus(tables);
            SectionManager.getInstance().broadcastTableStructureUpdate();
        }
    }
}
