/*
 * Robolectric tests of moving order lines from table 3 to another table through the move-order
 * screen, against a fresh local back-office server. The moveFrom3To helpers place the orders, open
 * the move screen from table 3's option sheet, keep the lines to move selected, pick the target by
 * number and press the move button. Each test then answers the confirm or split dialog and checks
 * the screen's result code and the server's tableSale arrays of both tables.
 */
package com.renvanor.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.AutoCompleteTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gantner.recreatex.mpos.adyen.R;
import com.google.gson.JsonObject;
import com.renvanor.mpos.activities.DashboardActivity;
import com.renvanor.mpos.activities.OrderActivity;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.stub.BackOfficeServer;
import com.renvanor.stub.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoveOrderTest {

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

    /**
     * Looks up the server's table record by its shown name, such as "2/A" for a split table.
     */
    private JsonObject table(String name) {
        return StandIn.find(server, "tables", "name", name);
    }

    /** Opens the move screen of table 3 from the dashboard, its lines loaded, and picks the target. */
    private Activity moveFrom3To(String target) {
        return moveFrom3To(target, 1);
    }

    /** As moveFrom3To, with table 3 holding that many lines, the first of them (only) moved. */
    private Activity moveFrom3To(String target, int lines) {
        for (int i = 0; i < lines; i++) {
            Tables.order(url, Tables.ANNA, Tables.table(3), 2);
        }
        DashboardActivity screen = Tables.dashboard(url, "Anna Peeters", "1234");
        Tables.noPrinting();
        Tables.tile(screen, "3").performLongClick();
        Tables.settle();
        Tables.click(LanguageManager.getInstance().getMoveOrder());
        Activity move = Flows.start(shadowOf(screen).getNextStartedActivity());
        RecyclerView sales = move.findViewById(R.id.rvTableSales);
        Device.waitFor(() -> sales.getAdapter().getItemCount() == lines);
        Tables.settle();
        // Tapping the rows after the first leaves only the first selected. With lines = 2 only row
        // 1 is tapped; with lines = 1 nothing is tapped.
        for (int i = 1; i < lines; i++) {
            sales.getChildAt(i).performClick();
        }
        AutoCompleteTextView input = move.findViewById(R.id.autoTableNumber);
        input.setText(target);
        // Waits for exactly one suggestion for the typed target, then selects it through the item
        // listener.
        Device.waitFor(() -> input.getAdapter().getCount() == 1);
        input.getOnItemClickListener().onItemClick(null, null, 0, 0);
        Tables.touch(move.findViewById(R.id.rplMoveOrder));
        // Returns with the move's confirmation dialog still open, for the test to answer.
        return move;
    }

    @Test
    public void linesOfMyTableMoveToAFreeTable() {
        Activity move = moveFrom3To("4");
        Tables.click(LanguageManager.getInstance().getOk());
        Device.waitFor(() -> Tables.dialog().contains(LanguageManager.getInstance().getMoveOrderSuccess()));
        Tables.click(LanguageManager.getInstance().getOk());
        assertTrue(move.isFinishing());
        // A move of every line ends the screen with result code 1005.
        assertEquals(1005, shadowOf(move).getResultCode());
        assertEquals(0, table("3").getAsJsonArray("tableSale").size());
        // All of table 3's lines are gone, and table 4's first line carries the moved quantity 2.
        assertEquals(2, table("4").getAsJsonArray("tableSale").get(0).getAsJsonObject().get("quantity").getAsInt());
    }

    @Test
    public void anOccupiedTargetOffersSplitAddOrCancelAndSplitMovesToTheNewTable() {
        // Table 2 is occupied by another waiter, so a move there first offers Split, Add or
        // Cancel.
        Tables.order(url, Tables.BRAM, Tables.table(2), 1);
        Activity move = moveFrom3To("2");
        String offered = Tables.dialog();
        assertTrue(offered, offered.contains("Move the selected items to 2?") && offered.contains("Split")
                && offered.contains("Add") && offered.contains("Cancel"));
        Tables.click("Split");
        ((android.widget.EditText) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.edtDescription)).setText("Bar side");
        Tables.click(LanguageManager.getInstance().getSplit());
        Device.waitFor(() -> Tables.dialog().contains(LanguageManager.getInstance().getMoveOrderSuccess()));
        Tables.click(LanguageManager.getInstance().getOk());
        assertTrue(move.isFinishing());
        // Split leaves table 2 with its own single line and puts the moved quantity 2 on the new
        // table 2/A.
        assertEquals(1, table("2").getAsJsonArray("tableSale").size());
        assertEquals(2, table("2/A").getAsJsonArray("tableSale").get(0).getAsJsonObject().get("quantity").getAsInt());
    }

    /** Part of table 3 split off into a new table beside the occupied table 2: the move ends as moved, the rest stays. */
    @Test
    public void partOfTheLinesSplitOffEndsTheMoveAndLeavesTheRest() {
        Tables.order(url, Tables.BRAM, Tables.table(2), 1);
        Activity move = moveFrom3To("2", 2);
        Tables.click("Split");
        ((android.widget.EditText) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.edtDescription)).setText("Bar side");
        Tables.click(LanguageManager.getInstance().getSplit());
        Device.waitFor(() -> Tables.dialog().contains(LanguageManager.getInstance().getMoveOrderSuccess()));
        Tables.click(LanguageManager.getInstance().getOk());
        // Moving only part of the lines gives result code 1007 rather than the 1005 of a full
        // move. Table 3 keeps its second line and 2/A gets the first.
        assertEquals(1007, shadowOf(move).getResultCode());
        assertEquals(1, table("3").getAsJsonArray("tableSale").size());
        assertEquals(1, table("2/A").getAsJsonArray("tableSale").size());
    }

    /** An order this device sent on table 1 lists its lines on the move screen. */
    @Test
    public void myOwnOrderListsItsLinesToMove() {
        // Orders.table opens table 1 from the dashboard; the two articles are sent from this
        // device before the move screen opens.
        OrderActivity order = Orders.table(url, "1");
        Orders.tap(order, "Coffee");
        Orders.tap(order, "Draught beer");
        Orders.sendUnsent(order);
        DashboardActivity screen = (DashboardActivity) Flows.start(Flows.nextScreen(order));
        Tables.settle();
        Tables.tile(screen, "1").performLongClick();
        Tables.settle();
        Tables.click(LanguageManager.getInstance().getMoveOrder());
        Activity move = Flows.start(shadowOf(screen).getNextStartedActivity());
        // Waits until the move screen's load request has ended before counting its two lines.
        Orders.done();
        assertEquals(2, ((RecyclerView) move.findViewById(R.id.rvTableSales)).getAdapter().getItemCount());
    }
}
