/*
 * Robolectric tests of entering a voucher code on table 1's order screen, run against a
 * back-office server that is started new before each test and stopped after it. One test redeems a
 * valid code, picks one of its items and checks both the order held in the app and the table
 * stored on the server. The other changes the server's state first, then tries three codes in turn
 * and checks that each is refused with its own alert.
 */
package com.renvanor.mpos;

import static com.renvanor.mpos.CheckoutFlows.TABLE_1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.gantner.recreatex.mpos.adyen.R;
import com.google.gson.JsonArray;
import com.renvanor.mpos.activities.OrderActivity;
import com.renvanor.mpos.activities.VoucherCodeActivity;
import com.renvanor.mpos.entities.OrderEntity;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.OrderManager;
import com.renvanor.stub.BackOfficeServer;
import com.renvanor.stub.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VoucherCodeTest {

    /**
     * New for every test, so the used-up mark set in the refusal test never reaches the redeeming
     * one.
     */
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

    /** The voucher is validated, its coffee picked and sent to the table, and the voucher marked on the table's order. */
    @Test
    public void voucherItemIsSentToTheTableAndMarkedOnTheOrder() {
        OrderActivity screen = Orders.table(url, "1", Orders.SENT_ITEMS);
        // A croque is sent first, so the check at the end shows the voucher's coffee added after
        // lines already on the table.
        CheckoutFlows.sendFood(screen, "2000123456", "Croque monsieur", 1);
        Orders.option(screen, R.id.action_voucher_code);
        VoucherCodeActivity voucher = CheckoutFlows.open(screen, VoucherCodeActivity.class);
        ((EditText) voucher.findViewById(R.id.edtCouponCode)).setText("VCH-7731-COFFEE");
        voucher.findViewById(R.id.imgDone).performClick();
        RecyclerView items = voucher.findViewById(R.id.rvVoucherItems);
        // Waits for the items the validation lists; two are offered, and only the first is ticked.
        Device.waitFor(() -> items.getChildCount() > 0);
        assertEquals(2, items.getAdapter().getItemCount());
        ((CheckBox) items.getChildAt(0).findViewById(R.id.chkVoucherItem)).setChecked(true);
        voucher.findViewById(R.id.okBtn).performClick();
        assertEquals(1010, CheckoutFlows.returnResult(screen, voucher));
        OrderEntity order = OrderManager.getInstance().getEntity(TABLE_1);
        assertTrue(order.isVoucherCodeApplied() && order.isVoucherCodePresent("VCH-7731-COFFEE"));
        // Read from the server's copy of table 1; the last sale line must be the coffee the
        // voucher gave.
        JsonArray lines = StandIn.find(server, "tables", "id", TABLE_1).getAsJsonArray("tableSale");
        assertEquals("Coffee", lines.get(lines.size() - 1).getAsJsonObject().get("description").getAsString());
    }

    /** An unknown code, a coupon's code and a used-up voucher are each refused with their own message. */
    @Test
    public void unknownCouponAndUsedUpCodesAreRefusedWithTheirMessages() throws Exception {
        // Marks the state's first voucher as used before the screen opens; the third case expects
        // that voucher to be VCH-7731-COFFEE.
        StandIn.state(server).getAsJsonArray("vouchers").get(0).getAsJsonObject().addProperty("used", 1);
        OrderActivity screen = Orders.table(url, "1");
        Orders.option(screen, R.id.action_voucher_code);
        VoucherCodeActivity voucher = CheckoutFlows.open(screen, VoucherCodeActivity.class);
        LanguageManager texts = LanguageManager.getInstance();
        String[][] cases = {{"VCH-0000-NONE", texts.getVoucherNotFound()}, {"WELCOME10", texts.getVoucherIsNoVoucher()},
                {"VCH-7731-COFFEE", texts.getVoucherMaximumNumberOfUsagesReached()}};
        for (String[] refused : cases) {
            ((EditText) voucher.findViewById(R.id.edtCouponCode)).setText(refused[0]);
            voucher.findViewById(R.id.imgDone).performClick();
            // The expected text puts the typed code in place of %1$s, so the first case's message
            // has VCH-0000-NONE in it.
            Device.waitFor(() -> SettingsTest.alertShown(refused[1].replace("%1$s", refused[0])));
            // Closes the alert before the next code is tried.
            ShadowDialog.getLatestDialog().findViewById(R.id.btnAlertDialogOk).performClick();
        }
        RecyclerView items = voucher.findViewById(R.id.rvVoucherItems);
        // After three refusals no item is listed; the adapter may never have been set.
        assertTrue(items.getAdapter() == null || items.getAdapter().getItemCount() == 0);
    }
}
