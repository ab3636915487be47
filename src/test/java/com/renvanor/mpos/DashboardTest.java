/*
 * Robolectric tests of the table dashboard, each run against a fresh local back-office server.
 * Orders are placed on that server before the waiter logs in, so the tiles, their colours, amounts
 * and the free-table count start from a known state. The tests then drive taps, option sheets, the
 * filter screen and the settings, and read back tiles, dialogs, started intents and manager state.
 * The main looper's clock is advanced by 30 seconds where a test needs the dashboard's periodic
 * refresh from the server.
 */
package com.renvanor.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.gantner.recreatex.mpos.adyen.R;
import com.google.gson.JsonObject;
import com.renvanor.mpos.activities.DashboardActivity;
import com.renvanor.mpos.activities.FilterActivity;
import com.renvanor.mpos.activities.OrderActivity;
import com.renvanor.mpos.activities.PrintingInstanceActivity;
import com.renvanor.mpos.activities.SettingsActivity;
import com.renvanor.mpos.entities.SectionTable;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.OrderManager;
import com.renvanor.mpos.managers.SectionManager;
import com.renvanor.mpos.utils.Global;
import com.renvanor.stub.BackOfficeServer;
import com.renvanor.stub.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs on Robolectric, so activities, dialogs, toasts and the main looper are simulated in the
 * JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private BackOfficeServer server;
    private String url;

    /**
     * Device.setUp runs first so the device side is reset before the server starts; the returned
     * url is what every Tables and Flows call in a test is pointed at.
     */
    @Before
    public void setUp() throws Exception {
        Device.setUp();
        server = new BackOfficeServer();
        url = server.start(0);
    }

    /**
     * Stops this test's server, so the next test starts from the server's initial data.
     */
    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void tablesShowTheColourAndAmountOfTheirStatusAndFollowTheServer() {
        // Table 2 is ordered by Tables.BRAM and tables 3 and 4 by Tables.ANNA, the waiter who logs
        // in below. This gives each occupied status a tile before the dashboard loads.
        Tables.order(url, Tables.BRAM, Tables.table(2), 1);
        Tables.order(url, Tables.ANNA, Tables.table(3), 2);
        Tables.order(url, Tables.ANNA, Tables.table(4), 1);

        DashboardActivity screen = Tables.dashboard(url, "Anna Peeters", "1234");
        // Anna asks for the bill of table 4 from its option sheet (no ticket printed)
        Tables.noPrinting();
        // Asks for the bill from table 4's option sheet; noPrinting above keeps this from stopping
        // at a printer choice.
        Tables.sheet(screen, "4", LanguageManager.getInstance().getRequestBill());
        // The request ends with a toast, so waiting for one means the bill status has come back
        // before the colours are read.
        Device.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        Tables.settle();

        assertEquals(Tables.colour(R.color.available), Tables.colour(Tables.tile(screen, "1")));
        assertEquals(Tables.colour(R.color.red_table), Tables.colour(Tables.tile(screen, "2")));
        assertEquals(Tables.colour(R.color.own_occupied), Tables.colour(Tables.tile(screen, "3")));
        assertEquals(Tables.colour(R.color.bill_requested), Tables.colour(Tables.tile(screen, "4")));
        assertEquals(null, Tables.amount(Tables.tile(screen, "1")));
        assertTrue(Tables.amount(Tables.tile(screen, "3")), Tables.amount(Tables.tile(screen, "3")).endsWith("5.60"));
        // Of tiles 1 to 4, only table 1 has no order, so the free-table count is 1.
        assertEquals("1", ((TextView) screen.findViewById(R.id.txtAvailable)).getText().toString());

        // another waiter takes table 1: the dashboard shows it at its next refresh from the server
        Tables.order(url, Tables.BRAM, Tables.table(1), 1);
        // Advancing the main looper by 30 seconds lets the dashboard's timed refresh run and pick
        // up the order just placed by the other waiter.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
        Device.waitFor(() -> Tables.colour(Tables.tile(screen, "1")) == Tables.colour(R.color.red_table));
    }

    /** A split table deleted from its sheet leaves the page at the table update that follows, and the free-table count with it. */
    @Test
    public void theFreeTableCountFollowsADeletedSplitTable() {
        // Starts with all four tables free, so the count reads 4 before the split.
        LanguageManager words = LanguageManager.getInstance();
        DashboardActivity screen = Tables.dashboard(url, "Anna Peeters", "1234");
        Tables.noPrinting();
        TextView available = screen.findViewById(R.id.txtAvailable);
        Tables.sheet(screen, "1", words.getSplitTable());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edtDescription)).setText("Window seat");
        Tables.click(words.getSplit());
        Device.waitFor(() -> Tables.dialog().contains(words.getCreatedSuccessfully()));
        Tables.click(words.getOk());
        // Splitting table 1 adds table 1/A as a free table beside tables 1 to 4, so the count
        // rises from 4 to 5.
        assertEquals("5", available.getText().toString());

        Tables.sheet(screen, "1/A", words.getDeleteTable());
        Tables.click(words.getDelete());
        Device.waitFor(() -> Tables.dialog().contains(words.getDeleteTableSuccess()));
        Tables.click(words.getOk());
        // After deleting 1/A, the page is back to its four tables and the count back to 4.
        assertEquals(Arrays.asList("1", "2", "3", "4"), Tables.page(screen));
        assertEquals("4", available.getText().toString());
    }

    /** Anna's dashboard after she joined tables 10 and 11 from table 10's sheet, showing the Grouped page. */
    private DashboardActivity groupedPageOf10And11() {
        LanguageManager words = LanguageManager.getInstance();
        DashboardActivity screen = Tables.dashboard(url, "Anna Peeters", "1234");
        Tables.noPrinting();
        // Tables 10 and 11 are on the Window page, so that page is shown before they are joined.
        Tables.showPage(screen, "Window");
        Tables.join(screen, "10", "11");
        Tables.showPage(screen, words.getGrouped());
        return screen;
    }

    /** On the Grouped page the free-table count leaves out the "Group" rows, also after the periodic refresh. */
    @Test
    public void theGroupedPagesFreeTableCountLeavesOutItsGroupRows() {
        DashboardActivity screen = groupedPageOf10And11();

        // Lets the periodic refresh run once, so the count is checked after it has been rebuilt
        // from the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Tables.settle();
        // Reads the count from the page currently shown rather than the first match in the whole
        // activity.
        TextView available = Tables.shownPage(screen).findViewById(R.id.txtAvailable);
        // Each joined table is listed with its main table in brackets, here table 10 for both.
        // Only these two rows are counted free, giving 2.
        assertEquals(Arrays.asList("10 (10)", "11 (10)"), Tables.page(screen));
        assertEquals("2", available.getText().toString());
    }

    /** A "Group" row of the Grouped page is no table: a tap or long tap on it opens neither an order nor an option sheet. */
    @Test
    public void theGroupedPagesGroupRowOpensNothing() {
        LanguageManager words = LanguageManager.getInstance();
        DashboardActivity screen = groupedPageOf10And11();

        // Finds the first group's label by its localized group word plus " 1".
        TextView group = Tables.withText(screen.getWindow().getDecorView(), words.getGroup() + " 1");
        ((View) group.getParent()).performLongClick();
        Tables.settle();
        // An empty dialog text means the long tap opened no option sheet.
        assertEquals("", Tables.dialog());
        Tables.press(group);
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void filterShowsMyTablesSortedByStatusOnTheChosenRooms() {
        // Table 2 belongs to Tables.BRAM and tables 1 and 3 to Tables.ANNA; table 4 stays free.
        Tables.order(url, Tables.BRAM, Tables.table(2), 1);
        Tables.order(url, Tables.ANNA, Tables.table(3), 1);
        Tables.order(url, Tables.ANNA, Tables.table(1), 1);
        DashboardActivity screen = Tables.dashboard(url, "Anna Peeters", "1234");
        assertEquals(Arrays.asList("Main room", "Window"), Tables.pages(screen));
        assertEquals(Arrays.asList("1", "2", "3", "4"), Tables.page(screen));

        Tables.menu(screen, "Filter");
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // The filter screen is told it was opened from the dashboard, and the test starts it from
        // that same intent.
        assertEquals("dashboard", intent.getStringExtra("from"));
        FilterActivity filter = (FilterActivity) Flows.start(intent);
        filter.findViewById(R.id.rlStatusWise).performClick();
        ViewGroup zones = filter.findViewById(R.id.rlByZoneOptions);
        // Taps Window in the second row of zone options; afterwards only Main room remains as a
        // page, so the tap takes Window out of the chosen rooms.
        Tables.withText(zones.getChildAt(1), "Window").performClick();
        filter.findViewById(R.id.okBtn).performClick();
        screen = (DashboardActivity) Flows.start(shadowOf(filter).getNextStartedActivity());
        Tables.settle();
        assertEquals(Arrays.asList("Main room"), Tables.pages(screen));
        // Sorted by status, the free table 4 comes first, then the waiter's own tables 1 and 3,
        // then table 2 held by another waiter.
        assertEquals(Arrays.asList("4", "1", "3", "2"), Tables.page(screen));

        Tables.menu(screen, "Filter");
        filter = (FilterActivity) Flows.start(shadowOf(screen).getNextStartedActivity());
        filter.findViewById(R.id.rlMyTable).performClick();
        filter.findViewById(R.id.okBtn).performClick();
        screen = (DashboardActivity) Flows.start(shadowOf(filter).getNextStartedActivity());
        Tables.settle();
        // With the my-tables filter, only tables 1 and 3, both ordered by the logged-in waiter,
        // remain.
        assertEquals(Arrays.asList("1", "3"), Tables.page(screen));

        // with the table setting "show available tables" (switched on in the settings' table tab), mine and the free
        // ones, not another waiter's
        SettingsActivity settings = Flows.settings(screen, LanguageManager.getInstance().getTable());
        settings.findViewById(R.id.llSettingAvailableTables).performClick();
        Flows.back(settings, screen);
        List<String> shown = new ArrayList<>();
        // Reads the list the section manager builds for the page with this id, instead of the
        // tiles on screen.
        for (SectionTable table : SectionManager.getInstance().getTablesForPage(false, "9b2d4f60-0001-4c1a-8e3b-000000000001")) {
            shown.add(table.getName());
        }
        // With available tables shown as well, table 2 of the other waiter is the only one left
        // out.
        assertEquals(Arrays.asList("4", "1", "3"), shown);
    }

    @Test
    public void tappingMyOccupiedTableLoadsItsStatusAndOpensItsOrder() {
        Tables.order(url, Tables.ANNA, Tables.table(3), 2);
        DashboardActivity screen = Tables.dashboard(url, "Anna Peeters", "1234");
        Tables.noPrinting();

        Tables.tap(screen, "3");
        Intent next = Flows.nextScreen(screen);
        assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Tables.table(3), next.getStringExtra(Global.TABLE_ID_KEY));
        // The status request has loaded table 3's order, so its first sale carries the quantity 2
        // placed in the setup; the last argument is the delta for comparing the double quantity.
        assertEquals(2, OrderManager.getInstance().getEntity(Tables.table(3)).getTableSales().get(0).getQuantity(), 0);
        // Opening the order screen finishes the dashboard.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anotherWaitersTableNeedsTheRightAndNoPrintingSetUpAsksForTheSettings() {
        Tables.order(url, Tables.BRAM, Tables.table(2), 1);
        // This waiter has no printing set up and holds no table.
        DashboardActivity screen = Tables.dashboard(url, "Chlo\u00e9 Dubois", "1357");

        Tables.tap(screen, "1");
        // The first tap opens no order: a dialog asks for a printing instance instead.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        assertTrue(Tables.dialog(), Tables.dialog().contains(LanguageManager.getInstance().getPrintingInstanceSelect()));
        Tables.click(LanguageManager.getInstance().getOk());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edtDialogInput)).setText("2580");
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PrintingInstanceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("dashboard", next.getStringExtra("from"));

        // Once printing is switched off, tapping table 2 of Tables.BRAM only shows the assignment
        // warning and starts nothing.
        Tables.noPrinting();
        Tables.tap(screen, "2");
        assertTrue(Tables.dialog(), Tables.dialog().contains("This table is assigned to Bram Janssens."));
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        Tables.click(LanguageManager.getInstance().getOk());

        // The same free table that first asked for printing now opens its order screen.
        Tables.tap(screen, "1");
        next = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Tables.table(1), next.getStringExtra(Global.TABLE_ID_KEY));
    }

    @Test
    public void typingATableNumberInEntryModeOpensThatTable() {
        Tables.order(url, Tables.ANNA, Tables.table(3), 1);
        DashboardActivity screen = Tables.dashboard(url, "Anna Peeters", "1234");
        Tables.noPrinting();
        // table selection by number, chosen in the settings' table tab
        SettingsActivity settings = Flows.settings(screen, LanguageManager.getInstance().getTable());
        // Picks the table-number row in the table selection setting, so the toolbar title opens a
        // number entry dialog.
        Flows.choose(settings, R.id.llSettingTableSelectionType, R.id.tableNumberTv);
        screen = (DashboardActivity) Flows.back(settings);
        Tables.settle();

        screen.findViewById(R.id.txtToolbarTitle).performClick();
        Tables.settle();
        AutoCompleteTextView input = ShadowDialog.getLatestDialog().findViewById(R.id.autoTableNumber);
        input.setText("1");
        // Typing 1 gives three suggestions, the first being table 1 with its room name.
        Device.waitFor(() -> input.getAdapter().getCount() == 3);
        assertEquals("1 Main room", input.getAdapter().getItem(0));
        input.setText("3");
        Device.waitFor(() -> input.getAdapter().getCount() == 1);
        // Selecting position 0 of the single suggestion for 3 goes through the item listener, as a
        // tap would; the null views and zero id are not used by the assertions.
        input.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // Jump then opens table 3's order screen.
        Tables.click(LanguageManager.getInstance().getJump());

        Intent next = Flows.nextScreen(screen);
        assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Tables.table(3), next.getStringExtra(Global.TABLE_ID_KEY));
    }

    /** Number entry set by the back office: Chlo\u00e9 typing Anna's table 3 is warned as a tap warns her, and nothing opens. */
    @Test
    public void typingAnotherWaitersTableNumberWarnsAsATapDoes() {
        // The server's configuration is changed before log-in, so the device takes the table
        // selection type from the common settings the server sends.
        JsonObject configuration = StandIn.state(server).getAsJsonObject("configuration");
        configuration.addProperty("commonSettingEnable", true);
        configuration.getAsJsonObject("commonSetting").addProperty("tableSelectionType", 0);
        Tables.order(url, Tables.ANNA, Tables.table(3), 1);
        DashboardActivity screen = Tables.dashboard(url, "Chlo\u00e9 Dubois", "1357");

        // No toolbar tap is needed: with number entry set this way, the entry dialog is already
        // the latest dialog after log-in.
        AutoCompleteTextView input = ShadowDialog.getLatestDialog().findViewById(R.id.autoTableNumber);
        input.setText("3");
        Device.waitFor(() -> input.getAdapter().getCount() == 1);
        input.getOnItemClickListener().onItemClick(null, null, 0, 0);
        Tables.click(LanguageManager.getInstance().getJump());
        Device.waitFor(() -> Tables.dialog().contains("This table is assigned to Anna Peeters."));
        // The warning is shown and no order screen starts, the same outcome as tapping another
        // waiter's tile.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}
