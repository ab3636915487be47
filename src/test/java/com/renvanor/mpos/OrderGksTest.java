/*
 * Robolectric tests of the order basket on table 3 after StandIn.fdmActive has been called for
 * Tables.RESTAURANT_POS. Lines are added by tapping articles, sent from the basket's unsent tab
 * and deleted through the Delete dialog. Orders.tableSales reads the server's lines after each
 * send. Deleting a sent line adds a negative line rather than removing one, so the expected lists
 * only grow.
 */
package com.renvanor.mpos;

import static org.junit.Assert.assertEquals;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.activities.OrderActivity;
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
public class OrderGksTest {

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
    public void gksBasketSendsAndDeletesLinesWithItsOwnVariants() {
        StandIn.fdmActive(server, Tables.RESTAURANT_POS);
        // Orders.SENT_ITEMS makes the order screen show the sent items after each send, so rows of
        // rvSentItems can be tapped.
        OrderActivity screen = Orders.table(url, "3", Orders.SENT_ITEMS);
        Orders.tap(screen, "Coffee");
        Orders.tap(screen, "Draught beer");
        Orders.sendUnsent(screen);
        assertEquals(Arrays.asList("1 Coffee", "1 Draught beer"), Orders.tableSales(url, Tables.table(3)));

        Orders.tap(Orders.row(screen, R.id.rvSentItems, "Coffee"), R.id.imgOrderListeDeleteItem);
        Orders.send("Delete");
        // Deleting the sent Coffee appends "-1 Coffee" and leaves the first two lines in place.
        assertEquals(Arrays.asList("1 Coffee", "1 Draught beer", "-1 Coffee"), Orders.tableSales(url, Tables.table(3)));

        Orders.tap(screen, R.id.imgViewItems);
        Orders.tap(screen, "Coffee");
        Orders.tap(screen, R.id.imgOrderBasket);
        Orders.tap(screen, "Not confirmed");
        Orders.tap(screen, R.id.imgDeleteAll);
        Orders.send("Delete");
        // Deleting all unsent lines empties the device's unsent list, yet the server gains a
        // Coffee line and its negative.
        assertEquals(Collections.emptyList(), Orders.unsent(Tables.table(3)));
        assertEquals(Arrays.asList("1 Coffee", "1 Draught beer", "-1 Coffee", "1 Coffee", "-1 Coffee"), Orders.tableSales(url, Tables.table(3)));
    }

    @Test
    public void gksBasketWorksAfterTheScreenIsRecreated() {
        StandIn.fdmActive(server, Tables.RESTAURANT_POS);
        OrderActivity screen = Orders.table(url, "3", Orders.SENT_ITEMS);
        Orders.tap(screen, "Coffee");
        Orders.tap(screen, "Draught beer");
        Orders.sendUnsent(screen);
        Orders.tap(screen, R.id.imgViewItems);
        Orders.tap(screen, "Coffee");
        Orders.tap(screen, R.id.imgOrderBasket);
        // Recreates the screen with one unsent Coffee in the basket, to check that the basket
        // survives it.
        screen = Orders.recreate(screen);

        Orders.tap(screen, "Not confirmed");
        // Adds a second Coffee to the unsent line kept across the recreate, so that line is sent
        // as "2 Coffee".
        Orders.tap(Orders.row(screen, R.id.rvUnsent, "Coffee"), R.id.imgOrderListAddItem);
        Orders.tap(screen, "Confirmed");
        Orders.tap(Orders.row(screen, R.id.rvSentItems, "Draught beer"), R.id.imgOrderListeDeleteItem);
        Orders.send("Delete");
        assertEquals(Arrays.asList("1 Coffee", "1 Draught beer", "-1 Draught beer"), Orders.tableSales(url, Tables.table(3)));

        Orders.tap(screen, "Not confirmed");
        Orders.send(screen, R.id.btnSendOrder);
        assertEquals(Arrays.asList("1 Coffee", "1 Draught beer", "-1 Draught beer", "2 Coffee"), Orders.tableSales(url, Tables.table(3)));
    }
}
