/*
 * Drives the printing-instance settings screen against a local back-office server and a printing
 * agent, both started on ports the system picks. Each test logs in, opens the screen through
 * Printers.instances, taps a row on the five tabs (order, kitchen message, bill, checkout,
 * access), presses OK and reads back the encrypted preferences the screen wrote. The first test
 * checks that only a reachable agent's address is stored. The other two check that tapping the
 * direct row on the access tab after an agent was checked still saves printing by that agent, and
 * that OK then logs the cashier in again.
 */
package com.renvanor.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;


import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.activities.PrintingInstanceActivity;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.stub.BackOfficeServer;
import com.renvanor.stub.PrintingAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class PrintingInstanceTest {

    private BackOfficeServer server;
    private PrintingAgent agent;
    private String url;
    private String agentAddress;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        server = new BackOfficeServer();
        // Port 0 lets the system choose a free port; start returns the base address the app logs
        // in against.
        url = server.start(0);
        agent = new PrintingAgent("Kitchen", "Bar");
        agentAddress = agent.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
        agent.stop();
    }

    @Test
    public void eachTicketTypeGetsItsPrintingInstanceAndOnlyAnAgentIsAccepted() throws Exception {
        Activity dashboard = Flows.start(Flows.login(url, "Restaurant", "Restaurant POS", "Anna Peeters", "1234"));
        PrintingInstanceActivity screen = Printers.instances(dashboard);

        // Positions follow the order of PrintingInstanceType.values(), which Printers.tab matches
        // fragments against.
        View order = Printers.tab(screen, 0);
        Printers.click(order, R.id.dispatcherPrintingRL);
        String closedPort;
        // The socket is closed as the block ends, so closedPort names a port with nothing
        // listening and a connection to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = "127.0.0.1:" + socket.getLocalPort();
        }
        // Two addresses that must be rejected: the closed port, and the back-office server, which
        // answers but is not an agent. Each time the "not saved" alert must appear and
        // printing_url_so must stay empty.
        for (String wrong : new String[]{closedPort, url}) {
            Printers.checkAgent(order, wrong);
            Device.waitFor(() -> Flows.alert() != null);
            assertEquals(LanguageManager.getInstance().getWebServiceUrlNotSaved(), Flows.alert());
            // Dismissing the alert means no dialog is showing when the next address is checked.
            ShadowDialog.getLatestDialog().dismiss();
            assertEquals("", Prefs.getEncryptedString("printing_url_so"));
        }
        Printers.checkAgent(order, agentAddress);
        // The address is stored only after the agent has answered the check, so the test waits for
        // it before comparing.
        Device.waitFor(() -> !Prefs.getEncryptedString("printing_url_so").isEmpty());
        assertEquals("http://" + agentAddress, Prefs.getEncryptedString("printing_url_so"));

        Printers.click(Printers.tab(screen, 1), R.id.llNoPrinting);
        Printers.click(Printers.tab(screen, 2), R.id.llDirectPrinting);
        Printers.click(Printers.tab(screen, 3), R.id.rbAdyenPrinting);
        View access = Printers.tab(screen, 4);
        Printers.click(access, R.id.dispatcherPrintingRL);
        Printers.checkAgent(access, agentAddress);
        Device.waitFor(() -> !Prefs.getEncryptedString("printing_url_at").isEmpty());

        // OK is pressed here rather than through Printers.save so the success toast can still be
        // read afterwards.
        screen.findViewById(R.id.okBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertEquals(LanguageManager.getInstance().getPrintInstSavedSuccess(), ShadowToast.getTextOfLatestToast());
        // Each tab saves a preference key ending in its own suffix (so, skm, rb, co, at).
        assertEquals("dispatcher_printing_so", Prefs.getEncryptedString("printing_pref_so"));
        assertEquals("no_printing_skm", Prefs.getEncryptedString("printing_pref_skm"));
        assertEquals("direct_printing_rb", Prefs.getEncryptedString("printing_pref_rb"));
        assertEquals("printing_adyen", Prefs.getEncryptedString("printing_pref_co"));
        // On the access tab the agent row is saved as the e-ticket choice, and the agent's address
        // is kept beside it.
        assertEquals("eticket_printing_at", Prefs.getEncryptedString("printing_pref_at"));
        assertEquals("http://" + agentAddress, Prefs.getEncryptedString("printing_url_at"));
        // Choosing and checking an agent must not send it anything to print.
        assertTrue(agent.printed().isEmpty());
    }

    /** Access tickets: mobile ticket, then e-ticket with its agent checked, then mobile ticket again: the mobile ticket by the agent is saved. */
    @Test
    public void mobileTicketChosenAgainAfterETicketIsSavedAsDispatcher() {
        Activity dashboard = Flows.start(Flows.login(url, "Restaurant", "Restaurant POS", "Anna Peeters", "1234"));
        PrintingInstanceActivity screen = Printers.instances(dashboard);
        // The first four tabs are set to no printing, so only the access tab differs between
        // choices.
        Printers.click(Printers.tab(screen, 0), R.id.llNoPrinting);
        Printers.click(Printers.tab(screen, 1), R.id.llNoPrinting);
        Printers.click(Printers.tab(screen, 2), R.id.llNoPrinting);
        Printers.click(Printers.tab(screen, 3), R.id.llNoPrinting);
        View access = Printers.tab(screen, 4);
        Printers.click(access, R.id.llDirectPrinting);
        Printers.click(access, R.id.dispatcherPrintingRL);
        Printers.checkAgent(access, agentAddress);
        Device.waitFor(() -> !Prefs.getEncryptedString("printing_url_at").isEmpty());
        // Tapping the direct row after the agent was checked must still leave printing by the
        // agent as the saved choice.
        Printers.click(access, R.id.llDirectPrinting);

        screen.findViewById(R.id.okBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertEquals("dispatcher_printing_at", Prefs.getEncryptedString("printing_pref_at"));
    }

    /** Access tickets switched from the e-ticket to the mobile ticket by the agent: OK logs the cashier in again. */
    @Test
    public void switchingToDispatcherPrintingLogsTheCashierInAgain() {
        Activity dashboard = Flows.start(Flows.login(url, "Restaurant", "Restaurant POS", "Anna Peeters", "1234"));
        PrintingInstanceActivity screen = Printers.instances(dashboard);
        for (int tab = 0; tab < 4; tab++) {
            Printers.click(Printers.tab(screen, tab), R.id.llNoPrinting);
        }
        View access = Printers.tab(screen, 4);
        Printers.click(access, R.id.dispatcherPrintingRL);
        Printers.checkAgent(access, agentAddress);
        Device.waitFor(() -> !Prefs.getEncryptedString("printing_url_at").isEmpty());
        Printers.click(access, R.id.llDirectPrinting);

        // Only log text written after OK is searched, so a login from before it cannot match.
        int logged = SettingsTest.appLog().length();
        screen.findViewById(R.id.okBtn).performClick();
        Device.waitFor(() -> SettingsTest.appLog().substring(logged).contains("Response (LoginCashier)"));
        assertEquals("dispatcher_printing_at", Prefs.getEncryptedString("printing_pref_at"));
    }
}
