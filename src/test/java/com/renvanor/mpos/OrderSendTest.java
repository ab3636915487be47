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
import org.robolectric.shadows.ShadowToast;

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
        Device.waitFor(() -> Tables.dialog().length() > 0 && !Tables.dialog().startsWith("Processing"));
        assertTrue(Tables.dialog(), Tables.dialog().contains("- Fresh orange juice"));
        Tables.click("OK");
        Device.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Order placed successfully Promotional discount of € 0.84 applied", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("3 Coffee = 7.56"), Orders.barSales(url));
        assertEquals(Collections.emptyList(), Orders.unsent(Orders.noTable()));
    }
}
