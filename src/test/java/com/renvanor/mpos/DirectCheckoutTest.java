package com.renvanor.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import com.gantner.recreatex.mpos.adyen.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renvanor.mpos.activities.CustomerSelectionActivity;
import com.renvanor.mpos.activities.OrderActivity;
import com.renvanor.mpos.activities.SettingsActivity;
import com.renvanor.mpos.entities.PaymentMethods;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.stub.BackOfficeServer;
import com.renvanor.stub.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DirectCheckoutTest {

    private BackOfficeServer server;
    private String url;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        server = new BackOfficeServer();
        // Port 0 lets the server pick a free port; the returned URL is passed to every Orders call
        // that configures the device.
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
        SettingsActivity settings = Flows.settings(order, LanguageManager.getInstance().getGeneral());
        // NFC as the default card method and checkout as the move-to page, as the to-go account
        // mode needs.
        Flows.choose(settings, R.id.llSettingDefaultCardMethod, R.id.lblNfc);
        Flows.choose(settings, R.id.llSettingMoveTo, Orders.CHECKOUT);
        // The change-payment-amount row is tapped only when its toggle is on, so it ends up off
        // whatever state the device started in; tapping it every time would turn it on where it
        // was off.
        if (((CompoundButton) settings.findViewById(R.id.tbSettingChangePaymentAmount)).isChecked()) {
            settings.findViewById(R.id.txtSettingChangePaymentAmount).performClick();
        }
        settings.findViewById(R.id.llSettingDefaultPaymentMethod).performClick();
        // Tapping the default payment method row starts another screen, which Flows.start opens;
        // its spinner lists the methods.
        Spinner defaults = Flows.start(Flows.nextScreen(settings)).findViewById(R.id.spinnerPaymentMethod);
        for (int i = 0; i < defaults.getCount(); i++) {
            // Entries are compared by reference with PaymentMethods.PUT_ON_TAB, and the loop does
            // not stop at a match.
            if (defaults.getItemAtPosition(i) == PaymentMethods.PUT_ON_TAB) {
                defaults.setSelection(i);
            }
        }
        // Lets the spinner's selection listener run so the choice is stored before the settings
        // are left.
        Tables.settle();
        // Returns to the same order screen instance rather than a new copy, so the bar order
        // opened above carries on.
        Flows.back(settings, order);
        Orders.tap(order, "Draught beer");
        Orders.tap(order, R.id.imgOrderBasket);
        Orders.tap(order, R.id.btnSendOrder);
        // With these settings, sending the order opens customer selection, not the checkout
        // screen.
        CustomerSelectionActivity selection = CheckoutFlows.open(order, CustomerSelectionActivity.class);
        selection.findViewById(R.id.rlCardNumber).performClick();
        ((EditText) selection.findViewById(R.id.edtCheckoutBarcode)).setText("2000123456");
        selection.findViewById(R.id.okBtn).performClick();
        assertEquals(1001, CheckoutFlows.returnResult(order, selection));

        // A second sale alone is not enough: CheckoutFlows.busy() must also be false, so the
        // checkout that posted the sale has finished before it is read.
        Device.waitFor(() -> StandIn.list(server, "salesHistory").size() == 2 && !CheckoutFlows.busy());
        JsonArray sales = StandIn.list(server, "salesHistory");
        // Index 1 is the second entry, the one the wait above counted.
        JsonObject sale = sales.get(1).getAsJsonObject();
        assertEquals(CustomerSelectionTest.LOTTE, sale.get("customerId").getAsString());
        JsonObject payment = sale.getAsJsonArray("payments").get(0).getAsJsonObject();
        assertEquals("credit", payment.get("kind").getAsString());
        // The single credit payment carries the whole sale price (within 0.001), so no part of the
        // order was left for another method.
        assertEquals(sale.get("price").getAsDouble(), payment.get("amount").getAsDouble(), 0.001);
        assertTrue(sale.getAsJsonArray("lines").toString().contains("Draught beer"));
    }

    /**
     * With the fiscal data module on (GKS), deleting the sent order sends each line back as a negative line, which
     * the order keeps beside the first, and checks the order out at 0.00 without the checkout screen.
     */
    @Test
    public void gksDeleteChecksTheOrderOutWithItsCancellationLines() {
        // The fiscal data module is switched on for the restaurant point of sale before the table
        // opens, so the app sees it from the start.
        StandIn.fdmActive(server, Tables.RESTAURANT_POS);
        OrderActivity order = Orders.table(url, "2", Orders.SENT_ITEMS);
        Orders.tap(order, "Coffee");
        // The coffee is sent first so there is a sent line for the delete to cancel.
        Orders.sendUnsent(order);
        Orders.tap(order, R.id.imgDeleteAllSent);
        Orders.send("Delete");
        Device.waitFor(() -> StandIn.list(server, "salesHistory").size() == 2);
        JsonObject sale = StandIn.list(server, "salesHistory").get(1).getAsJsonObject();
        List<String> lines = new ArrayList<>();
        // Each line becomes "quantity description", e.g. "1 Coffee" and "-1 Coffee", so the list
        // comparison checks both the signs and the order: the original line first, then its
        // cancellation.
        for (JsonElement line : sale.getAsJsonArray("lines")) {
            lines.add(line.getAsJsonObject().get("quantity").getAsInt() + " " + line.getAsJsonObject().get("description").getAsString());
        }
        assertEquals(Arrays.asList("1 Coffee", "-1 Coffee"), lines);
        // 1 Coffee plus -1 Coffee nets the sale to 0.00.
        assertEquals(0.0, sale.get("price").getAsDouble(), 0.001);
        // After the checkout no sale stays open on table 2.
        assertEquals(Collections.emptyList(), Orders.tableSales(url, Tables.table(2)));
    }
}
