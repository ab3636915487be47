/*
 * Helpers that walk a Robolectric device through configuration, log-in, the side menu and the
 * settings, and that follow which screen the app starts next. Robolectric does not start screens
 * on its own. A test calls nextScreen to take the intent the app asked for off the started list,
 * start to build and resume that screen, and onTop to make the task list and the top field report
 * it. Tests keep that order: act on a screen, call nextScreen, then call start. An intent left
 * unread on the list is returned by a later nextScreen unless forgetStarted clears it first.
 */
package com.renvanor.mpos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.activities.ConfigureActivity;
import com.renvanor.mpos.activities.LoginActivity;
import com.renvanor.mpos.activities.SettingsActivity;
import com.renvanor.mpos.drawer.ResideMenuItem;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.Global;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import androidx.viewpager.widget.ViewPager;

import java.time.Duration;
import java.util.Collections;

/** The user's steps through the app's own screens that many tests start from. */
final class Flows {

    /**
     * The webshop id and password that configure types in.
     */
    static final String SHOP_ID = "6f1c2a9e-3b7d-4e58-9a0c-2d4b8e7f1a35";
    static final String PASSWORD = "Linde#2024";

    /** The screen last put on top of the device's task: the one the user sees. */
    private static Activity top;

    private Flows() {
    }

