/*
 * Drives the Bar's order screen through two stock rules against a back-office test server that
 * each test starts fresh. setUp resets the device first and keeps the server's URL for the Orders
 * helpers, and tearDown stops the server. The test first asks for more soup than stock allows,
 * cancels, and checks that the lines stay unsent and nothing reaches the server. It then sends
 * coffees and checks that a negative line is accepted only while it stays within what was already
 * sent.
 */
package com.renvanor.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
public class OrderStockRulesTest {

    private BackOfficeServer server;
    private String url;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        server = new BackOfficeServer();
        // Port 0 lets the server pick a free port; start returns the URL the app logs in against.
        url = server.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sets a basket line's quantity the way a user does: a long press on the article opens the
     * quantity dialog, the number goes into its field and OK confirms it. Negative numbers are
     * typed as they stand, which is how the test takes back items already sent.
     */
    private static void quantity(OrderActivity screen, String article, String quantity) {
        Orders.longPress(screen, article);
        Orders.type(R.id.AddQuantityEdittext, quantity);
        Tables.click("OK");
    }

    @Test
    public void refusedLinesGoBackToTheBasketAndNegativeLinesOnlyTakeBackWhatWasSent() {
        OrderActivity screen = Orders.bar(url);
        Orders.option(screen, R.id.action_change_category);
        Orders.tap(screen, "Food");
        quantity(screen, "Soup of the day", "19");
        Orders.sendUnsent(screen);
        // The dialog text doubles as the failure message, so a prefix mismatch shows the whole
        // text.
        assertTrue(Tables.dialog(), Tables.dialog().startsWith("Stock below minimum | The minimum capacity is not reached |  - Soup of the day"));
        Tables.click("Cancel");
        // After Cancel the screen stays on pager page 1, and the refused line is still in the
        // device cache.
        assertEquals(1, screen.viewPager.getCurrentItem());
        assertEquals(Collections.singletonList("19 Soup of the day"), Orders.unsent(Orders.noTable()));
        assertEquals(Collections.emptyList(), Orders.barSales(url));

        // Empties the basket so the coffee lines are sent without the refused soup.
        Orders.tap(screen, R.id.imgDeleteAll);
        Tables.click("Delete");
        Orders.option(screen, R.id.action_change_category);
        Orders.tap(screen, "Drinks");
        quantity(screen, "Coffee", "2");
        Orders.sendUnsent(screen);
        Orders.tap(screen, R.id.imgViewItems);
        // Sending 2 and then -1 leaves the server one line: 1 coffee at 2.8.
        quantity(screen, "Coffee", "-1");
        Orders.sendUnsent(screen);
        assertEquals(Collections.singletonList("1 Coffee = 2.8"), Orders.barSales(url));
        Orders.tap(screen, R.id.imgViewItems);
        // -5 exceeds the 1 coffee the server holds, so the send is refused with an alert and the
        // sales stay unchanged.
        quantity(screen, "Coffee", "-5");
        Orders.sendUnsent(screen);
        assertEquals("Negative sales are not allowed", Flows.alert());
        assertEquals(Collections.singletonList("1 Coffee = 2.8"), Orders.barSales(url));
    }
}
