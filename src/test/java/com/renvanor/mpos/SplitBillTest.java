/*
 * Tests split-bill checkout against a local back-office server. One test splits a single table's
 * order by ticking lines. The other splits two tables joined on the dashboard, one page per table.
 * Both put coffees and a croque on the tables through the order screen, check out from the split
 * screen with the payment-done button, and then read the tables' remaining sale lines from the
 * server. Robolectric's receiver export-flag check is switched on only just before the split
 * screen opens, and tearDown clears it.
 */
package com.renvanor.mpos;

import static com.renvanor.mpos.CheckoutFlows.TABLE_1;
import static com.renvanor.mpos.CheckoutFlows.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gantner.recreatex.mpos.adyen.R;
import com.google.gson.JsonArray;
import com.renvanor.mpos.activities.CheckoutActivity;
import com.renvanor.mpos.activities.DashboardActivity;
import com.renvanor.mpos.activities.OrderActivity;
import com.renvanor.mpos.activities.SplitBillActivity;
import com.renvanor.mpos.activities.SplitBillGroupedActivity;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.stub.BackOfficeServer;
import com.renvanor.stub.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplitBillTest {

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
        // System properties belong to the whole JVM, so clearing this keeps the check off in tests
        // that run later.
        System.clearProperty(EXPORT_FLAGS);
    }

    /** Android 14 refuses a receiver of the app's own broadcasts registered without an export flag; Robolectric checks it when asked. */
    private static final String EXPORT_FLAGS = "robolectric.validateReceiverExportFlags";

    /** Of two coffees and a croque only the croque is picked: it alone is checked out, the coffees stay on the table. */
    @Test
    public void pickedLinesAloneAreCheckedOut() {
        OrderActivity order = Orders.table(url, "1", Orders.SENT_ITEMS);
        CheckoutFlows.add(order, "Coffee", 2);
        sendCroque(order);
        // Set after the ordering steps, so only the screens started from here on are checked.
        System.setProperty(EXPORT_FLAGS, "true");
        Orders.tap(order, R.id.imgSplitBill);
        SplitBillActivity split = CheckoutFlows.open(order, SplitBillActivity.class);
        RecyclerView lines = split.findViewById(R.id.rvSplitBill);
        // The two coffees share one line with quantity 2, so the coffees and the croque give two
        // rows.
        Device.waitFor(() -> lines.getChildCount() == 2);
        for (int i = 0; i < lines.getChildCount(); i++) {
            View row = lines.getChildAt(i);
            ((CheckBox) row.findViewById(R.id.chkSplitBill)).setChecked(text(row, R.id.txtItemName).contains("Croque"));
        }
        // The button is touched with down and up events instead of a click, and the main looper is
        // then idled for a second.
        Tables.touch(split.findViewById(R.id.rplMoveOrder));
        CheckoutActivity checkout = CheckoutFlows.open(split, CheckoutActivity.class);
        // The total is the croque alone: the coffee line was left unticked.
        assertEquals("€ 11.00", text(checkout, R.id.tvTotalAmount));
        checkout.findViewById(R.id.btnCheckoutPaymentDone).performClick();
        Device.waitFor(checkout::isFinishing);

        JsonArray left = StandIn.find(server, "tables", "id", TABLE_1).getAsJsonArray("tableSale");
        // Only the unpaid coffee line is left on table 1.
        assertEquals(1, left.size());
        assertEquals("Coffee", left.get(0).getAsJsonObject().get("description").getAsString());
    }

    /** Tables 1 and 2 joined on the dashboard, the grouped table split there: the split bill shows a page per table and checks out both. */
    @Test
    public void joinedTablesAreSplitOnePagePerTable() {
        LanguageManager words = LanguageManager.getInstance();
        DashboardActivity dashboard = Tables.dashboard(url, "Anna Peeters", "1234");
        // With no printing chosen, sending the orders needs no printer.
        Tables.noPrinting();
        Tables.join(dashboard, "1", "2");
        Tables.showPage(dashboard, words.getGrouped());
        OrderActivity order = Orders.table(dashboard, "1 (1)", 0);
        CheckoutFlows.add(order, "Coffee", 2);
        Orders.sendUnsent(order);
        // Leaving the order screen starts the dashboard again, so its new instance is taken.
        dashboard = (DashboardActivity) Flows.start(Flows.nextScreen(order));
        Tables.showPage(dashboard, words.getGrouped());
        order = Orders.table(dashboard, "2 (1)", 0);
        sendCroque(order);
        dashboard = (DashboardActivity) Flows.start(Flows.nextScreen(order));

        Tables.showPage(dashboard, words.getGrouped());
        Tables.tile(dashboard, "1 (1)").performLongClick();
        Tables.settle();
        Tables.click(words.getSplitBill());
        // The dialog asks whether to split the grouped tables; that row is chosen.
        Tables.touch(ShadowDialog.getLatestDialog().findViewById(R.id.rippleGroupedTables));
        System.setProperty(EXPORT_FLAGS, "true");
        SplitBillGroupedActivity split = CheckoutFlows.open(dashboard, SplitBillGroupedActivity.class);
        ViewPager pages = split.findViewById(R.id.vpTableSales);
        // One page per joined table: coffees on table 1, croque on table 2.
        Device.waitFor(() -> pages.getAdapter().getCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        View coffee = (View) Tables.withText(split.getWindow().getDecorView(), "Coffee").getParent();
        coffee.findViewById(R.id.imgRemove).performClick();
        // Two coffees at 2.80 make 5.60, and with the 11.00 croque the bill is 16.60. Taking one
        // coffee off the split leaves 11.00 + 2.80 = 13.80, while the total stays 16.60.
        assertEquals("€ 13.80", text(split, R.id.txtSplitBillAmount));
        assertEquals("€ 16.60", text(split, R.id.txtSplitBillTotalAmount));
        // The coffee is put back so the whole bill, 16.60, goes to checkout.
        coffee.findViewById(R.id.imgAdd).performClick();
        split.findViewById(R.id.rplSplitBill).performClick();
        CheckoutActivity checkout = CheckoutFlows.open(split, CheckoutActivity.class);
        assertEquals("€ 16.60", text(checkout, R.id.tvTotalAmount));
        checkout.findViewById(R.id.btnCheckoutPaymentDone).performClick();
        assertEquals(1, CheckoutFlows.returnResult(split, checkout));
        assertEquals(0, StandIn.find(server, "tables", "id", TABLE_1).getAsJsonArray("tableSale").size());
        // Both tables' sale lines are emptied by the one checkout.
        assertEquals(0, StandIn.find(server, "tables", "id", Tables.table(2)).getAsJsonArray("tableSale").size());
    }

    /** On the order screen: a croque monsieur from the Food category, sent with what else is unsent; Lotte's card number given as the customer it asks for. */
    private static void sendCroque(OrderActivity order) {
        Orders.option(order, R.id.action_change_category);
        Orders.tap(order, "Food");
        Orders.tap(order, "Croque monsieur");
        Orders.sendUnsent(order);
        // The order asks for a customer, who is identified by this card number.
        CheckoutFlows.identifyAsked(order, "2000123456");
        Orders.done();
    }
}
