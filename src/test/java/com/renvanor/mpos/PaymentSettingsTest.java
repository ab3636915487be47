/*
 * Checks that payment choices made on the settings screen reach checkout, and that scrolling the
 * payment method list changes no setting. Each test resets the device and starts the test
 * back-office server. Settings are set through the real rows and dialogs, then read back through
 * Prefs or through the checkout and confirm screens. The first test makes every choice before
 * going back to the dashboard, because the order and checkout screens it opens afterwards read
 * them. The second test uses a short landscape screen so the list has to scroll.
 */
package com.renvanor.mpos;

import static com.renvanor.mpos.CheckoutFlows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.activities.CheckoutActivity;
import com.renvanor.mpos.activities.DashboardActivity;
import com.renvanor.mpos.activities.OrderActivity;
import com.renvanor.mpos.activities.SelectPaymentMethodActivity;
import com.renvanor.mpos.activities.SettingsActivity;
import com.renvanor.mpos.entities.PaymentMethods;
import com.renvanor.mpos.fragments.PaymentFragment;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.stub.BackOfficeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PaymentSettingsTest {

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
     * In the settings the invoice is switched off, the card made the default method, the default card reading set
     * to barcode, the digital receipt set to ask and the e-purse switched off and on again: the checkout offers no
     * invoice but the e-purse and puts the total on the card, and the checkout confirmation asks about the digital receipt.
     */
    @Test
    public void paymentSettingsShapeTheCheckout() {
        DashboardActivity dashboard = Tables.dashboard(url, "Anna Peeters", "1234");
        SettingsActivity settings = Flows.settings(dashboard, LanguageManager.getInstance().getGeneral());
        // In the dialog this row opens, frenchTv picks the choice that makes checkout ask about a
        // digital receipt, as the last assert checks.
        settings.findViewById(R.id.llSettingDigitalReceipt).performClick();
        choose(R.id.frenchTv);
        settings.findViewById(R.id.llSettingDefaultCardMethod).performClick();
        choose(R.id.lblBarcode);
        // The card method is stored encrypted under this key as soon as the dialog is confirmed.
        assertEquals("BARCODE_CARD_METHOD", Prefs.getEncryptedString("DEFAULT_CARD_METHOD"));
        settings.findViewById(R.id.llSettingDefaultPaymentMethod).performClick();
        SelectPaymentMethodActivity methods = (SelectPaymentMethodActivity) Flows.start(shadowOf(settings).getNextStartedActivity());
        RecyclerView list = methods.findViewById(R.id.rvPaymentMethods);
        ((CheckBox) list.getChildAt(PaymentMethods.INVOICE.ordinal()).findViewById(R.id.chkPaymentMethod)).setChecked(false);
        Spinner defaults = methods.findViewById(R.id.spinnerPaymentMethod);
        defaults.setSelection(PaymentMethods.CARD.ordinal());
        // Idling lets the spinner's selection handling run before the back press leaves the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        methods.onBackPressed();
        Flows.choose(settings, R.id.llSettingMoveTo, Orders.SENT_ITEMS);
        Flows.tab(settings, settings.getString(R.string.payment));
        SwitchCompat purse = SettingsTest.shown(settings, PaymentFragment.class).getView().findViewById(R.id.tbEPurse);
        assertTrue(purse.isChecked());
        // Two clicks leave the switch on, as it started, after an off-and-on change.
        purse.performClick();
        purse.performClick();

        Flows.back(settings, dashboard);
        Tables.noPrinting();
        // Page 0 keeps the after-send page just chosen in the settings.
        OrderActivity table = Orders.table(dashboard, "1", 0);
        CheckoutFlows.sendFood(table, "2000123456", "Croque monsieur", 1);
        CheckoutActivity checkout = CheckoutFlows.openCheckout(table);
        assertFalse(checkout.findViewById(R.id.cardInvoice).isShown());
        // With card as the default method, the croque's whole 11.00 goes to other cards and cash
        // shows 0.00.
        assertEquals("€ 11.00", text(checkout, R.id.lblOtherCardsPay));
        assertEquals("€ 0.00", text(checkout, R.id.lblCashPay));
        assertTrue(checkout.findViewById(R.id.cardEpurse).isShown());

        // Forgets screens already started, so the bar login below is not matched to a screen from
        // the table flow.
        Flows.forgetStarted();
        OrderActivity order = Orders.bar(url);
        Orders.tap(order, "Draught beer");
        // With the digital receipt set to ask, the checkout confirmation dialog carries that
        // question as its message.
        shadowOf(order).clickMenuItem(R.id.action_overflow_checkout);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(order.getString(R.string.ask_for_digital_receipt), text(confirm.getWindow().getDecorView(), R.id.lblCheckoutMsg));
    }

    /** On a screen too short for the list of payment methods, scrolling it switches none of them. */
    @Test
    @Config(qualifiers = "w480dp-h170dp-land")
    public void scrollingThePaymentMethodsSwitchesNone() {
        SettingsActivity settings = SettingsTest.openSettings(url).get();
        Flows.tab(settings, settings.getString(R.string.payment));
        // The e-purse is switched off first, so the last assert can tell whether scrolling turned
        // it back on.
        SettingsTest.shown(settings, PaymentFragment.class).getView().findViewById(R.id.tbEPurse).performClick();
        Flows.tab(settings, LanguageManager.getInstance().getGeneral());
        settings.findViewById(R.id.llSettingDefaultPaymentMethod).performClick();
        SelectPaymentMethodActivity methods = (SelectPaymentMethodActivity) Flows.start(shadowOf(settings).getNextStartedActivity());
        RecyclerView list = methods.findViewById(R.id.rvPaymentMethods);
        // 40 steps of 15 px scroll 600 px in small moves, idling after each so rows are rebound
        // while the list moves.
        for (int i = 0; i < 40; i++) {
            list.scrollBy(0, 15);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The default of true would also pass a missing key; what matters is that cash stays on
        // and the e-purse stays off.
        assertTrue(Prefs.getBooleanOrDefault("cash_pref", true));
        assertFalse(Prefs.getBooleanOrDefault("e-purse_pref", true));
    }

    /** Picks the row of the settings dialog shown last and confirms it. */
    private static void choose(int row) {
        // Both clicks go to the latest dialog, so no other dialog may open between picking the row
        // and confirming it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(row).performClick();
        dialog.findViewById(R.id.okBtn).performClick();
    }
}
