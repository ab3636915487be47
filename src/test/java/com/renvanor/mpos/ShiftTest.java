/*
 * Robolectric tests of cash shifts, each run against its own BackOfficeServer, which setUp starts
 * and tearDown stops. Each test drives the app through the Flows helpers: it logs in, then either
 * answers the start-of-shift dialog or opens the employee's shift screen. It then checks both the
 * screen and the shift record that StandIn.find reads back from the server. startBarShift is the
 * shared route for a shift that needs a starting balance. The two handover tests follow the same
 * route and differ only in which button closes the final confirm dialog.
 */
package com.renvanor.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.activities.DashboardActivity;
import com.renvanor.mpos.activities.OrderActivity;
import com.renvanor.mpos.controls.CashierSelectionDialog;
import com.renvanor.mpos.controls.CommonConfirmDialog;
import com.renvanor.mpos.controls.StartNewShiftDialog;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.UserManager;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;
import com.renvanor.stub.BackOfficeServer;
import com.renvanor.stub.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShiftTest {

    /**
     * This is the server's employee id of the cashier who receives the handover. It is compared
     * with the shift record's employeeId and with the stored selected_cashier preference.
     */
    private static final String BRAM = "e2b4c6d8-1a3f-4b5c-8d7e-9f0a1b2c3d02";

    private BackOfficeServer server;
    private String url;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        server = new BackOfficeServer();
        // Tests log in against the URL that start returns, not a fixed address, so each test talks
        // only to the server it started.
        url = server.start(0);
    }

    @After
    public void tearDown() {
        // Stopping the server in @After runs even when an assertion fails, so a failed test still
        // releases its server before the next test starts a new one.
        server.stop();
    }

    /** At the Bar (no sales zone: "Other"), which uses a starting balance, the order screen asks for it. */
    private static Activity startBarShift(String url, String cashier, String pin, String balance) {
        // The zone passed is LanguageManager's localized "Other" label, not a literal. A login at
        // the Bar is expected to land on OrderActivity rather than the dashboard, and the next
        // line checks this.
        Intent next = Flows.login(url, LanguageManager.getInstance().getOther(), "Bar", cashier, pin);
        assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
        Activity order = Flows.start(next);
        // The start-of-shift dialog appears some time after the order screen starts. The test
        // waits until it is the latest dialog before typing into it.
        Device.waitFor(() -> ShadowDialog.getLatestDialog() instanceof StartNewShiftDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtCashBalanceAmount)).setText(balance);
        // The balance is typed exactly as given, such as "75.5", and OK submits it. The outcome is
        // not checked here, so callers wait for the success alert or for ordering to be allowed.
        dialog.findViewById(R.id.okBtn).performClick();
        return order;
    }

    /**
     * Builds the text the shift screen shows for an amount: the currency label with a space, then
     * Utils.formatAmount. So amount(75.5) matches the view without the test hard-coding the number
     * format.
     */
    private static String amount(double value) {
        return LanguageManager.getInstance().getLabelWithSpace() + Utils.formatAmount(value);
    }

    @Test
    public void newShiftStartsWithTheCountedStartingBalance() {
        startBarShift(url, "Bram Janssens", "2468", "50");

        // The success alert shows that the shift request has finished. Only after it does the test
        // read the server record and the cash on hand, both expected to equal the typed 50.
        Device.waitFor(() -> LanguageManager.getInstance().getShiftSuccess().equals(Flows.alert()));
        assertEquals(50, StandIn.find(server, "salesShifts", "employeeId", BRAM).get("openingBalance").getAsDouble(), 0);
        assertEquals(50, UserManager.getInstance().getCashOnHand(), 0);
    }

    @Test
    public void shiftOverviewShowsOpeningBalanceCashOnHandHistoryAndTotal() {
        startBarShift(url, "Anna Peeters", "1234", "75.5");
        // Ordering becomes allowed once the shift is open. The same cashier then logs in again to
        // reach a new order screen, which carries the open shift.
        Device.waitFor(() -> UserManager.getInstance().isOrderingAllowed());
        Activity order = Flows.start(Flows.nextScreen(
                Flows.typeLogin(LanguageManager.getInstance().getOther(), "Bar", "Anna Peeters", "1234")));

        Flows.menu(order, LanguageManager.getInstance().getShiftOfTheEmployee());
        Activity shift = Flows.start(Flows.nextScreen(order));
        TextView opening = shift.findViewById(R.id.tvOpeningBalance);
        // The overview fills in after the screen starts. Non-empty opening-balance text signals
        // that the data has arrived, so the other views can be read.
        Device.waitFor(() -> opening.getText().length() > 0);

        assertEquals(amount(75.5), opening.getText().toString());
        // With no sales yet, the closing balance equals the opening 75.5, the history list has one
        // row and the total collected is 0.
        assertEquals(amount(75.5), ((TextView) shift.findViewById(R.id.tvClosingBalance)).getText().toString());
        assertEquals(1, ((RecyclerView) shift.findViewById(R.id.lvShiftWaiter)).getAdapter().getItemCount());
        assertEquals(amount(0), ((TextView) shift.findViewById(R.id.tvShiftTotalCollection)).getText().toString());
    }

    @Test
    public void shiftIsHandedToAnotherCashierWhoCarriesOnWithIt() {
        // The Restaurant POS login lands on the dashboard. The shift id taken here is compared at
        // the end to prove that the same shift carried on and no new one was opened.
        Activity dashboard = Flows.start(Flows.login(url, "Restaurant", "Restaurant POS", "Anna Peeters", "1234"));
        String shiftId = UserManager.getInstance().getCurrentUser().getSalesShiftId();
        Flows.menu(dashboard, LanguageManager.getInstance().getShiftOfTheEmployee());
        Activity shift = Flows.start(Flows.nextScreen(dashboard));
        Device.waitFor(() -> ((TextView) shift.findViewById(R.id.tvOpeningBalance)).getText().length() > 0);

        shift.findViewById(R.id.ivShiftShare).performClick();
        Dialog select = ShadowDialog.getLatestDialog();
        assertTrue(select instanceof CashierSelectionDialog);
        // The receiving cashier is picked from the spinner and their PIN is entered. OK then leads
        // to a confirm dialog, which the test waits for.
        Flows.pick(select.getWindow().getDecorView(), R.id.spnCashier, "Bram Janssens");
        ((EditText) select.findViewById(R.id.edtCashierPin)).setText("2468");
        select.findViewById(R.id.okBtn).performClick();
        Device.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonConfirmDialog);
        // Cancel declines the shift report that the confirm dialog offers; the next test presses
        // OK instead. Either way, the app must go back to the dashboard.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelBtn).performClick();

        assertEquals(DashboardActivity.class.getName(), Flows.nextScreen(shift).getComponent().getClassName());
        // The handover is checked in four places: the stored selected_cashier, the user name, the
        // unchanged local shift id, and the server's shift record, which is now owned by the new
        // cashier's id.
        assertEquals(BRAM, Prefs.getEncryptedString("selected_cashier"));
        assertEquals("Bram Janssens", UserManager.getInstance().getUserName());
        assertEquals(shiftId, UserManager.getInstance().getCurrentUser().getSalesShiftId());
        assertEquals(BRAM, StandIn.find(server, "salesShifts", "id", shiftId).get("employeeId").getAsString());
    }

    /** The shift handed to Bram with the shift report asked for, but no printing set up: the app still carries on as Bram. */
    @Test
    public void shiftHandedOverWithReportButNoPrintingCarriesOnAsTheNewCashier() {
        Activity dashboard = Flows.start(Flows.login(url, "Restaurant", "Restaurant POS", "Anna Peeters", "1234"));
        Flows.menu(dashboard, LanguageManager.getInstance().getShiftOfTheEmployee());
        Activity shift = Flows.start(Flows.nextScreen(dashboard));
        Device.waitFor(() -> ((TextView) shift.findViewById(R.id.tvOpeningBalance)).getText().length() > 0);

        shift.findViewById(R.id.ivShiftShare).performClick();
        Dialog select = ShadowDialog.getLatestDialog();
        Flows.pick(select.getWindow().getDecorView(), R.id.spnCashier, "Bram Janssens");
        ((EditText) select.findViewById(R.id.edtCashierPin)).setText("2468");
        select.findViewById(R.id.okBtn).performClick();
        Device.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonConfirmDialog);
        // OK asks for the shift report. No printing is set up here, yet the flow must still reach
        // the dashboard under the new cashier.
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();

        assertEquals(DashboardActivity.class.getName(), Flows.nextScreen(shift).getComponent().getClassName());
        assertEquals(BRAM, Prefs.getEncryptedString("selected_cashier"));
    }
}
