package com.renvanor.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.gantner.recreatex.mpos.adyen.R;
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

    private String mainTableOf(int table) {
        return StandIn.find(server, "tables", "id", Tables.table(table)).get("mainTableId").isJsonNull() ? null
                : StandIn.find(server, "tables", "id", Tables.table(table)).get("mainTableId").getAsString();
    }

    @Test
    public void joinTwoTablesThenDisjoinThem() {
        LanguageManager words = LanguageManager.getInstance();
        DashboardActivity screen = Tables.dashboard(url, "Anna Peeters", "1234");
        Tables.noPrinting();

        Tables.tile(screen, "1").performLongClick();
        Tables.settle();
        Tables.click(words.getJoinTables());
        Activity join = Flows.start(shadowOf(screen).getNextStartedActivity());
        Tables.tap(join, "1");
        Tables.tap(join, "2");
        join.findViewById(R.id.rplJoinTable).performClick();
        Device.waitFor(() -> Tables.dialog().contains(words.getJoinTableSuccess()));
        Tables.click(words.getOk());
        assertTrue(join.isFinishing());
        assertEquals(Tables.table(1), mainTableOf(1));
        assertEquals(Tables.table(1), mainTableOf(2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Device.waitFor(() -> Tables.pages(screen).contains(words.getGrouped()));
        Tables.showPage(screen, words.getGrouped());
        assertEquals(Arrays.asList("1 (1)", "2 (1)"), Tables.page(screen));

        Tables.tile(screen, "2 (1)").performLongClick();
        Tables.settle();
        Tables.click(words.getDisjoinTable());
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals("disjoin_tables_purpose", intent.getStringExtra("join_activity_purpose"));
        join = Flows.start(intent);
        join.findViewById(R.id.rplJoinTable).performClick();
        Device.waitFor(() -> Tables.dialog().contains(words.getDisJoinTableSuccess()));
        assertNull(mainTableOf(1));
        assertNull(mainTableOf(2));
    }
}
