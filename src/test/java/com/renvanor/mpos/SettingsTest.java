/*
 * Tests the settings screens against a stub back office started for each test: the settings PIN
 * and tabs, language loading, force sync, rows locked by the server's common settings, the screen
 * dim timeout, and the general, table and point-of-sale options. Each test logs in through Flows,
 * opens SettingsActivity, acts on its views and dialogs, idles the main looper, then checks Prefs,
 * the shown text or the app log. The static helpers appLog, alertShown, openSettings, shown and
 * click are also used by Printers. tearDown resets LanguageManager's language because one test
 * switches it to Dutch.
 */
package com.renvanor.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.activities.DimScreenConfigurationActivity;
import com.renvanor.mpos.activities.SettingsActivity;
import com.renvanor.mpos.entities.Language;
import com.renvanor.mpos.entities.ScreenTimeOut;
import com.renvanor.mpos.fragments.GeneralSettingsFragment;
import com.renvanor.mpos.fragments.PaymentFragment;
import com.renvanor.mpos.fragments.PrinterSettingFragment;
import com.renvanor.mpos.fragments.TableSettingsFragment;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.stub.BackOfficeServer;
import com.renvanor.stub.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private BackOfficeServer server;
    private String url;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        server = new BackOfficeServer();
        url = server.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
        // Restores a fresh Language on the LanguageManager instance, so the Dutch texts loaded by
        // one test do not leak into the next.
        LanguageManager.getInstance().setLanguage(new Language());
    }

    @Test
    public void settingsPinRefusesAWrongPinThenOpensTheSettingsWithTheirTabs() {
        Activity dashboard = Flows.start(Flows.login(url, "Restaurant", "Restaurant POS", "Anna Peeters", "1234"));
        // The dashboard's settings entry is found by its translated label, not by a view id.
        click(dashboard, LanguageManager.getInstance().getSettings());
        Dialog pin = ShadowDialog.getLatestDialog();

        ((EditText) pin.findViewById(R.id.edtDialogInput)).setText("1111");
        // A wrong PIN shows the wrong-PIN toast, keeps the dialog open and starts no activity.
        pin.findViewById(R.id.okBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LanguageManager.getInstance().getWrongPin(), ShadowToast.getTextOfLatestToast());
        assertTrue(pin.isShowing());
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        ((EditText) pin.findViewById(R.id.edtDialogInput)).setText("2580");
        pin.findViewById(R.id.okBtn).performClick();
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());

        SettingsActivity settings = (SettingsActivity) Flows.start(next);
        ViewPager pager = settings.findViewById(R.id.SettingViewPager);
        // The fragment classes are in pager order, so index i matches page title i and current
        // item i.
        Class<?>[] tabs = {GeneralSettingsFragment.class, PrinterSettingFragment.class, TableSettingsFragment.class, PaymentFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            // Each tab is clicked by its page title inside SettingTabPager; shown then requires
            // that tab's fragment to be resumed with a view.
            click(settings.findViewById(R.id.SettingTabPager), pager.getAdapter().getPageTitle(i).toString());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, pager.getCurrentItem());
            assertNotNull(tabs[i].getSimpleName(), shown(settings, tabs[i]));
        }
    }

    @Test
    public void chosenLanguageLoadsTheServersTranslations() {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.llSettingLanguages).performClick();
        Dialog languages = ShadowDialog.getLatestDialog();
        languages.findViewById(R.id.dutchTv).performClick();
        languages.findViewById(R.id.okBtn).performClick();

        // The translations arrive from the stub asynchronously. Once the ISO code is NL, the Dutch
        // label for settings is expected and the choice is stored under selected_language.
        Device.waitFor(() -> "NL".equals(LanguageManager.getInstance().getIsoCode()));
        assertEquals("Instellingen", LanguageManager.getInstance().getSettings());
        assertEquals("NL", Prefs.getEncryptedString("selected_language"));
        // The toolbar title is checked only after one more second of looper time has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Instellingen", ((TextView) settings.findViewById(R.id.txtToolbarTitle)).getText().toString());
    }

    @Test
    public void forceSyncLogsInAgainAndReloadsDevicePaymentMethodsAndTicketMessages() throws Exception {
        SettingsActivity settings = openSettings();
        // The stub renames the point of sale with this id before the sync, so configure_device
        // containing "Garden POS" shows that ConfigureDevice was fetched again.
        StandIn.renamePointOfSale(server, "c4d2f8a1-5e3b-4c7d-9a2f-1b6e8d0c3a12", "Garden POS");
        // Only log text written after this offset counts, which excludes the requests made by the
        // login.
        int logged = appLog().length();

        settings.findViewById(R.id.llSettingForceSync).performClick();
        Device.waitFor(() -> Prefs.getEncryptedString("configure_device").contains("Garden POS")
                && appLog().substring(logged).contains("Response (GetTicketMessages)")
                && appLog().substring(logged).contains("Response (ListPaymentMethods)")
                && alertShown(LanguageManager.getInstance().getForceSyncSuccess()));
        String requests = appLog().substring(logged);
        // Each of the four services must have a Request entry in the log written since the sync
        // started.
        for (String service : new String[] {"LoginCashier", "ConfigureDevice", "ListPaymentMethods", "GetTicketMessages"}) {
            assertTrue(service, requests.contains("Request (" + service + ")"));
        }
    }

    @Test
    public void rowsTheServersCommonSettingsControlStayLocked() throws Exception {
        // Common settings are switched on in the stub's configuration before the settings open, so
        // the pages are built with them.
        StandIn.state(server).getAsJsonObject("configuration").addProperty("commonSettingEnable", true);
        SettingsActivity settings = openSettings();
        ViewPager pager = settings.findViewById(R.id.SettingViewPager);
        // The general page is made again on the way back from the payment page.
        for (int page : new int[] {3, 0}) {
            pager.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Each row's resource entry name is the assertion message, so a failure names the row that
        // is still enabled.
        for (int row : new int[] {R.id.llSettingLanguages, R.id.llSettingMenuType, R.id.llSettingMenuSelection,
                R.id.llSettingMoveTo, R.id.tbSettingLockApplicationExit, R.id.tbSettingAutoLock, R.id.llSettingChangePin,
                R.id.llSettingArticleViewMode, R.id.tbSettingChangePaymentAmount}) {
            assertFalse(settings.getResources().getResourceEntryName(row), settings.findViewById(row).isEnabled());
        }
        // Force sync and configuration stay usable while common settings are on.
        assertTrue(settings.findViewById(R.id.llSettingForceSync).isEnabled());
        assertTrue(settings.findViewById(R.id.llSettingConfiguration).isEnabled());
        // Page 2 is the table settings page, following the order checked in the first test.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(settings.findViewById(R.id.llSettingDashboardType).isEnabled());
        assertTrue(Prefs.getBoolean("setting_lock_exit"));
        assertFalse(Prefs.getBoolean("setting_auto_lock"));
    }

    @Test
    public void chosenScreenTimeoutDimsTheScreenAfterIt() {
        // The controller is kept so the settings activity can be paused and resumed around the dim
        // activity.
        ActivityController<SettingsActivity> settings = openSettings(url);
        settings.get().findViewById(R.id.llDimScreenSelection).performClick();
        Intent next = shadowOf(settings.get()).getNextStartedActivity();
        // Settings is paused while the dim activity is in front, as it would be when that activity
        // starts on top.
        settings.pause();
        DimScreenConfigurationActivity dim = Robolectric.buildActivity(DimScreenConfigurationActivity.class, next).setup().get();
        click(dim, dim.getString(R.string.sec_15));
        // The chosen timeout is stored as ScreenTimeOut.SEC_15's id; 0 is read if the key is
        // missing.
        assertEquals(ScreenTimeOut.SEC_15.getId(), Prefs.getIntOrDefault("default_screen_timeout", 0));

        // After 14 s of looper time the window brightness is still BRIGHTNESS_OVERRIDE_NONE (-1);
        // one more second reaches 15 s and it drops to 0.1. Any user interaction restores it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, dim.getWindow().getAttributes().screenBrightness, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0.1f, dim.getWindow().getAttributes().screenBrightness, 0);
        dim.onUserInteraction();
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, dim.getWindow().getAttributes().screenBrightness, 0);

        dim.finish();
        settings.resume();
        assertShown(settings.get(), R.id.lblDimScreenValue, dim.getString(R.string.sec_15));
        ContentResolver resolver = settings.get().getContentResolver();
        // In the settings activity the same 15 s sets the system brightness setting to 0, and an
        // interaction sets it to 128.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(0, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1));
        settings.get().onUserInteraction();
        assertEquals(128, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1));
    }

    @Test
    public void generalSettingsAreSavedAndShown() {
        SettingsActivity settings = openSettings();
        // keys and toggles are parallel; clicking toggle i flips pref i.
        String[] keys = {"setting_lock_exit", "setting_auto_lock", "setting_show_closing_balance", "CHANGE_PAYMENT_AMOUNT"};
        int[] toggles = {R.id.txtSettingLockApplicationExit, R.id.txtSettingsAutoLock, R.id.tbSettingShowClosingBalance,
                R.id.txtSettingChangePaymentAmount};
        for (int i = 0; i < keys.length; i++) {
            // The value is read before the click, so the check holds whatever state the pref
            // starts in.
            boolean before = Prefs.getBoolean(keys[i]);
            settings.findViewById(toggles[i]).performClick();
            assertEquals(keys[i], !before, Prefs.getBoolean(keys[i]));
        }

        Flows.choose(settings, R.id.llSettingMenuType, R.id.listTv);
        assertEquals("list_with_price", Prefs.getEncryptedString("setting_menu_type"));
        assertShown(settings, R.id.lblSettingTipMenuType, LanguageManager.getInstance().getMenuList());
        Flows.choose(settings, R.id.llSettingMoveTo, R.id.germanTv);
        assertShown(settings, R.id.lblSettingMoveTo, LanguageManager.getInstance().getCheckout());
        Flows.choose(settings, R.id.llSettingArticleViewMode, R.id.dutchTv);
        assertEquals("ARTICLE_VIEW_MODE_5_COLUMNS", Prefs.getEncryptedString("ARTICLE_VIEW_MODE"));

        settings.findViewById(R.id.llSettingMenuSelection).performClick();
        Dialog menus = ShadowDialog.getLatestDialog();
        android.widget.ListView list = menus.findViewById(R.id.lvMenuItems);
        // Every entry but the first is unchecked and the first is checked, so the label must show
        // the name of the first main category.
        for (int i = 1; i < list.getCount(); i++) {
            list.setItemChecked(i, false);
        }
        list.setItemChecked(0, true);
        menus.findViewById(R.id.okBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String first = com.renvanor.mpos.managers.MenuManager.getInstance().getMainCategoryItems().get(0).getName();
        assertShown(settings, R.id.lblSettingTipMenuSelection, first);

        settings.findViewById(R.id.llSettingChangePin).performClick();
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.edtOldPin)).setText("2580");
        ((EditText) pin.findViewById(R.id.edtNewPin)).setText("1470");
        ((EditText) pin.findViewById(R.id.edtConfirmPin)).setText("1470");
        pin.findViewById(R.id.okBtn).performClick();
        assertEquals("1470", Prefs.getEncryptedString("setting_auth_key"));

        ((ViewPager) settings.findViewById(R.id.SettingViewPager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        Flows.choose(settings, R.id.llSettingDashboardType, R.id.dutchTv);
        assertEquals("setting_dashboard_type_list", Prefs.getEncryptedString("setting_dashboard_type"));
        assertShown(settings, R.id.lblSettingTipDashboardType, LanguageManager.getInstance().getList());
        ((ViewPager) settings.findViewById(R.id.SettingViewPager)).setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();

        settings.findViewById(R.id.llSettingConfiguration).performClick();
        Intent configure = shadowOf(settings).getNextStartedActivity();
        // The configuration screen is started with the extra from=side_setting.
        assertEquals("side_setting", configure.getStringExtra("from"));

        settings.findViewById(R.id.llSettingPosSelection).performClick();
        Dialog pos = ShadowDialog.getLatestDialog();
        // The spinners live in the dialog's window, so they are searched from its decor view:
        // first the sales zone, then the point of sale.
        Flows.pick(pos.getWindow().getDecorView(), R.id.spnSalesZone, "Terrace");
        Flows.pick(pos.getWindow().getDecorView(), R.id.spnPointOfSale, "Terrace POS");
        pos.findViewById(R.id.okBtn).performClick();
        // The OK of the dialog that follows confirms the switch. The selected point-of-sale id is
        // then stored, and LoginActivity is the next activity started.
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        assertEquals("c4d2f8a1-5e3b-4c7d-9a2f-1b6e8d0c3a12", Prefs.getEncryptedString("selected_point_of_sale"));
        assertEquals(com.renvanor.mpos.activities.LoginActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /** Whether an alert with this message is showing (a progress shown later does not hide it). */
    static boolean alertShown(String message) {
        // ShadowDialog keeps dialogs that have since been closed, so isShowing is checked. Dialogs
        // without an alert message view give null and are skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(R.id.txtAlertDialogMessage);
            if (dialog.isShowing() && text != null && message.contentEquals(text.getText())) {
                return true;
            }
        }
        return false;
    }

    /** The app's own log (requests and replies it sent, errors), which the diagnostics upload sends. */
    static String appLog() {
        // The whole log file is read on every call; callers take a substring from a length
        // remembered earlier.
        try (java.io.InputStream in = com.renvanor.mpos.utils.Utils.getLogFileStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            // I/O failures become an AssertionError, so callers need not declare IOException.
            throw new AssertionError(e);
        }
    }

    private static void assertShown(Activity activity, int id, String text) {
        assertEquals(text, ((TextView) activity.findViewById(id)).getText().toString());
    }

    /** Logs Anna in at the restaurant and opens the settings from the dashboard's menu with the settings PIN. */
    static ActivityController<SettingsActivity> openSettings(String url) {
        Activity dashboard = Flows.start(Flows.login(url, "Restaurant", "Restaurant POS", "Anna Peeters", "1234"));
        // setup() takes the activity through create, start and resume before the controller is
        // returned.
        return Robolectric.buildActivity(SettingsActivity.class, Flows.settings(dashboard)).setup();
    }

    private SettingsActivity openSettings() {
        return openSettings(url).get();
    }

    /** The fragment of that type the settings pager shows, with its view made. */
    static Fragment shown(FragmentActivity activity, Class<?> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // A fragment needs both a view and the resumed state; the first match in the fragment
            // manager's order is returned.
            if (type.isInstance(fragment) && fragment.getView() != null && fragment.isResumed()) {
                return fragment;
            }
        }
        return null;
    }

    /** Clicks the clickable view (menu entry, tab, row) that holds this text. */
    static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull("nothing shows " + text, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth first for the first TextView with exactly this text. On the way back up, the
     * nearest clickable ancestor, or the view itself, replaces it. For example, a plain label
     * inside a clickable row inside a plain container returns the row. If nothing clickable
     * encloses it, the label itself is returned.
     */
    private static View find(View view, String text) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                View found = find(child, text);
                if (found != null) {
                    return found.isClickable() || !child.isClickable() ? found : child;
                }
            }
        }
        // contentEquals compares characters, so styled or spanned text with the same content also
        // matches.
        return view instanceof TextView && text.contentEquals(((TextView) view).getText()) ? view : null;
    }
}
