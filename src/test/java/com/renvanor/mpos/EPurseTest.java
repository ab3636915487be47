package com.renvanor.mpos;

import static com.renvanor.mpos.CheckoutFlows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.activities.CheckoutActivity;
import com.renvanor.mpos.activities.CustomerSelectionActivity;
import com.renvanor.mpos.activities.OrderActivity;
import com.renvanor.stub.BackOfficeServer;
import com.renvanor.stub.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EPurseTest {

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
     * The e-purse balance of a card's customer (15.00 plus a 20.00 credit limit) is shown; at checkout it pays
     * two croques (22.00), can be removed, and is charged when the order is checked out.
     */
    @Test
    public void ePurseBalanceIsShownAndPaysTheCheckout() {
        OrderActivity order = Orders.table(url, "1", Orders.SENT_ITEMS);
        Orders.option(order, R.id.action_epurse);
        CustomerSelectionActivity selection = (CustomerSelectionActivity) Flows.start(Flows.nextScreen(order, CustomerSelectionActivity.class));
        selection.findViewById(R.id.rlCardNumber).performClick();
        ((EditText) selection.findViewById(R.id.edtCheckoutBarcode)).setText("2000123456");
        selection.findViewById(R.id.okBtn).performClick();
        Device.waitFor(() -> "Available balance: € 35.0".equals(Flows.alert()));

        CheckoutFlows.dismissAlert();
        // Back from selection to the order screen, which is marked on top again before food is
        // sent from it.
        selection.onBackPressed();
        Flows.onTop(order);
        CheckoutFlows.sendFood(order, "2000123456", "Croque monsieur", 2);
        CheckoutActivity checkout = CheckoutFlows.openCheckout(order);
        CheckoutFlows.identify(checkout, "2000123456");
        Device.waitFor(() -> text(checkout, R.id.tvCustomer).equals("Lotte Verbeke"));
        checkout.findViewById(R.id.cardEpurse).performClick();
        // Tapping the e-purse card applies it: the 22.00 for two croques fits within 35.00, so the
        // purse pays all of it. That leaves 35.00 - 22.00 = 13.00 in the purse and 0.00 for cash.
        Device.waitFor(() -> text(checkout, R.id.txtPursePay).equals("€ 22.00"));
        assertEquals("€ 13.00", text(checkout, R.id.txtPurseBalance));
        assertEquals("€ 0.00", text(checkout, R.id.lblCashPay));

        checkout.findViewById(R.id.txtPurseRemove).performClick();
        CheckoutFlows.confirm();
        // After the removal is confirmed, the purse info is hidden and the full 22.00 goes back to
        // cash.
        assertFalse(checkout.findViewById(R.id.llPurseValueInfo).isShown());
        assertEquals("€ 22.00", text(checkout, R.id.lblCashPay));

        checkout.findViewById(R.id.cardEpurse).performClick();
        Device.waitFor(() -> text(checkout, R.id.txtPursePay).equals("€ 22.00"));
        checkout.findViewById(R.id.btnCheckoutPaymentDone).performClick();
        // isFinishing turns true once the checkout is done and the screen closes.
        Device.waitFor(checkout::isFinishing);
        // The charge takes the 15.00 balance into the credit limit: 15.00 - 22.00 = -7.00.
        assertEquals(-7.0, StandIn.find(server, "persons", "id", CustomerSelectionTest.LOTTE)
                .getAsJsonObject("ePurse").get("balance").getAsDouble(), 0.001);
    }
}
