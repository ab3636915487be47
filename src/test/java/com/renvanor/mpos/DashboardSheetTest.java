/*
 * Tests the long-press option sheet of dashboard table tiles under Robolectric, against a
 * back-office server that is started fresh for each test. Each test prepares its data on the
 * server first, for example orders placed through Tables.order, and only then logs in to the
 * dashboard. The sheet actions follow, and the results are read back from dialogs, toasts, tile
 * colours or the intent the dashboard started next. Most tests call Tables.noPrinting before using
 * the sheet, so that its actions are not held up by missing printing setup.
 */
package com.renvanor.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.activities.CheckoutActivity;
import com.renvanor.mpos.activities.DashboardActivity;
import com.renvanor.mpos.activities.JoinTablesActivity;
import com.renvanor.mpos.activities.MoveOrderActivity;
import com.renvanor.mpos.activities.SplitBillActivity;
import com.renvanor.mpos.entities.SectionTable;
import com.renvanor.mpos.activities.OrderActivity;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.SectionManager;
import com.renvanor.mpos.utils.Global;
import com.renvanor.stub.BackOfficeServer;
import com.renvanor.stub.StandIn;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DashboardSheetTest {

    private BackOfficeServer server;
    private String url;

    @Before
    public void setUp() throws Exception {
        // Runs before the server and the login so the app finds the device values it reads at
        // start-up.
        Device.setUp();
        server = new BackOfficeServer();
        // The returned URL is what every test logs in against; stopping the server after each test
        // keeps tests from sharing its data.
        url = server.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void splitTableThenDeleteItAndCreateAVirtualTable() {
        LanguageManager words = LanguageManager.getInstance();
        DashboardActivity screen = Tables.dashboard(url, "Anna Peeters", "1234");
        Tables.noPrinting();

        Tables.tile(screen, "1").performLongClick();
        Tables.settle();
        // A regular table's sheet has no Delete table entry; the table split off below does have
        // one.
        assertFalse(Tables.dialog().contains(words.getDeleteTable()));
        Tables.click(words.getSplitTable());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edtDescription)).setText("Window seat");
        Tables.click(words.getSplit());
        // The split is answered from a background thread, so the main looper is pumped until the
        // success dialog appears; it quotes the new table's name, the parent's name with /A
        // appended.
        Device.waitFor(() -> Tables.dialog().contains(words.getCreatedSuccessfully()));
        assertTrue(Tables.dialog(), Tables.dialog().contains("\"1/A\""));
        Tables.click(words.getOk());
        // Tables.page lists the tile names on the current page, so the new table must now be among
        // them.
        assertTrue(Tables.page(screen).toString(), Tables.page(screen).contains("1/A"));

        Tables.tile(screen, "1/A").performLongClick();
        Tables.settle();
        Tables.click(words.getDeleteTable());
        Tables.click(words.getDelete());
        Device.waitFor(() -> Tables.dialog().contains(words.getDeleteTableSuccess()));
        Tables.click(words.getOk());
        assertFalse(Tables.page(screen).contains("1/A"));

        // Creating a virtual table opens its order directly; the first one is named V1, and the
        // typed description does not become its name.
        Tables.menu(screen, words.getCreateVirtual_Table());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edtDescription)).setText("Garden party");
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        Intent next = Flows.nextScreen(screen);
        assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
        // The order screen receives only the table id, so the name is looked up through
        // SectionManager.
        assertEquals("V1", SectionManager.getInstance().getTable(next.getStringExtra(Global.TABLE_ID_KEY)).getName());
    }

    @Test
    public void requestTheBillAndSendAKitchenMessageForMyTable() {
        LanguageManager words = LanguageManager.getInstance();
        Tables.order(url, Tables.ANNA, Tables.table(3), 2);
        DashboardActivity screen = Tables.dashboard(url, "Anna Peeters", "1234");
        Tables.noPrinting();

        Tables.tile(screen, "3").performLongClick();
        Tables.settle();
        Tables.click(words.getRequestBill());
        Device.waitFor(() -> ShadowToast.showedToast(words.getRequestBillSuccess()));
        assertEquals(Tables.colour(R.color.bill_requested), Tables.colour(Tables.tile(screen, "3")));

        Tables.tile(screen, "3").performLongClick();
        Tables.settle();
        // Once the bill has been requested, the sheet no longer offers to request it again.
        assertFalse(Tables.dialog().contains(words.getRequestBill()));
        Tables.click(words.getSendMessage());
        Device.waitFor(() -> Tables.dialog().contains("Rush"));
        // The message entry is clicked by its listed text, which begins with a tab.
        Tables.click("\tRush");
        Tables.click(words.getSend());
        Device.waitFor(() -> ShadowToast.showedToast(words.getMessageSuccess()));
        // The message reaches the server as a print job carrying its full wording, not the short
        // label shown in the list.
        assertTrue(StandIn.list(server, "printJobs").toString().contains("Please hurry, the guests are waiting"));
    }

    @Test
    public void sheetEntriesOpenTheirScreensForTheTable() {
        LanguageManager words = LanguageManager.getInstance();
        Tables.order(url, Tables.ANNA, Tables.table(3), 2);
        DashboardActivity screen = Tables.dashboard(url, "Anna Peeters", "1234");
        Tables.noPrinting();

        String[] entries = {words.getMoveOrder(), words.getSplitBill(), words.getCheckout(), words.getJoinTables()};
        Class<?>[] screens = {MoveOrderActivity.class, SplitBillActivity.class, CheckoutActivity.class, JoinTablesActivity.class};
        // Entries 0 to 2 are opened from table 3, which has an order, and Join tables is opened
        // from table 1; for example, i = 3 taps tile "1" and expects Tables.table(1).
        for (int i = 0; i < entries.length; i++) {
            Tables.tile(screen, i < 3 ? "3" : "1").performLongClick();
            Tables.settle();
            Tables.click(entries[i]);
            // Some entries first ask for confirmation; accepting it lets the next screen start.
            if (Tables.dialog().contains(words.getOk())) {
                Tables.click(words.getOk());
            }
            Intent next = Flows.nextScreen(screen);
            assertEquals(entries[i], screens[i].getName(), next.getComponent().getClassName());
            // Screens receive the table either as its id string or as the serialized SectionTable,
            // so both extras are read.
            String id = next.hasExtra(Global.TABLE_ID_KEY) ? next.getStringExtra(Global.TABLE_ID_KEY)
                    : ((SectionTable) next.getSerializableExtra(Global.SELECTED_TABLE_KEY)).getId();
            assertEquals(Tables.table(i < 3 ? 3 : 1), id);
        }
    }

    /** The description typed for a virtual table is what its tile shows when the back office shows descriptions. */
    @Test
    public void aVirtualTableKeepsTheDescriptionTypedForIt() {
        // Set in the server state before login, so the configuration the app loads already has
        // common settings enabled.
        StandIn.state(server).getAsJsonObject("configuration").addProperty("commonSettingEnable", true);
        DashboardActivity screen = Tables.dashboard(url, "Anna Peeters", "1234");
        Tables.menu(screen, LanguageManager.getInstance().getCreateVirtual_Table());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edtDescription)).setText("Birthday Lotte");
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        OrderActivity order = (OrderActivity) Flows.start(Flows.nextScreen(screen));
        // Back from the order starts a new dashboard, which is why screen is reassigned from the
        // next intent.
        order.onBackPressed();
        screen = (DashboardActivity) Flows.start(Flows.nextScreen(order));
        Tables.settle();
        // Virtual tables are on their own page, so it is shown before its tiles are read.
        Tables.showPage(screen, LanguageManager.getInstance().getVirtual());
        assertEquals(Arrays.asList("Birthday Lotte"), Tables.page(screen));
    }
}
