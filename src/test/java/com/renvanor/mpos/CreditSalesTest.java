/*
 * Account overview of a customer's credit sales. The overview opens from the order screen's
 * options menu and asks for a customer selection by result. After card 2000123456 comes back with
 * result 1001, it lists that card's orders. CheckoutFlows.open and returnResult carry the
 * selection and its result between the screens by hand.
 */
package com.renvanor.mpos;

import static com.renvanor.mpos.CheckoutFlows.text;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.activities.CreditSalesActivity;
import com.renvanor.mpos.activities.CustomerSelectionActivity;
import com.renvanor.mpos.activities.OrderActivity;
import com.renvanor.stub.BackOfficeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreditSalesTest {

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

    /** The account overview asks for the customer's card, then lists her to-go order (two coffees, a dame blanche). */
    @Test
    public void accountOverviewListsTheCardsOrdersWithTheirLines() {
        OrderActivity screen = Orders.table(url, "1");
        Orders.option(screen, R.id.action_credit_sales);
        // The overview is a plain start from the order screen, found by its class.
        CreditSalesActivity overview = (CreditSalesActivity) Flows.start(Flows.nextScreen(screen, CreditSalesActivity.class));
        // The overview itself asks for the customer selection, so the test only waits for that
        // request.
        CustomerSelectionActivity selection = CheckoutFlows.open(overview, CustomerSelectionActivity.class);
        selection.findViewById(R.id.rlCardNumber).performClick();
        ((EditText) selection.findViewById(R.id.edtCheckoutBarcode)).setText("2000123456");
        selection.findViewById(R.id.okBtn).performClick();
        assertEquals(1001, CheckoutFlows.returnResult(overview, selection));

        RecyclerView orders = overview.findViewById(R.id.rvCreditSales);
        // Rows are counted as laid-out children; the wait covers the list loading after the
        // customer returns.
        Device.waitFor(() -> orders.getChildCount() == 1);
        // 13.10 is the subtotal of the one to-go order: two coffees and a dame blanche.
        assertEquals("€ 13.10", text(orders.getChildAt(0), R.id.txtSubTotal));
        RecyclerView lines = orders.getChildAt(0).findViewById(R.id.rvChildSales);
        // There are two lines, not three, because the two coffees share one line.
        assertEquals(2, lines.getAdapter().getItemCount());
    }
}
