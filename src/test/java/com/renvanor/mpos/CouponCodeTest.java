/*
 * Coupon codes at checkout. Each test sends croques for the customer of card 2000123456, opens the
 * coupon screen from the checkout's scan icon and enters codes. It then returns to the checkout
 * through CheckoutFlows.returnResult, which must follow every open. The checkout's total and
 * discount then show whether the basket received the coupon.
 */
package com.renvanor.mpos;

import static com.renvanor.mpos.CheckoutFlows.text;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.activities.CheckoutActivity;
import com.renvanor.mpos.activities.CouponCodeActivity;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.stub.BackOfficeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CouponCodeTest {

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

    /** WELCOME10 takes 10% off two croques (22.00) at checkout; removing all coupons brings the total back. */
    @Test
    public void couponIsAddedAtCheckoutAndAllCouponsRemoved() {
        // Two croques make 22.00, which is above WELCOME10's 20.00 minimum.
        CheckoutActivity checkout = CheckoutFlows.checkoutFood(url, "1", "2000123456", "Croque monsieur", 2);
        checkout.findViewById(R.id.imgCheckoutScan).performClick();
        CouponCodeActivity coupons = CheckoutFlows.open(checkout, CouponCodeActivity.class);
        ((EditText) coupons.findViewById(R.id.edtCouponCode)).setText("WELCOME10");
        coupons.findViewById(R.id.imgDone).performClick();
        RecyclerView applied = coupons.findViewById(R.id.rvCouponItems);
        // The test waits for the coupon to be listed before tapping OK; otherwise the screen could
        // return before anything was applied.
        Device.waitFor(() -> applied.getAdapter().getItemCount() == 1);
        coupons.findViewById(R.id.okBtn).performClick();
        // The coupon screen finishes with result 1010 here, as it also does in the refusal test.
        assertEquals(1010, CheckoutFlows.returnResult(checkout, coupons));
        // 10% of 22.00 is 2.20, so the total becomes 19.80. The wait covers the checkout
        // recalculating after the result arrives.
        Device.waitFor(() -> text(checkout, R.id.tvTotalAmount).equals("€ 19.80"));
        assertEquals("€ 2.20", text(checkout, R.id.txtDiscountAmount));

        // Tapping the discount asks whether to remove all coupons; confirming brings the total
        // back to 22.00.
        checkout.findViewById(R.id.txtDiscountAmount).performClick();
        CheckoutFlows.confirm();
        Device.waitFor(() -> text(checkout, R.id.tvTotalAmount).equals("€ 22.00"));
        assertEquals("€ 0.00", text(checkout, R.id.txtDiscountAmount));
    }

    /** Below its 20.00 minimum WELCOME10 is refused, as is an unknown code; neither reaches the basket. */
    @Test
    public void couponBelowItsMinimumAndUnknownCodeAreRefused() {
        // One croque is 11.00, under the 20.00 minimum, so WELCOME10 is refused.
        CheckoutActivity checkout = CheckoutFlows.checkoutFood(url, "1", "2000123456", "Croque monsieur", 1);
        checkout.findViewById(R.id.imgCheckoutScan).performClick();
        CouponCodeActivity coupons = CheckoutFlows.open(checkout, CouponCodeActivity.class);
        tryCode(coupons, "WELCOME10", LanguageManager.getInstance().getCouponNotApplicableToSales());
        tryCode(coupons, "NOPE-42", LanguageManager.getInstance().getCouponNotFound());

        coupons.findViewById(R.id.okBtn).performClick();
        assertEquals(1010, CheckoutFlows.returnResult(checkout, coupons));
        // The total is read only after the progress dialog has gone, so it reflects the refresh
        // that follows the result.
        Device.waitFor(() -> !CheckoutFlows.busy());
        assertEquals("€ 11.00", text(checkout, R.id.tvTotalAmount));
        assertEquals("€ 0.00", text(checkout, R.id.txtDiscountAmount));
    }

    /**
     * Types a code and taps done, then waits for exactly the given refusal alert and dismisses it
     * so the next code can be tried.
     */
    private static void tryCode(CouponCodeActivity coupons, String code, String refusal) {
        ((EditText) coupons.findViewById(R.id.edtCouponCode)).setText(code);
        coupons.findViewById(R.id.imgDone).performClick();
        Device.waitFor(() -> refusal.equals(Flows.alert()));
        CheckoutFlows.dismissAlert();
    }
}
