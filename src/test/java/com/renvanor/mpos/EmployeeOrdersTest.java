package com.renvanor.mpos;

import static com.renvanor.mpos.CheckoutFlows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.gantner.recreatex.mpos.adyen.R;
import com.google.gson.JsonArray;
import com.renvanor.mpos.activities.CheckoutActivity;
import com.renvanor.mpos.activities.EmployeeOrdersActivity;
import com.renvanor.mpos.activities.OrderActivity;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.stub.BackOfficeServer;
import com.renvanor.stub.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EmployeeOrdersTest {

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
     * The shift history lists the order paid in cash (7.55), finds it by its number, reprints it, and refunds it:
     * the refund is checked out as a new order paying the cash back, and the shift's total falls to 0.00.
     */
    @Test
    public void shiftHistoryFindsReprintsAndRefundsAnOrder() {
        OrderActivity order = Orders.table(url, "1", Orders.SENT_ITEMS);
        CheckoutActivity checkout = CheckoutFlows.checkout(order, "Coffee", 3);
        checkout.findViewById(R.id.btnCheckoutPaymentDone).performClick();

        EmployeeOrdersActivity history = CheckoutFlows.shiftHistory(order, checkout);
        RecyclerView orders = history.findViewById(R.id.rvEmployeeOrders);
        Device.waitFor(() -> orders.getChildCount() == 1);
        assertEquals("Order ID: 1001", text(orders.getChildAt(0), R.id.txtOrderNum));
        SearchView search = (SearchView) shadowOf(history).getOptionsMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("999", false);
        // Filtering changes the adapter's item count: a query that matches no order number leaves
        // 0, and the full number 1001 brings the row back.
        assertEquals(0, orders.getAdapter().getItemCount());
        search.setQuery("1001", false);
        assertEquals(1, orders.getAdapter().getItemCount());

        // Clears earlier toasts so the toast waited for is the one from the print.
        ShadowToast.reset();
        orders.getChildAt(0).findViewById(R.id.imgPrint).performClick();
        Device.waitFor(() -> LanguageManager.getInstance().getMessageSuccess().equals(ShadowToast.getTextOfLatestToast()));

        orders.getChildAt(0).findViewById(R.id.txtCancelOrder).performClick();
        // The confirm dialog ends with how the order was paid and the amount to pay back.
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txtMessage).endsWith("Cash: € 7.55"));
        CheckoutFlows.confirm();
        // The text is compared exactly, including the two spaces the screen puts after the euro
        // sign.
        Device.waitFor(() -> text(history, R.id.txtTotal).equals("€  0.00"));
        assertEquals(1, orders.getItemDecorationCount());
        JsonArray sales = StandIn.list(server, "salesHistory");
        // The refund is the newest sale; its first payment returns the 7.55 cash as -7.55.
        assertEquals(-7.55, sales.get(sales.size() - 1).getAsJsonObject().getAsJsonArray("payments")
                .get(0).getAsJsonObject().get("amount").getAsDouble(), 0.001);
    }
}
