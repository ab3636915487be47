/*
 * Tests paying a checkout with a digital wallet that is found by card number. Checkout flows come
 * from CheckoutFlows, and wallet balances are read back from the back-office server's persons.
 * addWallet opens the wallet screen from the checkout and uses find to look the wallet up and
 * check its available balance. It then confirms and checks the result the checkout receives. The
 * wallet's charge reaches the server only once the checkout itself is done.
 */
package com.renvanor.mpos;

import static com.renvanor.mpos.CheckoutFlows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.activities.CheckoutActivity;
import com.renvanor.mpos.activities.DigitalWalletActivity;
import com.renvanor.mpos.activities.OrderActivity;
import com.renvanor.stub.BackOfficeServer;
import com.renvanor.stub.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DigitalWalletTest {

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
     * The wallet found by a short card number (25.00) pays two croques (22.00) at checkout, can be removed, and
     * is charged when the order is checked out.
     */
    @Test
    public void walletFoundByShortNumberPaysTheCheckout() {
        CheckoutActivity checkout = CheckoutFlows.checkoutFood(url, "1", "2000123456", "Croque monsieur", 2);
        // The short number 23456 finds the wallet with 25.0 available; two croques cost 22.00, so
        // the wallet pays 22.00, leaves 3.00, and nothing remains for cash.
        addWallet(checkout, "23456", "25.0");
        assertEquals("€ 22.00", text(checkout, R.id.txtWalletPay));
        assertEquals("€ 3.00", text(checkout, R.id.txtWalletRemaining));
        assertEquals("€ 0.00", text(checkout, R.id.lblCashPay));

        checkout.findViewById(R.id.txtWalletRemove).performClick();
        // Removing the wallet asks for confirmation before the wallet block is hidden.
        CheckoutFlows.confirm();
        assertFalse(checkout.findViewById(R.id.llWalletValueInfo).isShown());

        addWallet(checkout, "23456", "25.0");
        checkout.findViewById(R.id.btnCheckoutPaymentDone).performClick();
        Device.waitFor(checkout::isFinishing);
        // The balance drops from 25.00 to 3.00, charged only when the checkout is done.
        assertEquals(3.0, StandIn.find(server, "persons", "id", CustomerSelectionTest.LOTTE)
                .getAsJsonObject("digitalWallet").get("balance").getAsDouble(), 0.001);
    }

    /**
     * A wallet at -10.00 with an active 30.00 credit limit may spend 20.00 (the rest of two croques is left to
     * cash); once it reaches the limit the wallet screen refuses it.
     */
    @Test
    public void creditLimitCountsForAWalletAtOrBelowZero() {
        OrderActivity order = Orders.table(url, "1", Orders.SENT_ITEMS);
        CheckoutFlows.sendFood(order, "2000987654", "Croque monsieur", 2);
        CheckoutActivity checkout = CheckoutFlows.openCheckout(order);
        // A balance of -10.00 with a 30.00 limit leaves 20.0 to spend; of the 22.00 owed, the
        // wallet pays 20.00 and cash covers 2.00, leaving the balance at -30.00.
        addWallet(checkout, "2000987654", "20.0");
        assertEquals("€ 20.00", text(checkout, R.id.txtWalletPay));
        assertEquals("€ 2.00", text(checkout, R.id.lblCashPay));
        checkout.findViewById(R.id.btnCheckoutPaymentDone).performClick();
        Device.waitFor(checkout::isFinishing);
        assertEquals(-30.0, StandIn.find(server, "persons", "id", "7a3c9e12-4b6d-4f8a-9c2e-000000000002")
                .getAsJsonObject("digitalWallet").get("balance").getAsDouble(), 0.001);

        // Returns to table 1's order for a second sale on the same card.
        order = CheckoutFlows.backToTable(order, checkout, "1");
        CheckoutFlows.sendFood(order, "2000987654", "Croque monsieur", 1);
        CheckoutActivity next = CheckoutFlows.openCheckout(order);
        next.findViewById(R.id.cardWallet).performClick();
        // At the limit the available balance is 0.0, and OK does not close the screen.
        DigitalWalletActivity wallet = find(next, "2000987654", "0.0");
        wallet.findViewById(R.id.okBtn).performClick();
        assertFalse(wallet.isFinishing());
    }

    /** After one card's wallet was found, another card number typed is not paid with that wallet. */
    @Test
    public void retypedCardIsNotPaidWithTheWalletFoundBefore() {
        CheckoutActivity checkout = CheckoutFlows.checkoutFood(url, "1", "2000123456", "Croque monsieur", 2);
        checkout.findViewById(R.id.cardWallet).performClick();
        DigitalWalletActivity wallet = find(checkout, "2000123456", "25.0");
        ((EditText) wallet.findViewById(R.id.edtCardNumber)).setText("2000987654");
        wallet.findViewById(R.id.okBtn).performClick();
        assertFalse(wallet.isFinishing());
    }

    /** Opens the wallet screen from the checkout, finds the wallet by card number and brings it to the checkout. */
    private static void addWallet(CheckoutActivity checkout, String cardNumber, String available) {
        checkout.findViewById(R.id.cardWallet).performClick();
        DigitalWalletActivity wallet = find(checkout, cardNumber, available);
        wallet.findViewById(R.id.okBtn).performClick();
        // The wallet screen must return result code 109 to the checkout.
        assertEquals(109, CheckoutFlows.returnResult(checkout, wallet));
    }

    /** The wallet screen the checkout opened, showing the wallet found by the card number with its available balance. */
    private static DigitalWalletActivity find(CheckoutActivity checkout, String cardNumber, String available) {
        DigitalWalletActivity wallet = CheckoutFlows.open(checkout, DigitalWalletActivity.class);
        ((EditText) wallet.findViewById(R.id.edtCardNumber)).setText(cardNumber);
        // The done icon starts the lookup, and the wallet information shows only once the answer
        // has arrived.
        wallet.findViewById(R.id.imgDone).performClick();
        View info = wallet.findViewById(R.id.llWalletInformation);
        Device.waitFor(info::isShown);
        assertEquals(available, text(wallet, R.id.txtBalance));
        return wallet;
    }
}
