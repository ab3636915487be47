package com.renvanor.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.gantner.recreatex.mpos.adyen.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renvanor.mpos.activities.CheckoutActivity;
import com.renvanor.mpos.activities.EmployeeOrdersActivity;
import com.renvanor.mpos.activities.ExhibitionActivity;
import com.renvanor.mpos.activities.OrderActivity;
import com.renvanor.stub.BackOfficeServer;
import com.renvanor.stub.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class EmployeeOrdersVisitTest {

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
     * A visit booked at the Bar and paid in cash is refunded from the shift history: the stand-in's first visit
     * cancel reason cancels the visit, pays it back in cash and frees its places.
     */
    @Test
    public void refundOfAVisitCancelsItWithACancelReason() {
        OrderActivity order = Orders.bar(url);
        // Slot 2 of the time spinner, the slot ExhibitionTest expects to be 14:00.
        bookVisit(order, 2);
        Orders.tap(order, R.id.btnCheckout);
        CheckoutActivity checkout = CheckoutFlows.open(order, CheckoutActivity.class);
        checkout.findViewById(R.id.btnCheckoutPaymentDone).performClick();

        EmployeeOrdersActivity history = CheckoutFlows.shiftHistory(order, checkout);
        RecyclerView orders = history.findViewById(R.id.rvEmployeeOrders);
        Device.waitFor(() -> orders.getChildCount() > 0);
        ShadowToast.reset();
        // Orders.row finds the history row whose text holds the order number, and the cancel is
        // tapped inside that row.
        Orders.tap(Orders.row(history, R.id.rvEmployeeOrders, "Order ID: 1001"), R.id.txtCancelOrder);
        CheckoutFlows.confirm();
        // The toast marks the end of the refund; the sale is read only after it.
        Device.waitFor(() -> ShadowToast.showedToast("Order cancelled"));

        JsonArray sales = StandIn.list(server, "salesHistory");
        JsonObject sale = sales.get(sales.size() - 1).getAsJsonObject();
        // The visit is the first line of the newest sale.
        JsonObject visit = sale.getAsJsonArray("lines").get(0).getAsJsonObject();
        assertTrue(visit.get("cancelled").getAsBoolean());
        assertEquals("3d9b7f21-6a4c-4e8b-9f1d-000000000011", visit.get("cancelReasonId").getAsString());
        JsonArray payments = sale.getAsJsonArray("payments");
        assertEquals(2, payments.size());
        // Two payments: the cash paid and its refund, where the second is exactly the first with
        // its sign turned.
        assertEquals(-payments.get(0).getAsJsonObject().get("amount").getAsDouble(),
                payments.get(1).getAsJsonObject().get("amount").getAsDouble(), 0.001);
        // No basket lock is left, so the visit's places are released.
        assertEquals(0, StandIn.list(server, "basketLocks").size());
    }

    /** Books one adult into the time slot at that position of tomorrow's (or, on a Monday, the day after's) visits. */
    static void bookVisit(OrderActivity order, int slot) {
        Orders.option(order, R.id.action_change_category);
        Orders.tap(order, "Museum");
        Orders.tap(order, "Flemish Masters in Bloom");
        // The intent is kept so the booking's result can be delivered for it at the end.
        Intent open = shadowOf(order).getNextStartedActivity();
        ExhibitionActivity booking = (ExhibitionActivity) Flows.start(open);
        Orders.done();
        // Tomorrow, or the day after when tomorrow is a Monday.
        LocalDate day = LocalDate.now().plusDays(1);
        Orders.tap(booking, R.id.txtFromDate);
        ExhibitionTest.pickDay(day.getDayOfWeek() == DayOfWeek.MONDAY ? day.plusDays(1) : day);
        Orders.done();
        ((Spinner) booking.findViewById(R.id.spnTime)).setSelection(slot);
        Tables.settle();
        // One adult: the Adult row's increase button is tapped once.
        Orders.tap(Orders.row(booking, R.id.rvPriceGroup, "Adult"), R.id.btnIncrease);
        Orders.tap(booking, R.id.rplBasket);
        Orders.done();
        // Closes the dialog the basket button shows.
        Tables.click("OK");
        // Hands the booking screen's result code and data to the order screen for the intent it
        // started, as finishing the booking would on a device.
        shadowOf(order).receiveResult(open, shadowOf(booking).getResultCode(), shadowOf(booking).getResultIntent());
        Orders.done();
    }

    /**
     * An order of a coffee and two visits is refunded: both visits are cancelled, and the coffee is paid back
     * by one refund order, once.
     */
    @Test
    public void refundOfTwoVisitsAndACoffeePaysTheCoffeeBackOnce() {
        OrderActivity order = Orders.bar(url);
        Orders.tap(order, "Coffee");
        Orders.tap(order, R.id.imgOrderBasket);
        // The coffee is sent before the visits, so one order carries all three lines.
        Orders.send(order, R.id.btnSendOrder);
        // Back to the item list before each booking, which starts from the category menu.
        Orders.tap(order, R.id.imgViewItems);
        bookVisit(order, 2);
        Orders.tap(order, R.id.imgViewItems);
        // The second visit goes into slot 1, so the two bookings are in different time slots.
        bookVisit(order, 1);
        Orders.tap(order, R.id.btnCheckout);
        CheckoutActivity checkout = CheckoutFlows.open(order, CheckoutActivity.class);
        checkout.findViewById(R.id.btnCheckoutPaymentDone).performClick();
        Device.waitFor(checkout::isFinishing);
        // The number of sales before the refund; the refund's entry will sit at this index.
        int sold = StandIn.list(server, "salesHistory").size();

        EmployeeOrdersActivity history = CheckoutFlows.shiftHistory(order, checkout);
        RecyclerView orders = history.findViewById(R.id.rvEmployeeOrders);
        Device.waitFor(() -> orders.getChildCount() > 0);
        Orders.tap(Orders.row(history, R.id.rvEmployeeOrders, "Order ID: 1001"), R.id.txtCancelOrder);
        CheckoutFlows.confirm();
        Device.waitFor(() -> StandIn.list(server, "salesHistory").size() > sold);
        // Lets any further posting finish, so the count below would catch a second refund.
        Tables.settle();

        JsonArray sales = StandIn.list(server, "salesHistory");
        // Exactly one new sale: the coffee is paid back once, not once per visit.
        assertEquals(sold + 1, sales.size());
        assertEquals(0, StandIn.list(server, "withoutTableSales").size());
        JsonObject refund = sales.get(sold).getAsJsonObject();
        // The refund takes the coffee back: quantity -1 and payment -2.8, the coffee's price.
        assertEquals(-1, refund.getAsJsonArray("lines").get(0).getAsJsonObject().get("quantity").getAsInt());
        assertEquals(-2.8, refund.getAsJsonArray("payments").get(0).getAsJsonObject().get("amount").getAsDouble(), 0.001);
        // In the original sale, lines with an organisedVisitId are the visits and must be
        // cancelled; the coffee has none and must not be.
        for (JsonElement line : sales.get(sold - 1).getAsJsonObject().getAsJsonArray("lines")) {
            assertEquals(line.getAsJsonObject().has("organisedVisitId"), line.getAsJsonObject().get("cancelled").getAsBoolean());
        }
    }
}
