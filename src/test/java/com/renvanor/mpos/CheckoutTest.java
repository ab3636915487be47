/*
 * Checkout payment rules, checked against what BackOfficeServer records. Each test sends coffees
 * to table 1 through CheckoutFlows and pays on the checkout screen. It then reads back the table
 * and the last salesHistory entry with StandIn. The first test covers cash rounding, a refused
 * short amount and the freed table; the second covers an invoice needing a customer and cash split
 * with card without rounding.
 */
package com.renvanor.mpos;

import static com.renvanor.mpos.CheckoutFlows.TABLE_1;
import static com.renvanor.mpos.CheckoutFlows.text;
import static com.renvanor.mpos.CheckoutFlows.typeAmount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.gantner.recreatex.mpos.adyen.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renvanor.mpos.activities.CheckoutActivity;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.stub.BackOfficeServer;
import com.renvanor.stub.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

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
     * Three coffees sent to table 1 (7.56 after the promotion) are checked out with the order screen's checkout
     * button and paid in cash: an amount short of the total is refused, 10.00 gives 2.45 back (cash rounded to
     * 0.05), and the table is freed.
     */
    @Test
    public void orderIsPaidInCashWithChangeAndTheTableIsFreed() {
        CheckoutActivity checkout = CheckoutFlows.checkout(url, "1", "Coffee", 3);
        // The total after the promotion is 7.56; lblCashPay shows 7.55 because a cash-only bill is
        // rounded to 0.05.
        assertEquals("€ 7.56", text(checkout, R.id.tvTotalAmount));
        assertEquals("Anonymous", text(checkout, R.id.tvCustomer));
        for (int card : new int[]{R.id.cardCash, R.id.cardOtherCards, R.id.cardGoToAccount, R.id.cardInvoice}) {
            assertTrue(checkout.findViewById(card).isShown());
        }
        assertEquals("€ 7.55", text(checkout, R.id.lblCashPay));

        // 5 is short of 7.55, so Done raises the total alert and the checkout stays open.
        typeAmount(checkout, R.id.lblCashPay, "5");
        checkout.findViewById(R.id.btnCheckoutPaymentDone).performClick();
        assertEquals(LanguageManager.getInstance().getAlertTotal(), Flows.alert());
        assertFalse(checkout.isFinishing());

        typeAmount(checkout, R.id.lblCashPay, "10");
        // The change comes from the rounded total: 10.00 - 7.55 = 2.45, not 10.00 - 7.56.
        assertEquals("€ 2.45", text(checkout, R.id.tvToBeReturned));
        checkout.findViewById(R.id.btnCheckoutPaymentDone).performClick();
        Device.waitFor(checkout::isFinishing);
        // A paid checkout finishes with result code 1.
        assertEquals(1, shadowOf(checkout).getResultCode());

        JsonObject table = StandIn.find(server, "tables", "id", TABLE_1);
        // An empty tableSale and a tableStatus of 0 show that the table was freed.
        assertEquals(0, table.getAsJsonArray("tableSale").size());
        assertEquals(0, table.get("tableStatus").getAsInt());
        JsonArray history = StandIn.list(server, "salesHistory");
        // The newest sale is the last history entry. Change is recorded as a second, negative
        // payment, so 10.00 - 2.45 nets the rounded 7.55.
        JsonArray payments = history.get(history.size() - 1).getAsJsonObject().getAsJsonArray("payments");
        assertEquals(10.0, payments.get(0).getAsJsonObject().get("amount").getAsDouble(), 0.001);
        assertEquals(-2.45, payments.get(1).getAsJsonObject().get("amount").getAsDouble(), 0.001);
    }

    /** An invoice needs a customer; cash and card share the bill exactly (no cash rounding beside another method). */
    @Test
    public void invoiceNeedsACustomerAndCashWithCardIsNotRounded() {
        CheckoutActivity checkout = CheckoutFlows.checkout(url, "1", "Coffee", 3);
        // Cash starts selected with 7.55, so it is tapped off here and the invoice alone carries
        // the full 7.56.
        checkout.findViewById(R.id.cardCash).performClick();
        checkout.findViewById(R.id.cardInvoice).performClick();
        assertEquals("€ 7.56", text(checkout, R.id.lblInvoicePay));
        checkout.findViewById(R.id.btnCheckoutPaymentDone).performClick();
        // Without a customer the invoice is refused with this alert, which is dismissed to
        // continue.
        assertEquals(LanguageManager.getInstance().getPleaseSelectCustomerInvoice(), Flows.alert());
        CheckoutFlows.dismissAlert();

        // Invoice is tapped off again. 5 in cash leaves 7.56 - 5 = 2.56 for the card, and nothing
        // is returned because cash beside another method is not rounded.
        checkout.findViewById(R.id.cardInvoice).performClick();
        typeAmount(checkout, R.id.lblCashPay, "5");
        checkout.findViewById(R.id.cardOtherCards).performClick();
        assertEquals("€ 2.56", text(checkout, R.id.lblOtherCardsPay));
        assertEquals("€ 0.00", text(checkout, R.id.tvToBeReturned));
        checkout.findViewById(R.id.btnCheckoutPaymentDone).performClick();
        Device.waitFor(checkout::isFinishing);
        JsonArray history = StandIn.list(server, "salesHistory");
        JsonArray payments = history.get(history.size() - 1).getAsJsonObject().getAsJsonArray("payments");
        // The payments are recorded in the order they were chosen, cash then card, with the exact
        // unrounded amounts.
        assertEquals(5.0, payments.get(0).getAsJsonObject().get("amount").getAsDouble(), 0.001);
        assertEquals(2.56, payments.get(1).getAsJsonObject().get("amount").getAsDouble(), 0.001);
    }
}
