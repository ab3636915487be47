/*
 * Builds the table-mode main screen: a table page fragment in the container, a side menu whose
 * items open other screens or dialogs, and a toolbar title that opens table number entry. While
 * the screen is resumed a self-rescheduling task refreshes the table structure in the background;
 * onPause stops it and remembers the pager page. Creating a virtual table goes through a dialog
 * and CreateVirtualTableAsync, whose reply arrives on virtualTableHandler and opens the new
 * table's order. Several menu targets replace the dashboard, which finishes after starting them.
 */
package com.renvanor.mpos.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.asynctasks.CreateVirtualTableAsync;
import com.renvanor.mpos.asynctasks.GetTableStructureAsync;
import com.renvanor.mpos.controls.ChangeSettingsDialog;
import com.renvanor.mpos.controls.CommonDialog;
import com.renvanor.mpos.controls.CreateVirtualTableDialog;
import com.renvanor.mpos.controls.ExitDialog;
import com.renvanor.mpos.controls.TableNumberEntryDialog;
import com.renvanor.mpos.drawer.ResideMenu;
import com.renvanor.mpos.drawer.ResideMenuItem;
import com.renvanor.mpos.entities.SectionTable;
import com.renvanor.mpos.entities.reqres.CreateVirtualTableResponse;
import com.renvanor.mpos.fragments.DashboardPageFragment;
import com.renvanor.mpos.managers.EventLogManager;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.OrderManager;
import com.renvanor.mpos.managers.SectionManager;
import com.renvanor.mpos.managers.UserManager;
import com.renvanor.mpos.utils.Global;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;

/**
 * Tables overview in table mode. It hosts DashboardPageFragment and a side menu; in the number
 * entry selection mode it also offers TableNumberEntryDialog. Started with exit=exit (from the exit
 * dialog) it closes at once.
 */
public class DashboardActivity extends BaseNfcActionbarActivity implements View.OnClickListener {

    /**
     * The view bound from R.id.toolbar is the side menu; setupResideMenu takes it out of the
     * layout before attaching it to the activity.
     */
    @BindView(R.id.toolbar)
    ResideMenu resideMenu;

    private View menuButton;
    /**
     * Kept so onClick can tell which item was tapped by identity; items skipped by a setting stay
     * null and never match.
     */
    private ResideMenuItem filterItem, virtualTableItem, shiftItem, shiftHistoryItem, settingsItem,
            printReportItem, aboutItem, helpItem, logoutItem, exitItem;
    private TableNumberEntryDialog tableNumberDialog;
    /**
     * Handler on the main thread that schedules syncTask; onPause removes pending runs.
     */
    private final Handler syncHandler = new Handler();

