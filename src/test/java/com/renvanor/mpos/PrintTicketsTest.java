/*
 * Checks where kitchen messages, bills, kitchen orders and checkout receipts are printed: on the
 * printing agent or on the Bluetooth printer, whichever the printer choices name. Most tests first
 * place an order for a table on the server with Tables.order, log in on the dashboard, set the
 * four printer choices with Printers.choose, and then act through the table sheet, the order menu
 * or checkout. The agent is created in setUp but started only where a test passes its address.
 * tearDown clears the application's static Bluetooth socket and stops both the server and the
 * agent.
 */
package com.renvanor.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.activities.CheckoutActivity;
import com.renvanor.mpos.activities.DashboardActivity;
import com.renvanor.mpos.activities.OrderActivity;
import com.renvanor.mpos.controls.SendMessageDialog;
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

/** Tickets printed for a table, as its printing instance says: through the printing agent or on the Bluetooth printer. */
@RunWith(RobolectricTestRunner.class)
public class PrintTicketsTest {

    private BackOfficeServer server;
    private PrintingAgent agent;
    private String url;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        server = new BackOfficeServer();
        url = server.start(0);
        agent = new PrintingAgent("Kitchen");
    }

    @After
    public void tearDown() {
        WaiterPadApplication.bluetoothSocket = null;
        server.stop();
        agent.stop();
    }

    @Test
    public void kitchenMessageAndBillFromTheTableSheetArePrintedByTheAgent() throws Exception {
        // Places the order on the server before login, so the dashboard shows table 3 occupied and
        // the bill later has a "2 x" line.
        Tables.order(url, Tables.ANNA, Tables.table(3), 2);
        DashboardActivity screen = Tables.dashboard(url, "Anna Peeters", "1234");
        String address = agent.start(0);
        // The second and third choices point at the agent, so the message and the bill print
        // there; the other two print nowhere.
        Printers.choose(screen, Printers.NONE, address, address, Printers.NONE);

        sheet(screen, "3", LanguageManager.getInstance().getSendMessage());
        Device.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SendMessageDialog);
        Dialog messages = ShadowDialog.getLatestDialog();
        ((RadioButton) messages.findViewById(0)).setChecked(true);
        messages.findViewById(R.id.btnOk).performClick();
        // The toast follows the agent request, so the printed text can be read once it appears.
        Device.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(LanguageManager.getInstance().getMessageSuccess(), ShadowToast.getTextOfLatestToast());
        assertTrue(agent.printedText(), agent.printedText().contains("Please hurry, the guests are waiting"));
        ShadowToast.reset();

        sheet(screen, "3", LanguageManager.getInstance().getRequestBill());
        Device.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(LanguageManager.getInstance().getRequestBillSuccess(), ShadowToast.getTextOfLatestToast());
        // (?s) lets .* cross newlines, so the pattern only checks that BILL, the "2 x" line and
        // TOTAL come in that order.
        assertTrue(agent.printedText(), agent.printedText().matches("(?s).*BILL.*2 x .*TOTAL.*"));
        Tables.settle();
        // After a bill request the tile takes the bill-requested colour, and its sheet no longer
        // offers the bill.
        assertEquals(ContextCompat.getColor(screen, R.color.bill_requested), Tables.colour(Tables.tile(screen, "3")));
        Tables.tile(screen, "3").performLongClick();
        Tables.settle();
        assertFalse(Tables.dialog().contains(LanguageManager.getInstance().getRequestBill()));
    }

    @Test
    public void billFromTheTableSheetIsPrintedOnTheBluetoothPrinter() throws Exception {
        Tables.order(url, Tables.ANNA, Tables.table(3), 2);
        DashboardActivity screen = Tables.dashboard(url, "Anna Peeters", "1234");
        Printers.choose(screen, Printers.NONE, Printers.NONE, Printers.DIRECT, Printers.NONE);
        Printers printer = Printers.connectBluetooth();

        sheet(screen, "3", LanguageManager.getInstance().getRequestBill());
        // The Bluetooth printout and the toast can come in either order, so each has its own wait.
        Device.waitFor(() -> printer.text().contains("TOTAL"));
        assertTrue(printer.text(), printer.text().matches("(?s).*BILL.*2 x .*TOTAL.*"));
        Device.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(LanguageManager.getInstance().getRequestBillSuccess(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyTheLinesJustSentArePrintedInTheKitchenByTheAgent() throws Exception {
        Tables.order(url, Tables.ANNA, Tables.table(2), 2);
        DashboardActivity dashboard = Tables.dashboard(url, "Anna Peeters", "1234");
        Printers.choose(dashboard, agent.start(0), Printers.NONE, Printers.NONE, Printers.NONE);
        OrderActivity screen = Orders.table(dashboard, "2", 0);
        Orders.tap(screen, "Draught beer");
        Orders.sendUnsent(screen);
        assertEquals(LanguageManager.getInstance().getOrderPlacedSuccessfully(), ShadowToast.getTextOfLatestToast());
        // The printout must end its line right after "1 x Draught beer" and must not contain the
        // coffees Tables.order sent earlier, so only the lines just sent reach the kitchen.
        assertTrue(agent.printedText(), agent.printedText().matches("(?s).*ORDER.*Table 2.*1 x Draught beer\n.*"));
        assertFalse(agent.printedText(), agent.printedText().contains("Coffee"));

        // With the agent stopped, the order is still placed, and the toast reports that printing
        // failed.
        agent.stop();
        // Opens a fresh order screen for table 2 from the dashboard.
        screen = Orders.table(dashboard, "2", 0);
        Orders.tap(screen, "Coffee");
        Orders.sendUnsent(screen);
        assertEquals(LanguageManager.getInstance().getOrderSuccessPrintFailShort(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void billFromTheOrderMenuIsPrintedOnTheBluetoothPrinterAndTheTableShowsIt() throws Exception {
        Tables.order(url, Tables.ANNA, Tables.table(4), 2);
        DashboardActivity dashboard = Tables.dashboard(url, "Anna Peeters", "1234");
        Printers.choose(dashboard, Printers.NONE, Printers.NONE, Printers.DIRECT, Printers.NONE);
        Printers printer = Printers.connectBluetooth();
        OrderActivity screen = Orders.table(dashboard, "4", 0);

        Orders.option(screen, R.id.action_request_bill);
        Device.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(LanguageManager.getInstance().getRequestBillSuccess(), ShadowToast.getTextOfLatestToast());
        assertTrue(printer.text(), printer.text().matches("(?s).*BILL.*Table 4.*2 x Coffee.*TOTAL.*"));
        // Once the bill has been requested, its menu entry is hidden.
        assertFalse(shadowOf(screen).getOptionsMenu().findItem(R.id.action_request_bill).isVisible());
        Tables.settle();
        assertEquals(ContextCompat.getColor(screen, R.color.bill_requested), Tables.colour(Tables.tile(dashboard, "4")));
    }

    @Test
    public void receiptAtCheckoutIsPrintedByTheAgentOrOnTheBluetoothPrinter() throws Exception {
        DashboardActivity dashboard = Tables.dashboard(url, "Anna Peeters", "1234");
        Printers.choose(dashboard, Printers.NONE, Printers.NONE, Printers.NONE, agent.start(0));
        // Set once on the dashboard, this choice holds for both payments below.
        Orders.moveTo(dashboard, Orders.SENT_ITEMS);
        dashboard = payInCash(dashboard, "1", 3);
        assertEquals(LanguageManager.getInstance().getCheckoutSuccessfully(), ShadowToast.getTextOfLatestToast());
        // Three coffees must give a TOTAL of 7.56, a 10.00 line, then -2.45 on the line after,
        // each at the end of its line.
        assertTrue(agent.printedText(), agent.printedText().matches("(?s).*Table 1.*3 x Coffee.*TOTAL +\\S* 7\\.56\n.*10\\.00\n.*-2\\.45\n.*"));

        Printers.choose(dashboard, Printers.NONE, Printers.NONE, Printers.NONE, Printers.DIRECT);
        Printers printer = Printers.connectBluetooth();
        payInCash(dashboard, "2", 1);
        assertTrue(printer.text(), printer.text().matches("(?s).*Table 2.*1 x Coffee.*TOTAL +\\S* 2\\.80\n.*"));
        // The agent still has a single printout, so the second receipt went only to the Bluetooth
        // printer.
        assertEquals(1, agent.printed().size());
    }

    /**
     * Taps the table on the dashboard, orders and sends the coffees, checks them out and pays them with 10 in cash;
     * returns the dashboard the order screen goes back to.
     */
    private static DashboardActivity payInCash(DashboardActivity dashboard, String table, int coffees) {
        // Page 0 keeps the after-send page already chosen on the dashboard.
        OrderActivity order = Orders.table(dashboard, table, 0);
        CheckoutActivity checkout = CheckoutFlows.checkout(order, "Coffee", coffees);
        CheckoutFlows.typeAmount(checkout, R.id.lblCashPay, "10");
        checkout.findViewById(R.id.btnCheckoutPaymentDone).performClick();
        // Hands the checkout result back to the order screen, which then opens the dashboard;
        // nextScreen picks that dashboard so the next payment starts from it.
        CheckoutFlows.returnResult(order, checkout);
        return (DashboardActivity) Flows.start(Flows.nextScreen(order));
    }

    /** Opens the table's option sheet by a long tap and picks the option. */
    private static void sheet(DashboardActivity screen, String table, String option) {
        // The long press opens the table's option sheet as a dialog, and the option is then
        // clicked by its text.
        Tables.tile(screen, table).performLongClick();
        Tables.settle();
        Tables.click(option);
    }
}
