/*
 * Drives a shift close end to end under Robolectric. Each test starts a BackOfficeServer and a
 * PrintingAgent named Counter, logs Anna in, routes the cash report to the agent and closes her
 * shift with 50 in cash. The shared closeShiftWithCashReport takes a flag for whether the agent is
 * stopped after being chosen. One test then reads the printed ticket, and the other checks the
 * toast and that nothing was printed. Device.setUp must run before any screen starts, and tearDown
 * stops both the server and the agent.
 */
package com.renvanor.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.activities.LoginActivity;
import com.renvanor.mpos.activities.LogoutActivity;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.stub.BackOfficeServer;
import com.renvanor.stub.PrintingAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CashReportTest {

    private BackOfficeServer server;
    private PrintingAgent agent;
    private String url;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        server = new BackOfficeServer();
        // The url is known only after start, and every login in these tests points at it.
        url = server.start(0);
        agent = new PrintingAgent("Counter");
    }

    @After
    public void tearDown() {
        server.stop();
        agent.stop();
    }

    @Test
    public void closingTheShiftPrintsItsCashReportThroughTheAgent() throws Exception {
        closeShiftWithCashReport(false);

        String ticket = agent.printedText();
        assertTrue(ticket, ticket.contains("CASH REPORT"));
        assertTrue(ticket, ticket.contains("Anna Peeters"));
        // (?s) lets .* span the ticket's line breaks. " +" accepts any padding of one or more
        // spaces after the label, but the amount must read exactly 50.00.
        assertTrue(ticket, ticket.matches("(?s).*Counted cash +50\\.00.*"));
    }

    @Test
    public void anAgentThatCannotBeReachedIsToldAndTheShiftIsClosedAnyway() throws Exception {
        closeShiftWithCashReport(true);

        // The helper has already checked that the close reached the login screen, so here only the
        // toast shows that printing failed.
        assertEquals(LanguageManager.getInstance().getShiftPrintFail(), ShadowToast.getTextOfLatestToast());
        assertTrue(agent.printed().isEmpty());
    }

    /**
     * Logs Anna in with the cash report printed by the agent (stopped after it was chosen if gone), closes her shift
     * with 50 in cash and asks for the report.
     */
    private void closeShiftWithCashReport(boolean gone) throws Exception {
        Activity dashboard = Flows.start(Flows.login(url, "Restaurant", "Restaurant POS", "Anna Peeters", "1234"));
        // The agent is started here so it is listening when it is picked for the last slot; the
        // three slots before it are Printers.NONE.
        Printers.choose(dashboard, Printers.NONE, Printers.NONE, Printers.NONE, agent.start(0));
        // Stopping the agent only after it was chosen means the app keeps its address but finds
        // nothing there when it prints.
        if (gone) {
            agent.stop();
        }

        Flows.menu(dashboard, LanguageManager.getInstance().getLogout());
        LogoutActivity screen = (LogoutActivity) Flows.start(Flows.nextScreen(dashboard));
        EditText cash = screen.findViewById(R.id.edtCash);
        // The screen fills the cash field itself, so typing before that fill could be overwritten
        // by it.
        Device.waitFor(() -> cash.getText().length() > 0);
        screen.findViewById(R.id.rbCloseShift).performClick();
        cash.setText("50");
        ((EditText) screen.findViewById(R.id.edtWaiterPin)).setText("1234");
        screen.findViewById(R.id.btnOk).performClick();
        // Only a dialog that shows an okBtn satisfies the wait, so a dialog without that button is
        // not mistaken for the confirmation.
        Device.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.okBtn) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        // Both tests depend on this: the logout screen moves on to LoginActivity whether or not
        // printing worked.
        assertEquals(LoginActivity.class.getName(), Flows.nextScreen(screen).getComponent().getClassName());
    }
}