    /**
     * While the dashboard is shown, the tables are refreshed from the sales zone overview every
     * auto_sync_time milliseconds (0 refreshes only when the dashboard comes to the front).
     */
    private final Runnable syncTask = new Runnable() {
        @Override
        public void run() {
            // Only the refresh runs on the thread pool; the rescheduling stays on the handler's
            // thread.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(GetTableStructureAsync::refreshFromOverview);
            int interval = Prefs.getInt("auto_sync_time");
            // The setting is read on every run, so a changed interval takes effect from the next
            // run; zero or negative ends the chain.
            if (interval > 0) syncHandler.postDelayed(this, interval);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Utils.enableEdgeToEdgeIntoScreen(this, false);
        super.onCreate(savedInstanceState);
        // Returning here skips layout, binding and the open event, so nothing else of onCreate
        // runs on that start.
        if ("exit".equals(getIntent().getStringExtra("exit"))) {
            finish();
            return;
        }
        initContent(R.layout.activity_dashboard);
        ButterKnife.bind(this);
        EventLogManager.getInstance(this).logEvent(4, DashboardActivity.class.getSimpleName());

        setupResideMenu();
        menuButton = findViewById(R.id.imgToolbar);
        menuButton.setOnClickListener(this);
        TextView title = findViewById(R.id.txtToolbarTitle);
        title.setText(LanguageManager.getInstance().getDashboardTitle());
        title.setOnClickListener(v -> showTableNumberEntry());

        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putBoolean("display_all", Prefs.getBoolean("display_all"));
            DashboardPageFragment fragment = new DashboardPageFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.flDashboardContainer, fragment).commit();
        }
    }

    /**
     * The menu view comes from the layout; it is taken out of it and attached to the window.
     */
    private void setupResideMenu() {
        ViewGroup parent = (ViewGroup) resideMenu.getParent();
        if (parent != null) parent.removeView(resideMenu);
        resideMenu.setUserInfo(Prefs.getEncryptedString("selected_cashier_name"), Prefs.getEncryptedString("selected_point_of_sale_name"));
        resideMenu.showUserInfo();
        resideMenu.setProfile(Utils.getProfileImageUrl(UserManager.getInstance().getCurrentEmployeeId()));
        resideMenu.setBackground(R.drawable.login_bg);
        resideMenu.attachToActivity(this);
        resideMenu.setScaleValue(0.6f);

        LanguageManager lm = LanguageManager.getInstance();
        addMenuItem(R.drawable.drawer_home, lm.getHome());
        filterItem = addMenuItem(R.drawable.drawer_filter, lm.getFilter());
        virtualTableItem = addMenuItem(R.drawable.ic_split_table, lm.getCreateVirtual_Table());
        if (UserManager.getInstance().isShiftEnabled()) {
            shiftItem = addMenuItem(R.drawable.drawer_shift_of_employee, lm.getShiftOfTheEmployee());
        }
        shiftHistoryItem = addMenuItem(R.drawable.ic_event_note_white_18dp, lm.getShiftHistory());
        settingsItem = addMenuItem(R.drawable.drawer_setting, lm.getSettings());
        if (Prefs.getBoolean("GKS_PREF")) {
            printReportItem = addMenuItem(R.drawable.drawer_print_report, lm.getPrintReport());
        }
        aboutItem = addMenuItem(R.drawable.drawer_about_us, lm.getAboutUs());
        helpItem = addMenuItem(R.drawable.drawer_help, lm.getHelp());
        logoutItem = addMenuItem(R.drawable.drawer_logout, lm.getLogout());
        if (!Prefs.getBoolean("setting_lock_exit")) {
            exitItem = addMenuItem(R.drawable.drawer_exit, lm.getExit());
        }

        resideMenu.setSwipeDirectionDisable(1);
        resideMenu.setSwipeDirectionDisable(0);
    }

    private ResideMenuItem addMenuItem(int icon, String title) {
        ResideMenuItem item = new ResideMenuItem(this, icon, title);
        item.setOnClickListener(this);
        // Items are added to side 0, the same side onClick opens with openMenu(0).
        resideMenu.addMenuItem(item, 0);
        return item;
    }

    /**
     * Only in the table number entry selection mode; the chosen table's status is already fetched
     * by the dialog, and the table then goes the way of a tapped tile (checks included).
     */
    private void showTableNumberEntry() {
        // Any other table selection setting makes both the title tap and onResume do nothing here.
        if (!"table_selection_entry".equals(Prefs.getEncryptedString("setting_table_selection"))) return;
        // The dialog is built once and reused; its callback looks up the current fragment at
        // selection time, so a restored fragment is reached too.
        if (tableNumberDialog == null) {
            tableNumberDialog = new TableNumberEntryDialog(this, table -> ((DashboardPageFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.flDashboardContainer)).onTableSelected(table));
        }
        // onResume calls this every time, so the check keeps a second show off an already visible
        // dialog.
        if (!tableNumberDialog.isShowing()) tableNumberDialog.show();
    }

    /**
     * 18: the virtual table is created and the structure reloaded, so its order opens; 19: no reply.
     */
    private final Handler virtualTableHandler = new Handler(msg -> {
        CreateVirtualTableResponse response = (CreateVirtualTableResponse) msg.obj;
        // Success needs both message 18 and a true result; a false or null result falls to the
        // failure dialog like 19.
        if (msg.what == 18 && Boolean.TRUE.equals(response.isResult())) {
            // The table is taken from SectionManager by the returned id; if it is not there yet,
            // openOrder does nothing.
            openOrder(SectionManager.getInstance().getTable(response.getTable().getId()));
        } else {
            new CommonDialog(this, LanguageManager.getInstance().getFail(),
                    LanguageManager.getInstance().getCreate_Virtual_Table_Fail(), null).show();
        }
        return true;
    });

    private void openOrder(SectionTable table) {
        if (table == null) return;
        Intent intent = new Intent(this, OrderActivity.class);
        intent.putExtra(Global.TABLE_ID_KEY, table.getId());
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        startActivity(intent);
        finish();
        Global.overrideStartTransition(this);
    }

    /**
     * Screens that restart the dashboard on their way back get from=dashboard, and this one closes.
     */
    private void openAndFinish(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("from", "dashboard");
        startActivity(intent);
        finish();
        Global.overrideStartTransition(this);
    }

    private void open(Class<?> cls) {
        startActivity(new Intent(this, cls));
        Global.overrideStartTransition(this);
    }

    @Override
    public void onClick(View v) {
        // The toolbar button only opens the menu; every other click first closes it and then acts
        // on the item.
        if (v == menuButton) {
            resideMenu.openMenu(0);
            return;
        }
        resideMenu.closeMenu();
        if (v == filterItem) {
            openAndFinish(FilterActivity.class);
        } else if (v == virtualTableItem) {
            // The description typed in the dialog goes into the request; the reply comes back on
            // virtualTableHandler.
            new CreateVirtualTableDialog(this, description -> new CreateVirtualTableAsync(this, virtualTableHandler, false)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, OrderManager.getInstance().createVirtualTableRequest(null, description))).show();
        } else if (v == shiftItem) {
            openAndFinish(ShiftOfWaiterActivity.class);
        } else if (v == shiftHistoryItem) {
            open(EmployeeOrdersActivity.class);
        } else if (v == settingsItem) {
            // Settings open only after the PIN is confirmed in the dialog; a cancelled PIN leaves
            // the dashboard as it is.
            new ChangeSettingsDialog(this, true, new ChangeSettingsDialog.ChangeSettingsDialogListener() {
                @Override
                public void onSettingsPinConfirmed() {
                    openAndFinish(SettingsActivity.class);
                }

                @Override
                public void onSettingsPinCancelled() {
                }
            }).show();
        } else if (v == printReportItem) {
            open(PrintReportActivity.class);
        } else if (v == aboutItem) {
            open(AboutUsActivity.class);
        } else if (v == helpItem) {
            openAndFinish(HelpActivity.class);
        } else if (v == logoutItem) {
            open(LogoutActivity.class);
        } else if (v == exitItem) {
            // The exit item exists only when exit is not locked, matching the check in
            // onBackPressed.
            new ExitDialog(this, true, null).show();
        }
    }

    /**
     * Back offers the exit dialog unless exiting is locked.
     */
    @Override
    public void onBackPressed() {
        // With exit locked, back does nothing at all and the dashboard stays.
        if (!Prefs.getBoolean("setting_lock_exit")) {
            new ExitDialog(this, true, null).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posting puts the first refresh right after resume; the task then reschedules itself.
        syncHandler.post(syncTask);
        // Reopens number entry each time the dashboard returns to the front, when that mode is
        // selected.
        showTableNumberEntry();
    }

    /**
     * The pager page is kept so the dashboard reopens on it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Removing the pending run stops the refresh chain while another screen is in front.
        syncHandler.removeCallbacks(syncTask);
        ViewPager pager = findViewById(R.id.dashboardGridViewPager);
        // The pager belongs to the fragment's layout and may not be present, hence the null check.
        if (pager != null) Global.selectedDashboardPage = pager.getCurrentItem();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventLogManager.getInstance(this).logEvent(5, DashboardActivity.class.getSimpleName());
    }
}
