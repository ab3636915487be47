/*
 * Two-row choice built on OptionRowsDialog, grid or list. Unlike the other choices, it writes the
 * result to encrypted prefs itself when OK is pressed. Cancel changes nothing.
 */
package com.renvanor.mpos.controls;

import android.content.Context;

import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.Prefs;

/**
 * Chooses whether the table dashboard shows a grid or a list and stores it, encrypted like the
 * login does, under "setting_dashboard_type" on OK.
 */
public class SelectDashboardTypeDialog extends OptionRowsDialog {

    private static final String GRID = "setting_dashboard_type_grid";

    public SelectDashboardTypeDialog(Context context) {
        super(context, LanguageManager.getInstance().getDashboardType(), new CharSequence[]{
                        LanguageManager.getInstance().getGrid(), LanguageManager.getInstance().getList()},
                new String[]{GRID, "setting_dashboard_type_list"}, gridRow(Prefs.getEncryptedString("setting_dashboard_type")));
    }

    // Empty counts as grid, as in DashboardFragment.
    private static int gridRow(String type) {
        // Example: "" or the grid key gives row 0. Any other value, including the list key, gives
        // row 1.
        return type.equals("") || type.equals(GRID) ? 0 : 1;
    }

    @Override
    void onChosen(String type) {
        // This write is OK's only effect, so whoever reads the pref sees the new type after the
        // dialog closes.
        Prefs.putEncryptedString("setting_dashboard_type", type);
    }

    @Override
    void onCancelled() {
    }
}
