/*
 * Customer selection reached from the checkout. Each way of finding a customer is tried: the full
 * or short card number, a name search, a new person and a guest. The intent the selection returns
 * is checked for the ids it carries. choose taps the checkout's customer, opens the selection and
 * fills one way's field. identify then hands the result back, expects 1001 and waits for the
 * checkout's follow-up request before returning the intent. The first test also pays to account
 * and checks the sale recorded for Lotte.
 */
package com.renvanor.mpos;

import static com.renvanor.mpos.CheckoutFlows.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.gantner.recreatex.mpos.adyen.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renvanor.mpos.activities.CheckoutActivity;
import com.renvanor.mpos.activities.CustomerSelectionActivity;
import com.renvanor.mpos.utils.Global;
import com.renvanor.stub.BackOfficeServer;
import com.renvanor.stub.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomerSelectionTest {

    /**
     * Lotte Verbeke's customer id as the server holds it; both her full and her short card number
     * lead to it.
     */
    static final String LOTTE = "7a3c9e12-4b6d-4f8a-9c2e-000000000001";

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

    /** The customer identified by card number comes back to the checkout, which puts the order on her account. */
    @Test
    public void cardNumberIdentifiesTheCustomerOfTheCheckout() {
        CheckoutActivity checkout = CheckoutFlows.checkout(url, "1", "Coffee", 2);
        CheckoutFlows.identify(checkout, "2000123456");
        // The name shows once the checkout has loaded the customer returned to it.
        Device.waitFor(() -> text(checkout, R.id.tvCustomer).equals("Lotte Verbeke"));

        // Cash is tapped off so the account carries the full 5.60 for two coffees.
        checkout.findViewById(R.id.cardCash).performClick();
        checkout.findViewById(R.id.cardGoToAccount).performClick();
        assertEquals("€ 5.60", text(checkout, R.id.lblGoToAccountPay));
        checkout.findViewById(R.id.btnCheckoutPaymentDone).performClick();
        Device.waitFor(checkout::isFinishing);
        JsonArray history = StandIn.list(server, "salesHistory");
        JsonObject sale = history.get(history.size() - 1).getAsJsonObject();
        // The sale is linked to Lotte, and the account payment to the card that identified her.
        assertEquals(LOTTE, sale.get("customerId").getAsString());
        assertEquals("c0a1d2e3-0001-4f5a-8b6c-000000000001",
                sale.getAsJsonArray("payments").get(0).getAsJsonObject().get("personCardId").getAsString());
    }

    /** A short card number, a name search, a new person and a guest each come back to the asking screen. */
    @Test
    public void shortNumberNameSearchNewPersonAndGuestReturnTheirCustomer() {
        CheckoutActivity checkout = CheckoutFlows.checkout(url, "1", "Coffee", 1);
        // The short number 23457 finds Lotte too, but through a different person card id than
        // 2000123456.
        Intent done = identify(checkout, R.id.rlCardNumber, R.id.edtCheckoutBarcode, "23457");
        assertEquals(LOTTE, done.getStringExtra(Global.CUSTOMER_ID_KEY));
        assertEquals("c0a1d2e3-0001-4f5a-8b6c-000000000002", done.getStringExtra(Global.PERSON_CARD_ID_KEY));

        done = identify(checkout, R.id.rlPersonSearchHolder, R.id.edtPersonName, "Claes");
        assertEquals("Pieter Claes", done.getStringExtra(Global.PERSON_NAME_KEY));
        assertEquals("7a3c9e12-4b6d-4f8a-9c2e-000000000002", done.getStringExtra(Global.CUSTOMER_ID_KEY));

        done = identify(checkout, R.id.rlNewCustomerSearchHolder, R.id.edtNewPersonName, "Jacobs");
        // A new person is created on the server, so the returned id is looked up there to check
        // the saved last name.
        assertEquals("Jacobs", StandIn.find(server, "persons", "id", done.getStringExtra(Global.CUSTOMER_ID_KEY))
                .getAsJsonObject("name").get("last").getAsString());

        // Guest has no field, so the text is null and nothing is typed; the selection returns 1002
        // rather than 1001.
        CustomerSelectionActivity guest = choose(checkout, R.id.rlGuest, 0, null);
        assertEquals(1002, CheckoutFlows.returnResult(checkout, guest));
    }

    /** The customer found the way chosen on the customer selection the checkout opened, brought back to the checkout. */
    private Intent identify(CheckoutActivity checkout, int way, int field, String text) {
        CustomerSelectionActivity selection = choose(checkout, way, field, text);
        assertEquals(1001, CheckoutFlows.returnResult(checkout, selection));
        // Waiting for the progress dialog to close keeps the next tap from landing while the
        // checkout is still loading the customer.
        Device.waitFor(() -> !CheckoutFlows.busy());
        // The intent is read from the finished selection; it is the same one returnResult
        // delivered to the checkout.
        return shadowOf(selection).getResultIntent();
    }

    /** Taps the customer at checkout and, on the customer selection, the way to find one, types the text and taps OK. */
    private CustomerSelectionActivity choose(CheckoutActivity checkout, int way, int field, String text) {
        checkout.findViewById(R.id.tvCustomer).performClick();
        CustomerSelectionActivity selection = CheckoutFlows.open(checkout, CustomerSelectionActivity.class);
        selection.findViewById(way).performClick();
        // A null text skips typing, for ways that have no field.
        if (text != null) {
            ((EditText) selection.findViewById(field)).setText(text);
        }
        selection.findViewById(R.id.okBtn).performClick();
        return selection;
    }
}
