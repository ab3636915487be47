/*
 * Sends orders from the order screen and checks what the server keeps and where the screen goes
 * next. The tests cover an article refused while sending, a promotion on the rest, a sale held
 * until a customer is identified, a table order that returns to the dashboard, and the sent lines
 * shown after the home button. Sending runs asynchronously, so the first test waits on the dialog
 * and toast before reading them.
 */
package com.renvanor.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.activities.DashboardActivity;
import com.renvanor.mpos.activities.OrderActivity;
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
public class OrderSendTest {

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
    public void sendingOffersRefusedArticlesBackAndShowsThePromotion() {
        OrderActivity screen = Orders.bar(url);
        Orders.longPress(screen, "Coffee");
        Orders.type(R.id.AddQuantityEdittext, "3");
        Tables.click("OK");
        Orders.tap(screen, "Fresh orange juice");
        Orders.tap(screen, R.id.imgOrderBasket);
        Orders.tap(screen, R.id.btnSendOrder);
        // Send finishes asynchronously; the wait skips the "Processing" dialog until the one
        // listing refused articles shows.
        Device.waitFor(() -> Tables.dialog().length() > 0 && !Tables.dialog().startsWith("Processing"));
        // The juice is listed as refused and is not on the server; only the coffees are sold.
        assertTrue(Tables.dialog(), Tables.dialog().contains("- Fresh orange juice"));
        Tables.click("OK");
        Device.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Three coffees come to € 8.40; the € 0.84 promotion brings the sale to the 7.56 the
        // server keeps.
        assertEquals("Order placed successfully Promotional discount of € 0.84 applied", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("3 Coffee = 7.56"), Orders.barSales(url));
        assertEquals(Collections.emptyList(), Orders.unsent(Orders.noTable()));
    }

    @Test
    public void aSaleThatNeedsACustomerAsksForOneBeforeItIsSent() {
        OrderActivity screen = Orders.bar(url);
        Orders.option(screen, R.id.action_change_category);
        Orders.tap(screen, "Food");
        Orders.tap(screen, "Croque monsieur");
        Orders.sendUnsent(screen);
        // The croque monsieur needs a customer, so nothing reaches the server yet.
        assertEquals(Collections.emptyList(), Orders.barSales(url));

        // the order screen asks for the customer: Lotte's card number typed in the customer selection
        CheckoutFlows.identifyAsked(screen, "2000123456");
        // Only after identification and Orders.done does the sale appear on the server.
        Orders.done();
        assertEquals(Collections.singletonList("1 Croque monsieur = 11.0"), Orders.barSales(url));
    }

    @Test
    public void anOrderSentForATableGoesOnItAndLeadsBackToTheDashboard() {
        OrderActivity screen = Orders.table(url, "1");
        Orders.tap(screen, "Coffee");
        Orders.tap(screen, "Draught beer");
        Orders.sendUnsent(screen);
        assertEquals(Arrays.asList("1 Coffee", "1 Draught beer"), Orders.tableSales(url, Tables.table(1)));
        assertEquals(Collections.emptyList(), Orders.unsent(Tables.table(1)));
        // A table order ends with the dashboard opened and no unsent lines left for that table.
        assertEquals(DashboardActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theBasketIconAfterTheHomeButtonShowsTheSentLines() {
        OrderActivity screen = Orders.bar(url);
        Orders.tap(screen, "Coffee");
        Orders.sendUnsent(screen);
        Orders.tap(screen, R.id.txtHome);
        Orders.tap(screen, R.id.imgOrderBasket);
        // The basket pager shows the quantity zero-padded as "01", unlike the recent strip's "1";
        // only its first three texts are compared.
        assertEquals(Arrays.asList("01", "Coffee", "€ 2.80"), Orders.texts(screen, R.id.OrderViewPager).subList(0, 3));
    }
}
