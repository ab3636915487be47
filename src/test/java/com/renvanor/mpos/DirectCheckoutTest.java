package com.renvanor.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.gantner.recreatex.mpos.adyen.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renvanor.mpos.activities.CustomerSelectionActivity;
import com.renvanor.mpos.activities.OrderActivity;
import com.renvanor.mpos.entities.PaymentMethods;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.stub.BackOfficeServer;
import com.renvanor.stub.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DirectCheckoutTest {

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
     * In to-go account mode (NFC card, put on tab, checkout page) sending an order asks for the customer's card and
     * then checks the order out on that account without the checkout screen.
     */
    @Test
    public void toGoAccountModeChecksOutTheSentOrderOnTheCustomersAccount() {
        OrderActivity order = Orders.bar(url);
        Prefs.putString2("DEFAULT_CARD_METHOD", "NFC_CARD_METHOD");
        Prefs.putInt2("default_payment_method", PaymentMethods.PUT_ON_TAB.getId());
        Prefs.putString2("SELECTED_PAGE", "CHECKOUT_PAGE");
        Prefs.putBoolean2("CHANGE_PAYMENT_AMOUNT", false);
        Orders.tap(order, "Draught beer");
        Orders.tap(order, R.id.imgOrderBasket);
        Orders.tap(order, R.id.btnSendOrder);
        CustomerSelectionActivity selection = CheckoutFlows.open(order, CustomerSelectionActivity.class);
        selection.findViewById(R.id.rlCardNumber).performClick();
        ((EditText) selection.findViewById(R.id.edtCheckoutBarcode)).setText("2000123456");
        selection.findViewById(R.id.okBtn).performClick();
        assertEquals(1001, CheckoutFlows.returnResult(order, selection));

        Device.waitFor(() -> StandIn.list(server, "salesHistory").size() == 2 && !CheckoutFlows.busy());
        JsonArray sales = StandIn.list(server, "salesHistory");
        JsonObject sale = sales.get(1).getAsJsonObject();
        assertEquals(CustomerSelectionTest.LOTTE, sale.get("customerId").getAsString());
        JsonObject payment = sale.getAsJsonArray("payments").get(0).getAsJsonObject();
        assertEquals("credit", payment.get("kind").getAsString());
        assertEquals(sale.get("price").getAsDouble(), payment.get("amount").getAsDouble(), 0.001);
        assertTrue(sale.getAsJsonArray("lines").toString().contains("Draught beer"));
    }
}
