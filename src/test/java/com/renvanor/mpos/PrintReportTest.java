/*
 * Prints user reports from the print report screen, which opens from the dashboard's side menu at
 * the Restaurant point of sale after StandIn.fdmActive is set for it. Each test logs in, sets only
 * the last printer choice to direct printing, connects a Bluetooth printer, clicks a report entry,
 * then checks the alert and what the printer received. tearDown clears the application's static
 * Bluetooth socket, which would otherwise carry over to the next test in the same JVM, and then
 * stops the server.
 */
package com.renvanor.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.activities.PrintReportActivity;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.stub.BackOfficeServer;
import com.renvanor.stub.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PrintReportTest {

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
        WaiterPadApplication.bluetoothSocket = null;
        server.stop();
    }

    @Test
    public void theUsersXReportIsPrintedOnTheBluetoothPrinter() throws Exception {
        StandIn.fdmActive(server, Tables.RESTAURANT_POS);
        Activity dashboard = Flows.start(Flows.login(url, "Restaurant", "Restaurant POS", "Anna Peeters", "1234"));
        // Only the last printer choice is set to direct; the report text is then read from the
        // Bluetooth printer.
        Printers.choose(dashboard, Printers.NONE, Printers.NONE, Printers.NONE, Printers.DIRECT);
        Printers printer = Printers.connectBluetooth();

        PrintReportActivity screen = printReport(dashboard);
        screen.findViewById(R.id.txtXUserReport).performClick();
        // The success alert can appear before printing ends, so the wait on "Total received" below
        // makes sure the whole report has arrived.
        Device.waitFor(() -> Flows.alert() != null);
        assertEquals(LanguageManager.getInstance().getPrintReportSuccess(), Flows.alert());
        Device.waitFor(() -> printer.text().contains("Total received"));
        assertTrue(printer.text().contains("X REPORT - USER"));
        assertTrue(printer.text().contains("Anna Peeters"));
    }

    @Test
    public void openShiftsAndMissingRightsAreToldAndNothingIsPrinted() throws Exception {
        StandIn.fdmActive(server, Tables.RESTAURANT_POS);
        // This cashier's shift is open and the financial X report is not allowed, so both requests
        // below end in an error alert.
        Activity dashboard = Flows.start(Flows.login(url, "Restaurant", "Restaurant POS", "Chloé Dubois", "1357"));
        Printers.choose(dashboard, Printers.NONE, Printers.NONE, Printers.NONE, Printers.DIRECT);
        Printers printer = Printers.connectBluetooth();

        PrintReportActivity screen = printReport(dashboard);
        screen.findViewById(R.id.txtZUserReport).performClick();
        Device.waitFor(() -> Flows.alert() != null);
        assertEquals(LanguageManager.getInstance().getPrintReportShiftOpenError(), Flows.alert());
        // Dismissing the first alert lets the next wait see only the second alert.
        ShadowDialog.getLatestDialog().dismiss();
        screen.findViewById(R.id.txtXFinancialReport).performClick();
        Device.waitFor(() -> Flows.alert() != null);
        assertEquals(LanguageManager.getInstance().getPrintXNoPermission(), Flows.alert());
        // An empty printout shows that neither refused report reached the printer.
        assertEquals("", printer.text());
    }

    /** Opens the print report screen from the dashboard's side menu (it has the entry at a point of sale with GKS). */
    private static PrintReportActivity printReport(Activity dashboard) {
        Flows.menu(dashboard, LanguageManager.getInstance().getPrintReport());
        return (PrintReportActivity) Flows.start(Flows.nextScreen(dashboard));
    }
}
