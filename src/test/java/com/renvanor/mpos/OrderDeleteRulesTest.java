/*
 * Drives the order screen against a fresh stub back office to check how sent lines are reduced and
 * deleted, and what a cashier without rights may do with them. Each test builds a screen through
 * the Orders helpers on the server's url, sends lines, taps icons on the sent rows, then reads the
 * server's bar sales to see what was kept. A line has to be selected by tapping its holder before
 * its icons are tapped.
 */
package com.renvanor.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.activities.OrderActivity;
import com.renvanor.stub.BackOfficeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class OrderDeleteRulesTest {

    private BackOfficeServer server;
    private String url;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        // A new server per test, stopped in tearDown, keeps sales from one test out of the next.
        server = new BackOfficeServer();
        url = server.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aLineTakenDownToZeroIsDeletedAndDeletingTheLastLineDropsTheSale() {
        OrderActivity screen = Orders.bar(url);
        Orders.tap(screen, "Coffee");
        Orders.tap(screen, "Draught beer");
        Orders.sendUnsent(screen);
        // Each tap looks the row up again by its text instead of reusing a view found before the
        // selection.
        Orders.tap(Orders.row(screen, R.id.rvSentItems, "Coffee"), R.id.llSentItemHolder);
        // Coffee was sent with quantity 1, so one tap on remove takes it to zero; after checkout
        // only the beer is left on the server.
        Orders.tap(Orders.row(screen, R.id.rvSentItems, "Coffee"), R.id.imgOrderListRemoveItem);
        Orders.send(screen, R.id.btnCheckout);
        assertEquals(Collections.singletonList("1 Draught beer = 3.5"), Orders.barSales(url));

        Orders.tap(Orders.row(screen, R.id.rvSentItems, "Draught beer"), R.id.llSentItemHolder);
        // Deleting the only line left needs no checkout: after Orders.done the server has no bar
        // sale at all and the screen is closing.
        Orders.tap(Orders.row(screen, R.id.rvSentItems, "Draught beer"), R.id.imgOrderListeDeleteItem);
        Orders.done();
        assertEquals(Collections.emptyList(), Orders.barSales(url));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aCashierWithoutRightsCannotChangeDeleteOrDiscountSentLines() {
        OrderActivity screen = Orders.bar(url, Tables.BRAM, "Bram Janssens", "2468");
        Orders.tap(screen, "Coffee");
        Orders.sendUnsent(screen);
        View row = Orders.row(screen, R.id.rvSentItems, "Coffee");
        Orders.tap(row, R.id.llSentItemHolder);
        row = Orders.row(screen, R.id.rvSentItems, "Coffee");
        // Even after selecting the row, this cashier sees none of the add, remove or delete icons,
        // and the options sheet offers only the kitchen note.
        for (int id : new int[]{R.id.imgOrderListAddItem, R.id.imgOrderListRemoveItem, R.id.imgOrderListeDeleteItem}) {
            assertEquals(View.GONE, row.findViewById(id).getVisibility());
        }
        Orders.tap(row, R.id.imgMoreOptions);
        assertEquals("Options : Coffee | Add kitchen note", Tables.dialog());
    }
}
