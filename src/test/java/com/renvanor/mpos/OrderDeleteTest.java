/*
 * Checks the bulk delete buttons of the order basket and what deleting a table's last sent line
 * does on the server. The first test sends two lines, adds a third unsent one, clears only the
 * unsent tab and then deletes every sent line. The second reads the stub's article stock and table
 * record before and after the delete to see that both are restored. The later assertions rely on
 * the earlier sends having reached the server.
 */
package com.renvanor.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class OrderDeleteTest {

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

    @Test
    public void clearingUnsentLinesKeepsTheSentOnesAndDeletingTheOrderEmptiesIt() {
        OrderActivity screen = Orders.bar(url);
        Orders.tap(screen, "Coffee");
        Orders.tap(screen, "Draught beer");
        Orders.tap(screen, R.id.imgOrderBasket);
        Orders.send(screen, R.id.btnSendOrder);
        // Back to the menu to add water, which stays unsent, so the basket then holds both sent
        // and unsent lines.
        Orders.tap(screen, R.id.imgViewItems);
        Orders.tap(screen, "Sparkling water 50cl");
        Orders.tap(screen, R.id.imgOrderBasket);
        Orders.tap(screen, "Not confirmed");
        // Delete all on the "Not confirmed" tab drops only the water; the two sent lines stay on
        // the server as before.
        Orders.tap(screen, R.id.imgDeleteAll);
        Tables.click("Delete");
        assertEquals(Collections.emptyList(), Orders.unsent(Orders.noTable()));
        assertEquals(Arrays.asList("1 Coffee = 2.8", "1 Draught beer = 3.5"), Orders.barSales(url));

        Orders.tap(screen, R.id.imgOrderBasket);
        // Deleting every sent line empties the bar sales and reopens the order screen with the
        // extra "from" set to "login".
        Orders.tap(screen, R.id.imgDeleteAllSent);
        Orders.send("Delete");
        assertEquals(Collections.emptyList(), Orders.barSales(url));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("login", next.getStringExtra("from"));
    }

    @Test
    public void deletingTheLastSentLineOfATableDeletesItsOrderAndFreesTheTable() {
        OrderActivity screen = Orders.table(url, "2", Orders.SENT_ITEMS);
        Orders.tap(screen, "Sparkling water 50cl");
        Orders.sendUnsent(screen);
        // Sending one water takes the stub's stock to 47; the check at the end expects 48, so
        // deleting the sent line puts its unit back.
        assertEquals(47, StandIn.find(server, "articles", "description", "Sparkling water 50cl").get("stock").getAsInt());

        Orders.tap(Orders.row(screen, R.id.rvSentItems, "Sparkling water 50cl"), R.id.llSentItemHolder);
        Orders.tap(Orders.row(screen, R.id.rvSentItems, "Sparkling water 50cl"), R.id.imgOrderListeDeleteItem);
        Orders.done();
        // The expected text comes from LanguageManager, so the check holds whatever language it is
        // set to.
        assertTrue(Tables.dialog().contains(LanguageManager.getInstance().getDeleteTableSuccess()));
        Tables.click("OK");
        JsonObject table = StandIn.find(server, "tables", "id", Tables.table(2));
        // With its last line gone the table keeps no sale lines and its status goes to 0, after
        // which the dashboard is opened.
        assertEquals(0, table.getAsJsonArray("tableSale").size());
        assertEquals(0, table.get("tableStatus").getAsInt());
        assertEquals(48, StandIn.find(server, "articles", "description", "Sparkling water 50cl").get("stock").getAsInt());
        assertEquals(DashboardActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
