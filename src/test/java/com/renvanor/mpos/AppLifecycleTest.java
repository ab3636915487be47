/*
 * Robolectric test that logs a cashier in against a stub back-office server, opens the dashboard,
 * then sends the app to the background and back twice. The first return must produce a
 * LoginCashier exchange in the app log without opening any screen. After the stub cashier's pin is
 * changed, the second return must start LoginActivity. setUp resets the device helpers and the
 * default uncaught-exception handler, so the test can check that starting the app installs
 * DefaultExceptionHandler.
 */
package com.renvanor.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.renvanor.mpos.activities.DashboardActivity;
import com.renvanor.mpos.activities.LoginActivity;
import com.renvanor.mpos.controls.DefaultExceptionHandler;
import com.renvanor.stub.BackOfficeServer;
import com.renvanor.stub.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppLifecycleTest {

    private BackOfficeServer server;
    private String url;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        // Clearing the handler makes the later instanceof check prove that this test's start-up
        // installed DefaultExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(null);
        server = new BackOfficeServer();
        url = server.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void backInFrontTheAppLogsTheCashierInAgainAndReturnsToLogInWhenThatFails() throws Exception {
        Intent next = Flows.login(url, "Restaurant", "Restaurant POS", "Anna Peeters", "1234");
        // The configuration screen sent the device's info to the back office (SendInfoToPortalAsync).
        Device.waitFor(() -> StandIn.list(server, "devices").get(0).getAsJsonObject().has("lastInfo"));
        // What the merged manifest's start-up provider does on a device before the first screen: the process lifecycle.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.renvanor.mpos.androidx-startup");
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof DefaultExceptionHandler);

        // The log's length before backgrounding marks where the search starts, so only a
        // LoginCashier response written after the return counts, not the one from the first login.
        int logged = SettingsTest.appLog().length();
        backgroundAndFront(dashboard);
        Device.waitFor(() -> SettingsTest.appLog().indexOf("Response (LoginCashier)", logged) > 0);
        // Idling the main looper runs the work posted by the response before the test checks that
        // no screen was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(dashboard.get()).getNextStartedActivity());

        // Changing the stored pin away from "1234" makes the next automatic login fail.
        StandIn.state(server).getAsJsonArray("cashiers").get(0).getAsJsonObject().addProperty("pin", "9753");
        backgroundAndFront(dashboard);
        Device.waitFor(() -> shadowOf(dashboard.get()).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(dashboard.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The user leaves the app (home key) and comes back to it. */
    private static void backgroundAndFront(ActivityController<?> screen) {
        screen.pause().stop();
        // The one-second idle between stop and restart lets delayed main-thread work from the move
        // to the background run before the screen comes back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.restart().start().resume();
    }
}
