/*
 * Tests the auto-lock dialog on the Restaurant dashboard, advancing Robolectric's paused main
 * looper by whole seconds so the idle timer can fire. Each test first turns auto lock on from the
 * general settings. The lock dialog accepts the PIN used at log-in. Cancelling it leads instead to
 * an exit dialog that accepts only the exit PIN, and on success restarts the dashboard with an
 * exit extra.
 */
package com.renvanor.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.activities.DashboardActivity;
import com.renvanor.mpos.activities.SettingsActivity;
import com.renvanor.mpos.controls.AppLockDialogActionbar;
import com.renvanor.mpos.controls.ExitDialog;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.UserManager;
import com.renvanor.stub.BackOfficeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LockTest {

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
    }

    /** Anna at the Restaurant on a device with auto lock switched on (300 s in the configuration). */
    private Activity dashboard() {
        Activity dashboard = Flows.start(Flows.login(url, "Restaurant", "Restaurant POS", "Anna Peeters", "1234"));
        SettingsActivity settings = Flows.settings(dashboard, LanguageManager.getInstance().getGeneral());
        // Clicking the auto-lock entry switches it on, and going back returns the dashboard whose
        // idle time is then counted.
        settings.findViewById(R.id.txtSettingsAutoLock).performClick();
        return Flows.back(settings);
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void type(Dialog dialog, int field, String text, int button) {
        ((EditText) dialog.findViewById(field)).setText(text);
        dialog.findViewById(button).performClick();
    }

    @Test
    public void appLocksAfterTheTimeoutAndUnlocksWithTheCashiersPin() {
        Activity dashboard = dashboard();
        // The sequence is 290 s, a touch, then 290 s more. Because the touch restarted the count,
        // that stays 10 s short of the 300 s timeout. The further 10 s reaches it, and only then
        // does the lock dialog appear.
        idle(290);
        dashboard.onUserInteraction();
        idle(290);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AppLockDialogActionbar);

        idle(10);
        Dialog lock = ShadowDialog.getLatestDialog();
        assertTrue(lock instanceof AppLockDialogActionbar && lock.isShowing());
        // 2468 is refused with the authentication-failed alert, which arrives asynchronously.
        // 1234, the PIN used at log-in, closes the dialog.
        type(lock, R.id.edtLockCode, "2468", R.id.okBtn);
        Device.waitFor(() -> LanguageManager.getInstance().getAuthenticateFailed().equals(Flows.alert()));
        type(lock, R.id.edtLockCode, "1234", R.id.okBtn);
        Device.waitFor(() -> !lock.isShowing());
    }

    @Test
    public void lockedAppExitsWithTheExitPinOnly() {
        Activity dashboard = dashboard();
        // 300 s with no interaction is enough to bring up the lock dialog.
        idle(300);
        Dialog lock = ShadowDialog.getLatestDialog();
        lock.findViewById(R.id.cancelBtn).performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof ExitDialog);

        // The log-in PIN 1234 is rejected as an exit PIN. idle(0) runs the pending main-looper
        // tasks so the toast exists before it is read.
        type(exit, R.id.edtExitPin, "1234", R.id.okBtn);
        idle(0);
        assertEquals(LanguageManager.getInstance().getWrongExitPin(), ShadowToast.getTextOfLatestToast());
        type(exit, R.id.edtExitPin, "4321", R.id.okBtn);

        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("exit", next.getStringExtra("exit"));
        assertTrue(dashboard.isFinishing());
        // After exiting, the current user no longer holds an exit PIN.
        assertNull(UserManager.getInstance().getCurrentUser().getExitPin());
    }
}
