/*
 * Robolectric test of joining and disjoining tables on the dashboard against a fresh local
 * back-office server. Join links are checked in two places: in the server's table records through
 * mainTableOf, and in the pages and tiles the dashboard shows. A join posted straight to the
 * server, as another device would, is checked after a 30-second refresh.
 */
package com.renvanor.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.gantner.recreatex.mpos.adyen.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renvanor.mpos.activities.DashboardActivity;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.stub.BackOfficeServer;
import com.renvanor.stub.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class JoinTablesTest {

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
     * Reads the mainTableId of the server's record for that table number, returning null when the
     * field is JSON null; the record is looked up twice.
     */
    private String mainTableOf(int table) {
        return StandIn.find(server, "tables", "id", Tables.table(table)).get("mainTableId").isJsonNull() ? null
                : StandIn.find(server, "tables", "id", Tables.table(table)).get("mainTableId").getAsString();
    }

    /** Joined on the dashboard, tables leave their page for the Grouped page at once, and come back when disjoined; another device's join shows them once. */
    @Test
    public void joinedTablesShowOnceOnTheGroupedPageAndGoBackWhenDisjoined() {
        LanguageManager words = LanguageManager.getInstance();
        DashboardActivity screen = Tables.dashboard(url, "Anna Peeters", "1234");
        Tables.noPrinting();
        Tables.showPage(screen, "Window");

        // The join screen finishes once the join is done, and table 11 now points to table 10 as
        // its main table.
        Activity join = Tables.join(screen, "10", "11");
        assertTrue(join.isFinishing());
        assertEquals(Tables.table(10), mainTableOf(11));
        assertEquals(Arrays.asList("Main room", words.getGrouped()), Tables.pages(screen));
        Tables.showPage(screen, words.getGrouped());
        assertEquals(Arrays.asList("10 (10)", "11 (10)"), Tables.page(screen));

        // Disjoining starts from a joined tile's option sheet. That opens the join screen again,
        // with a purpose extra that selects disjoining.
        Tables.tile(screen, "11 (10)").performLongClick();
        Tables.settle();
        Tables.click(words.getDisjoinTable());
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals("disjoin_tables_purpose", intent.getStringExtra("join_activity_purpose"));
        join = Flows.start(intent);
        join.findViewById(R.id.rplJoinTable).performClick();
        Device.waitFor(() -> Tables.dialog().contains(words.getDisJoinTableSuccess()));
        Tables.click(words.getOk());
        // Disjoining clears the main table of both tables, and tables 10 and 11 go back to the
        // Window page.
        assertNull(mainTableOf(10));
        assertNull(mainTableOf(11));
        assertEquals(Arrays.asList("Main room", "Window"), Tables.pages(screen));
        Tables.showPage(screen, "Window");
        assertEquals(Arrays.asList("10", "11"), Tables.page(screen));

        // Groups tables 1 and 2 by a GroupTables request built here, bypassing the device.
        JsonObject group = new JsonObject();
        group.add("tableIds", new JsonArray());
        group.getAsJsonArray("tableIds").add(Tables.table(1));
        group.getAsJsonArray("tableIds").add(Tables.table(2));
        Tables.post(url, "GroupTables", group);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Device.waitFor(() -> Tables.pages(screen).contains(words.getGrouped()));
        Tables.showPage(screen, "Main room");
        // After the refresh, grouped tables 1 and 2 have left the Main room page, which keeps only
        // 3 and 4.
        assertEquals(Arrays.asList("3", "4"), Tables.page(screen));
    }
}
