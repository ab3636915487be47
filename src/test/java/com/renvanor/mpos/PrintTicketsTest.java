package com.renvanor.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.activities.DashboardActivity;
import com.renvanor.mpos.controls.SendMessageDialog;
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
        Tables.order(url, Tables.ANNA, Tables.table(3), 2);
        DashboardActivity screen = Tables.dashboard(url, "Anna Peeters", "1234");
        String address = agent.start(0);
        Tables.noPrinting();
        for (String instance : new String[]{"skm", "rb"}) {
            Prefs.putString2("printing_pref_" + instance, "dispatcher_printing_" + instance);
            Prefs.putString2("printing_url_" + instance, address);
        }

        sheet(screen, "3", LanguageManager.getInstance().getSendMessage());
        Device.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SendMessageDialog);
        Dialog messages = ShadowDialog.getLatestDialog();
        ((RadioButton) messages.findViewById(0)).setChecked(true);
        messages.findViewById(R.id.btnOk).performClick();
        Device.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(LanguageManager.getInstance().getMessageSuccess(), ShadowToast.getTextOfLatestToast());
        assertTrue(agent.printedText(), agent.printedText().contains("Please hurry, the guests are waiting"));
        ShadowToast.reset();

        sheet(screen, "3", LanguageManager.getInstance().getRequestBill());
        Device.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(LanguageManager.getInstance().getRequestBillSuccess(), ShadowToast.getTextOfLatestToast());
        assertTrue(agent.printedText(), agent.printedText().matches("(?s).*BILL.*2 x .*TOTAL.*"));
        Tables.settle();
        assertEquals(ContextCompat.getColor(screen, R.color.bill_requested), Tables.colour(Tables.tile(screen, "3")));
        Tables.tile(screen, "3").performLongClick();
        Tables.settle();
        assertFalse(Tables.dialog().contains(LanguageManager.getInstance().getRequestBill()));
    }

    @Test
    public void billFromTheTableSheetIsPrintedOnTheBluetoothPrinter() throws Exception {
        Tables.order(url, Tables.ANNA, Tables.table(3), 2);
        DashboardActivity screen = Tables.dashboard(url, "Anna Peeters", "1234");
        Tables.noPrinting();
        Prefs.putString2("printing_pref_rb", "direct_printing_rb");
        Printers printer = Printers.connectBluetooth();

        sheet(screen, "3", LanguageManager.getInstance().getRequestBill());
        Device.waitFor(() -> printer.text().contains("TOTAL"));
        assertTrue(printer.text(), printer.text().matches("(?s).*BILL.*2 x .*TOTAL.*"));
        Device.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(LanguageManager.getInstance().getRequestBillSuccess(), ShadowToast.getTextOfLatestToast());
    }

    /** Opens the table's option sheet by a long tap and picks the option. */
    private static void sheet(DashboardActivity screen, String table, String option) {
        Tables.tile(screen, table).performLongClick();
        Tables.settle();
        Tables.click(option);
    }
}
