/*
 * Logs in through the configured log-in screen against the back-office server. A successful PIN
 * log-in must lead to the dashboard and leave the cashier's rights, remembered credentials and
 * section tables in the app's managers and preferences. Failed log-ins must show their matching
 * alert.
 */
package com.renvanor.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.renvanor.mpos.activities.DashboardActivity;
import com.renvanor.mpos.entities.SectionTable;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.SectionManager;
import com.renvanor.mpos.managers.UserManager;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.stub.BackOfficeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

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

    @Test
    public void cashierLogsInByPinWithRightsAndTablesAndSeesTheDashboard() {
        Flows.configure(url);
        Intent next = Flows.nextScreen(Flows.typeLogin("Restaurant", "Restaurant POS", "Chloé Dubois", "1357", true));

        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(UserManager.getInstance().getCurrentUser().getCanApplyDiscount());
        // Encrypted preferences hold the selected cashier's id, the PIN to remember and the
        // setting key.
        assertEquals("e2b4c6d8-1a3f-4b5c-8d7e-9f0a1b2c3d03", Prefs.getEncryptedString("selected_cashier"));
        assertEquals("1357", Prefs.getEncryptedString("remember_pin"));
        assertEquals("2580", Prefs.getEncryptedString("setting_auth_key"));
        List<String> tables = new ArrayList<>();
        for (SectionTable table : SectionManager.getInstance().getTables(true)) {
            tables.add(table.getName());
        }
        // Only the tables of the cashier's section are loaded: 10 is among them and 21 is not. The
        // list is printed if the check fails.
        assertTrue(tables.toString(), tables.contains("10") && !tables.contains("21"));
    }

    @Test
    public void wrongOrEmptyPinIsRefusedWithItsMessage() {
        Flows.configure(url);
        Flows.typeLogin("Restaurant", "Restaurant POS", "Anna Peeters", "");
        // The empty-PIN alert is read at once. The wrong-PIN alert comes only after the server
        // answers, hence waitFor.
        assertEquals(LanguageManager.getInstance().getErrorEmptyPin(), Flows.alert());

        Flows.typeLogin("Restaurant", "Restaurant POS", "Anna Peeters", "4321");
        Device.waitFor(() -> LanguageManager.getInstance().getLoginFail().equals(Flows.alert()));
    }
}
