/*
 * Parks two baskets on the device, deletes one in the parked orders screen and restores the other.
 * Parking clears the unsent basket, the parked orders screen is started by hand from the captured
 * intent, and its result is handed back to the order screen through Robolectric. Nothing reaches
 * the server at any step.
 */
package com.renvanor.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.activities.OrderActivity;
import com.renvanor.mpos.activities.ParkedOrdersActivity;
import com.renvanor.stub.BackOfficeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class OrderParkTest {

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
    public void parkedOrdersWaitOnTheDeviceAndComeBackOrGo() {
        OrderActivity screen = Orders.bar(url);
        Orders.tap(screen, "Coffee");
        Orders.tap(screen, "Coffee");
        Orders.tap(screen, "Draught beer");
        // After confirming, a toast shows and the unsent basket is empty, ready for the next
        // order.
        Orders.option(screen, R.id.action_park_order);
        Tables.click("Yes");
        assertTrue(ShadowToast.showedToast("Order parked"));
        assertEquals(Collections.emptyList(), Orders.unsent(Orders.noTable()));
        Orders.tap(screen, "Sparkling water 50cl");
        Orders.option(screen, R.id.action_park_order);
        Tables.click("Yes");

        Orders.option(screen, R.id.action_parked_orders);
        // The intent is kept because it is needed again to deliver the result back to the order
        // screen.
        Intent open = shadowOf(screen).getNextStartedActivity();
        ParkedOrdersActivity parked = (ParkedOrdersActivity) Flows.start(open);
        Tables.settle();
        // Deleting asks for confirmation; afterwards only the beer order is listed.
        Orders.tap(Orders.row(parked, R.id.rvParkedOrders, "Sparkling water 50cl"), R.id.imgDelete);
        Tables.click("Yes");
        assertTrue(Orders.texts(parked, R.id.rvParkedOrders).contains("Draught beer"));
        assertTrue(!Orders.texts(parked, R.id.rvParkedOrders).contains("Sparkling water 50cl"));
        // Picking the remaining order and confirming closes the parked orders screen.
        Orders.tap(Orders.row(parked, R.id.rvParkedOrders, "Draught beer"), R.id.cvParkOrderHolder);
        Tables.click("Yes");
        assertTrue(parked.isFinishing());

        // Robolectric does not pass results between activities itself, so the parked screen's code
        // and intent are handed to the order screen here.
        shadowOf(screen).receiveResult(open, shadowOf(parked).getResultCode(), shadowOf(parked).getResultIntent());
        Tables.settle();
        // The restored basket keeps the two coffees as separate lines, as tapped before parking.
        assertEquals(Arrays.asList("1 Coffee", "1 Coffee", "1 Draught beer"), Orders.unsent(Orders.noTable()));
        assertEquals(Collections.emptyList(), Orders.barSales(url));
    }
}