    /** Types the service URL, webshop id and password into the configuration screen and connects. */
    static ConfigureActivity typeConfiguration(String url, String shopId, String password) {
        Intent intent = new Intent().putExtra("from", "splash");
        // setup() runs the screen through create, start and resume, so its fields exist before
        // they are filled.
        ConfigureActivity screen = Robolectric.buildActivity(ConfigureActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.edtUrl)).setText(url);
        ((EditText) screen.findViewById(R.id.edtShopId)).setText(shopId);
        ((EditText) screen.findViewById(R.id.edtPassword)).setText(password);
        // Returns without waiting; configure then waits for the screen this connect starts.
        screen.findViewById(R.id.btnConnect).performClick();
        return screen;
    }

    /** Configures the device against the stand-in and returns the intent of the screen it opens next. */
    static Intent configure(String url) {
        return nextScreen(typeConfiguration(url, SHOP_ID, PASSWORD));
    }

    /**
     * Configures the device against the stand-in, then logs the cashier in on the log-in screen; returns the
     * intent of the screen the log-in opens (the dashboard for a zone with tables, the order screen without).
     */
    static Intent login(String url, String zoneName, String posName, String cashierName, String pin) {
        // The intent configure returns is not used; the log-in screen is built here directly.
        configure(url);
        return nextScreen(typeLogin(zoneName, posName, cashierName, pin));
    }

    /**
     * On a configured device: opens the log-in screen, picks the sales zone, point of sale and cashier by
     * name, types the PIN and taps log-in (the camera permission granted, as the user does when asked).
     */
    static LoginActivity typeLogin(String zoneName, String posName, String cashierName, String pin) {
        return typeLogin(zoneName, posName, cashierName, pin, false);
    }

    /** As above, ticking "remember me" first when asked. */
    static LoginActivity typeLogin(String zoneName, String posName, String cashierName, String pin, boolean remember) {
        // Granted before the screen is built, so it does not ask for permissions while starting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Global.REQUIRED_PERMISSIONS);
        LoginActivity screen = onTop(Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get());
        // Runs the main looper's tasks posted within the next second, so work the log-in screen
        // schedules on start is done before its spinners are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Picked in screen order; pick idles after each selection, so that selection's listener
        // has run before the next spinner is read.
        pick(screen, R.id.spnSalesZone, zoneName);
        pick(screen, R.id.spnPointOfSale, posName);
        pick(screen, R.id.spnCashier, cashierName);
        ((EditText) screen.findViewById(R.id.edtWaiterPin)).setText(pin);
        ((CheckBox) screen.findViewById(R.id.chkRememberPin)).setChecked(remember);
        screen.findViewById(R.id.btnLogin).performClick();
        return screen;
    }

    /** The message of the alert dialog shown last (CommonDialog and its kin), null when none is showing. */
    static String alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(R.id.txtAlertDialogMessage);
        // A dialog without the message view, or one already dismissed, also gives null; message is
        // non-null only when dialog is.
        return message == null || !dialog.isShowing() ? null : message.getText().toString();
    }

    /** Taps the side-menu entry with this title (DashboardActivity, OrderActivity). */
    static void menu(Activity screen, String title) {
        // Searches the whole window's view tree, not just the screen's content view.
        View item = menuItem(screen.getWindow().getDecorView(), title);
        if (item == null) {
            throw new AssertionError("no menu entry " + title);
        }
        item.performClick();
    }

    private static View menuItem(View view, String title) {
        // A menu entry is a TextView with the title directly inside a ResideMenuItem; the parent
        // item is what gets returned and clicked.
        if (view instanceof TextView && view.getParent() instanceof ResideMenuItem
                && title.equals(((TextView) view).getText().toString())) {
            return (View) view.getParent();
        }
        // Depth-first with children in order, so the first match in the tree wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = menuItem(((ViewGroup) view).getChildAt(i), title);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Starts the screen an intent names, as the app would. */
    static Activity start(Intent intent) {
        try {
            // The intent must name a component; that class is loaded and must be an Activity
            // subclass.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return onTop(Robolectric.buildActivity(type, intent).setup().get());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The device's task list names the screen as the one on top, as it does for the screen the user sees. */
    static <T extends Activity> T onTop(T screen) {
        // Replaces the task list with a single task whose top activity is this screen, so code
        // that asks the ActivityManager for the top activity sees it.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = screen.getComponentName();
        shadowOf((ActivityManager) screen.getSystemService(Activity.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        top = screen;
        return screen;
    }

    /** The screen the user sees (the one onTop named last). */
    static Activity top() {
        return top;
    }

    /** Taps Settings in the screen's side menu (dashboard, order screen) and types the settings PIN; the settings' intent. */
    static Intent settings(Activity screen) {
        menu(screen, LanguageManager.getInstance().getSettings());
        // Lets the PIN dialog that the menu tap opens be shown before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.edtDialogInput)).setText("2580");
        pin.findViewById(R.id.okBtn).performClick();
        Intent next = nextScreen(screen);
        // A refused PIN or any other screen fails here, with the intent in the message.
        if (!SettingsActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("no settings but " + next);
        }
        return next;
    }

    /** Opens the settings from the screen's side menu and shows their tab with that title. */
    static SettingsActivity settings(Activity screen, String tab) {
        SettingsActivity settings = (SettingsActivity) start(settings(screen));
        tab(settings, tab);
        return settings;
    }

    /** Shows the settings' tab with that title. */
    static void tab(SettingsActivity settings, String title) {
        ViewPager pager = settings.findViewById(R.id.SettingViewPager);
        int i = 0;
        // getPageTitle returns a CharSequence, hence contentEquals; pages are tried from 0 until
        // the title matches.
        while (!title.contentEquals(pager.getAdapter().getPageTitle(i))) {
            i++;
        }
        pager.setCurrentItem(i);
        // Lets the page change run before the tab's rows are used.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the dialog behind a settings row, picks the option and confirms. */
    static void choose(Activity settings, int row, int option) {
        settings.findViewById(row).performClick();
        // The option is looked up in the dialog the row has just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(option).performClick();
        dialog.findViewById(R.id.okBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Leaves the settings with back; returns the screen they then start again (the one they were opened from). */
    static Activity back(SettingsActivity settings) {
        settings.onBackPressed();
        // Back makes the settings start the screen they came from, and that intent is started as a
        // new screen.
        return start(nextScreen(settings));
    }

    /**
     * Leaves the settings with back to the screen they were opened from, which the test goes on with as it was (back
     * starts a fresh copy of it, which is not made).
     */
    static void back(SettingsActivity settings, Activity screen) {
        settings.onBackPressed();
        // The started intent is taken off the list and dropped, so a later nextScreen does not
        // return it; the old screen is then marked on top.
        nextScreen(settings);
        onTop(screen);
    }

    private static void pick(Activity screen, int spinnerId, String name) {
        pick(screen.getWindow().getDecorView(), spinnerId, name);
    }

    /** Selects the spinner's entry of that name (row 0 is the hint) and lets its listener run. */
    static void pick(View root, int spinnerId, String name) {
        Spinner spinner = root.findViewById(spinnerId);
        // Starts at 1 because position 0 is the hint.
        for (int i = 1; i < spinner.getAdapter().getCount(); i++) {
            Object item = spinner.getAdapter().getItem(i);
            try {
                // Items are matched through their getName, called by reflection, so any item type
                // with a public getName works; an item without one fails the test.
                if (name.equals(item.getClass().getMethod("getName").invoke(item))) {
                    spinner.setSelection(i);
                    // Idling lets the spinner's listener run.
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no " + name + " to pick");
    }

    /** Waits for the activity to start another screen of the app (permission requests are passed over). */
    static Intent nextScreen(Activity activity) {
        // An array holds the intent because the lambda cannot assign a local variable.
        Intent[] next = new Intent[1];
        Device.waitFor(() -> {
            Intent intent;
            // Every intent taken off is gone for good: ones without a component, such as
            // permission requests, are dropped, and the loop stops at the first one that names a
            // screen.
            while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null) {
                    next[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }

    /** Waits for the activity to start a screen of that type, passing over the other screens it started before. */
    static Intent nextScreen(Activity activity, Class<? extends Activity> type) {
        Intent next;
        // Screens of other types that were started earlier are taken off and dropped.
        do {
            next = nextScreen(activity);
        } while (!type.getName().equals(next.getComponent().getClassName()));
        return next;
    }

    /**
     * Passes over the screens the app asked to start so far that the test did not go to (Robolectric keeps one list
     * of them for all screens), so that nextScreen waits for the next one the app asks for.
     */
    static void forgetStarted() {
        // Empties the application's started list.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // passed over
        }
    }
}
