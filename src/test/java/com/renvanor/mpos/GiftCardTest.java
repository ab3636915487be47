/*
 * Drives the checkout screen with a gift card against a local back-office server that is started
 * fresh for each test on a free port. A three-item food checkout is opened and the card is entered
 * on its own screen, whose result is handed back to checkout. The test then reads the paid and
 * remaining amounts from the views, and checks the card's stored balance on the server once the
 * sale completes.
 */
package com.renvanor.mpos;

import static com.renvanor.mpos.CheckoutFlows.text;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.activities.CheckoutActivity;
import com.renvanor.mpos.activities.GiftCardActivity;
import com.renvanor.stub.BackOfficeServer;
import com.renvanor.stub.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GiftCardTest {

    private BackOfficeServer server;
    private String url;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        server = new BackOfficeServer();
        // Port 0 lets the server pick a free port, and every flow helper is given the base URL
        // that start returns.
        url = server.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The 30.00 gift card pays 30.00 of three croques (33.00): listed at checkout, removable, and booked off the
     * card when the rest is paid.
     */
    @Test
    public void giftCardPaysPartOfTheBillAndIsRemovable() {
        CheckoutActivity checkout = CheckoutFlows.checkoutFood(url, "1", "2000123456", "Croque monsieur", 3);
        addGiftCard(checkout);
        assertEquals("€ 30.00", text(checkout, R.id.txtGiftPay));
        RecyclerView cards = checkout.findViewById(R.id.rvGiftCard);
        assertEquals(1, cards.getAdapter().getItemCount());

        cards.getChildAt(0).findViewById(R.id.txtGiftRemove).performClick();
        CheckoutFlows.confirm();
        // Removing the card puts the full 33.00 back as the amount to pay.
        Device.waitFor(() -> text(checkout, R.id.tvTotalAmount).equals("€ 33.00"));
        assertEquals(0, cards.getAdapter().getItemCount());

        addGiftCard(checkout);
        checkout.findViewById(R.id.btnCheckoutPaymentDone).performClick();
        Device.waitFor(checkout::isFinishing);
        // The card covers 30.00 of the 33.00, so finishing the payment books all 30.00 off and a
        // balance of 0 is expected within 0.001.
        assertEquals(0.0, StandIn.find(server, "giftCards", "number", "700000001").get("balance").getAsDouble(), 0.001);
    }

    private static void addGiftCard(CheckoutActivity checkout) {
        checkout.findViewById(R.id.cardGift).performClick();
        GiftCardActivity gift = CheckoutFlows.open(checkout, GiftCardActivity.class);
        ((EditText) gift.findViewById(R.id.edtGiftCardNumber)).setText("700000001");
        gift.findViewById(R.id.okBtn).performClick();
        assertEquals(1022, CheckoutFlows.returnResult(checkout, gift));
        // The wait for a total of 3.00 (33.00 less the 30.00 card) confirms the card was applied
        // before the caller reads any view.
        Device.waitFor(() -> text(checkout, R.id.tvTotalAmount).equals("€ 3.00"));
    }
}
