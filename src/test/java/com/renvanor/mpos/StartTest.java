/*
 * Robolectric tests of what the launcher screen does at start. An unconfigured device goes to
 * configuration. A configured device fetches its configuration from the back office again and goes
 * to log-in. An offline device shows the network error and starts nothing. Each test that needs a
 * server starts it and stops it in try/finally.
 */
package com.renvanor.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.renvanor.mpos.activities.ConfigureActivity;
import com.renvanor.mpos.activities.LoginActivity;
import com.renvanor.mpos.activities.SplashActivity;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.UserManager;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.stub.BackOfficeServer;
import com.renvanor.stub.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        Device.setUp();
    }

    @Test
    public void launcherOfAnUnconfiguredDeviceOpensTheConfigurationScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen moves on after a delay, so the test waits for a started intent before
        // reading it.
        Device.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ConfigureActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void launcherOfAConfiguredDeviceLoadsTheConfigurationRegistersTheDeviceAndOpensLogIn() throws Exception {
        BackOfficeServer server = new BackOfficeServer();
        try {
            // Configuring under the name "Dining POS" and renaming back afterwards gives the later
            // check its meaning: the stored configuration contains "Restaurant POS" only if the
            // launch fetched it again.
            StandIn.renamePointOfSale(server, Tables.RESTAURANT_POS, "Dining POS");
            Flows.configure(server.start(0));
            StandIn.renamePointOfSale(server, Tables.RESTAURANT_POS, "Restaurant POS");
            // Clearing the in-memory config forces the launch to load it. The exit PIN checked
            // below then comes from that loaded config.
            UserManager.getInstance().setAppConfig(null);

            Intent next = Flows.nextScreen(Robolectric.buildActivity(SplashActivity.class).setup().get());

            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(Prefs.getEncryptedString("configure_device").contains("Restaurant POS"));
            assertEquals("4321", UserManager.getInstance().getAppConfig().getConfig().getExitPIN());
        } finally {
            server.stop();
        }
    }

    @Test
    public void offlineLaunchSaysSoAndStays() throws Exception {
        BackOfficeServer server = new BackOfficeServer();
        try {
            Flows.configure(server.start(0));
            ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Marking the default network inactive is how this test makes the device look offline
            // to the splash screen.
            shadowOf(connectivity).setDefaultNetworkActive(false);

            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Three seconds of main-looper time let any delayed start step run. The missing next
            // activity therefore means the app stayed put, not that the test waited too little.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

            assertEquals(LanguageManager.getInstance().getNetworkError(), Flows.alert());
            assertNull(shadowOf(splash).getNextStartedActivity());
        } finally {
            server.stop();
        }
    }
}
