/*
 * Robolectric tests that drive the app's screens through whole jobs on a card payment terminal:
 * paying, refunding, recovering a lost answer, reading customer cards and wristbands, scanning
 * barcodes, printing at logout and opening another payment app. Before each test a new back-office
 * server and a new payment terminal are started, and the terminal's address is registered on the
 * server; after the test both are stopped. Each test logs in through login, which also sets the
 * payment settings, then taps through the screens and uses Device.waitFor for work that finishes
 * later. Results are checked on the screens, on what the terminal recorded (transactions, received
 * messages, printed tickets) and on what the server stored.
 */
package com.renvanor.mpos;

import static com.renvanor.mpos.CheckoutFlows.TABLE_1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.activities.ArticleBarcodeActivity;
import com.renvanor.mpos.activities.CheckoutActivity;
import com.renvanor.mpos.activities.CustomerSelectionActivity;
import com.renvanor.mpos.activities.DashboardActivity;
import com.renvanor.mpos.activities.DigitalWalletActivity;
import com.renvanor.mpos.activities.LoginActivity;
import com.renvanor.mpos.activities.LogoutActivity;
import com.renvanor.mpos.activities.OrderActivity;
import com.renvanor.mpos.activities.SettingsActivity;
import com.renvanor.mpos.activities.EmployeeOrdersActivity;
import com.renvanor.mpos.controls.CommonConfirmDialog;
import com.renvanor.mpos.controls.CommonDialog;
import com.renvanor.mpos.entities.OrderEntity;
import com.renvanor.mpos.entities.TableSale;
import com.renvanor.mpos.fragments.PaymentFragment;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.OrderManager;
import com.renvanor.mpos.utils.Global;
import com.renvanor.stub.BackOfficeServer;
import com.renvanor.stub.PaymentTerminal;
import com.renvanor.stub.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The jobs the app does on the card payment terminal, against the server and the terminal stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class TerminalTest {

    /**
     * Created new in setUp for each test, so what one test books on the server, such as its sales
     * history, is gone in the next.
     */
    private BackOfficeServer server;
    private PaymentTerminal terminal;
    /**
     * The address start returned; every log-in in this class goes to it.
     */
    private String url;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        server = new BackOfficeServer();
        url = server.start(0);
        terminal = new PaymentTerminal();
        // The terminal's own address is handed to the server before any test logs in.
        server.terminal(terminal.start(0));
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, failed ones too, so neither server outlives its test.
        server.stop();
        terminal.stop();
    }

    /** Logs Anna in at the restaurant and chooses the Adyen counter terminal in the settings; the dashboard. */
    private DashboardActivity loginWithTerminal() {
        // The Adyen card is the only one for which login also picks a terminal by name.
        return login(R.id.cvAdyen);
    }

    /**
     * Logs Anna in at the restaurant, no tickets printed; in the settings opened from the dashboard's menu, turns
     * card payments on and chooses that terminal on the Payment tab (Adyen: its counter terminal), and the sent items
     * as the order screen's page after sending on the General tab; back on the dashboard.
     */
    private DashboardActivity login(int terminalCard) {
        DashboardActivity dashboard = Tables.dashboard(url, "Anna Peeters", "1234");
        Tables.noPrinting();
        SettingsActivity settings = Flows.settings(dashboard, dashboard.getString(R.string.payment));
        View payment = SettingsTest.shown(settings, PaymentFragment.class).getView();
        payment.findViewById(R.id.tbPaymentStatus).performClick();
        payment.findViewById(terminalCard).performClick();
        // Only Adyen offers a choice of terminal here; the Ingenico test passes cvIngenico and
        // skips this tap.
        if (terminalCard == R.id.cvAdyen) {
            Tables.withText(payment, "Counter terminal").performClick();
        }
        Flows.tab(settings, LanguageManager.getInstance().getGeneral());
        Flows.choose(settings, R.id.llSettingMoveTo, Orders.SENT_ITEMS);
        Flows.back(settings, dashboard);
        return dashboard;
    }

    /** The order screen of table 1, tapped on the dashboard. */
    private OrderActivity order;

    /** Two coffees ordered and sent on table 1's order screen; the checkout its checkout button opens. */
    private CheckoutActivity checkoutOfTwoCoffees(DashboardActivity dashboard) {
        // Kept in the field so a test can go on from this order screen later, as the refund test
        // does when it opens the shift history.
        order = Orders.table(dashboard, "1", 0);
        return CheckoutFlows.checkout(order, "Coffee", 2);
    }

    /** On table 1's order screen: a croque monsieur (Food) sent; the customer selection it asks for, read by NFC. */
    private CustomerSelectionActivity customerForCroque(DashboardActivity dashboard) {
        // Declares NFC present on the simulated device before the order screen opens; the customer
        // selection's NFC option is tapped at the end.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        order = Orders.table(dashboard, "1", 0);
        Orders.option(order, R.id.action_change_category);
        Orders.tap(order, "Food");
        Orders.tap(order, "Croque monsieur");
        Orders.sendUnsent(order);
        CustomerSelectionActivity selection = CheckoutFlows.open(order, CustomerSelectionActivity.class);
        selection.findViewById(R.id.rlNfc).performClick();
        return selection;
    }

    /** Waits for the app's message dialog, returns its text and closes it. */
    static String message() {
        // A one-slot array, because the lambda below may only capture effectively final locals but
        // must hand out the dialog it found.
        Dialog[] shown = new Dialog[1];
        // Only a CommonDialog that is still showing counts, so a dialog already dismissed is not
        // found again.
        Device.waitFor(() -> (shown[0] = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof CommonDialog && d.isShowing()).findFirst().orElse(null)) != null);
        // Dismissed before its text is read, so a test can call message again for the next dialog;
        // the dialog's views can still be read after the dismiss.
        shown[0].dismiss();
        return ((TextView) shown[0].findViewById(R.id.txtAlertDialogMessage)).getText().toString();
    }

    @Test
    public void cardPaymentAtCheckoutIsApprovedOnTheTerminalOrLeavesTheOrderOpen() {
        CheckoutActivity checkout = checkoutOfTwoCoffees(loginWithTerminal());
        // Card is chosen once; the three attempts below all pay on the same checkout screen.
        checkout.findViewById(R.id.cardOtherCards).performClick();

        // A blocked card is refused on the terminal, and the app shows only its generic error.
        terminal.present("blocked");
        checkout.findViewById(R.id.btnCheckoutPaymentDone).performClick();
        assertEquals(checkout.getString(R.string.error_generic), message());

        // The next payment is cancelled on the terminal; unlike the refusal it gets its own
        // message, and the checkout stays open for another try.
        terminal.cancelNext();
        checkout.findViewById(R.id.btnCheckoutPaymentDone).performClick();
        assertEquals(checkout.getString(R.string.error_shopper_cancelled), message());
        assertFalse(checkout.isFinishing());

        terminal.present("visa");
        checkout.findViewById(R.id.btnCheckoutPaymentDone).performClick();
        // Only the approved payment closes the checkout, with result code 1.
        Device.waitFor(checkout::isFinishing);
        assertEquals(1, shadowOf(checkout).getResultCode());
        // Every attempt made its own transaction; the check relies on transactions giving them
        // back in the order they were made.
        assertEquals("[Refusal, Aborted, Success]", terminal.transactions.values().stream()
                .map(t -> t.get("result").getAsString()).toList().toString());
        // A reduce that keeps the right-hand value yields the last transaction, the approved one,
        // whose id the checkout shows.
        String poiTransaction = terminal.transactions.values().stream().reduce((a, b) -> b).get().get("poiTransactionId").getAsString();
        assertEquals(poiTransaction, ((TextView) checkout.findViewById(R.id.lblTransactionId)).getText().toString());
    }

    /** An order paid cash 4.00 and card 1.60, cancelled in the shift history: its card part is refunded on the terminal. */
    @Test
    public void orderPaidByCashAndCardIsRefundedOnTheTerminalFromTheShiftHistory() {
        CheckoutActivity checkout = checkoutOfTwoCoffees(loginWithTerminal());
        // Two coffees come to 5.60 (see the -5.60 below); with 4 paid in cash, the card pays the
        // remaining 1.60.
        CheckoutFlows.typeAmount(checkout, R.id.lblCashPay, "4");
        checkout.findViewById(R.id.cardOtherCards).performClick();
        checkout.findViewById(R.id.btnCheckoutPaymentDone).performClick();

        EmployeeOrdersActivity history = CheckoutFlows.shiftHistory(order, checkout);
        RecyclerView orders = history.findViewById(R.id.rvEmployeeOrders);
        Device.waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getItemCount() > 0);
        // A RecyclerView adds item views only when it is laid out, and nothing lays it out here;
        // without measure and layout, getChildAt(0) is null.
        orders.measure(0, 0);
        orders.layout(0, 0, 1000, 2000);
        orders.getChildAt(0).findViewById(R.id.txtCancelOrder).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        // Two transactions: the card payment and its refund; the cash part never reaches the
        // terminal.
        Device.waitFor(() -> terminal.transactions.size() == 2);
        JsonObject refund = terminal.transactions.values().stream().reduce((a, b) -> b).get();
        assertEquals("Refund", refund.get("type").getAsString());
        assertEquals(1.6, refund.get("amount").getAsDouble(), 0.001);
        assertEquals("Success", refund.get("result").getAsString());
        // The cancelled order is booked back: the history reloads with its negative counterpart.
        Device.waitFor(() -> orders.getAdapter().getItemCount() == 2);
        // Laid out again so the new row gets a view; the earlier layout held only the first
        // order's row.
        orders.measure(0, 0);
        orders.layout(0, 0, 1000, 2000);
        List<String> totals = new ArrayList<>();
        for (int i = 0; i < orders.getChildCount(); i++) {
            totals.add(((TextView) orders.getChildAt(i).findViewById(R.id.txtSubTotal)).getText().toString());
        }
        // The booked-back order carries the whole total, cash and card: -(4.00 + 1.60) = -5.60.
        assertTrue(totals.toString(), totals.contains("€ -5.60"));
        // The checkout of the refund books the cash back and the card payment with the reference the terminal gave the refund.
        JsonArray sales = StandIn.list(server, "salesHistory");
        // The last sale booked is the refund's checkout; its payments are expected cash first,
        // then card.
        JsonArray payments = sales.get(sales.size() - 1).getAsJsonObject().getAsJsonArray("payments");
        assertEquals(-4.0, payments.get(0).getAsJsonObject().get("amount").getAsDouble(), 0.001);
        assertEquals(-1.6, payments.get(1).getAsJsonObject().get("amount").getAsDouble(), 0.001);
        assertEquals(refund.get("pspReference").getAsString(), payments.get(1).getAsJsonObject().get("refundReference").getAsString());
    }

    @Test
    public void paymentWhoseAnswerIsLostIsTakenFromItsTransactionStatus() {
        CheckoutActivity checkout = checkoutOfTwoCoffees(loginWithTerminal());
        checkout.findViewById(R.id.cardOtherCards).performClick();
        // The terminal carries out the next payment but drops its answer; received shows that the
        // app then asked for TransactionStatus.
        terminal.loseNextAnswer();
        checkout.findViewById(R.id.btnCheckoutPaymentDone).performClick();
        // The checkout still closes, so the status answer took the place of the lost one.
        Device.waitFor(checkout::isFinishing);
        assertEquals("[Payment, TransactionStatus]", terminal.received.toString());
        // The first transaction recorded is that payment; its id can reach the screen only through
        // the status answer.
        assertEquals(terminal.transactions.values().iterator().next().get("poiTransactionId").getAsString(),
                ((TextView) checkout.findViewById(R.id.lblTransactionId)).getText().toString());
    }

    @Test
    public void cardReadOnTheTerminalIdentifiesTheCustomer() {
        CustomerSelectionActivity selection = customerForCroque(loginWithTerminal());
        // The card to be read must be set on the terminal before the scan is tapped.
        terminal.present("lotte");
        selection.findViewById(R.id.btnScanWithAdyen).performClick();
        Device.waitFor(selection::isFinishing);
        Intent result = shadowOf(selection).getResultIntent();
        assertEquals(1001, shadowOf(selection).getResultCode());
        assertEquals("Lotte Verbeke", result.getStringExtra(Global.PERSON_NAME_KEY));
        assertEquals("c0a1d2e3-0001-4f5a-8b6c-000000000001", result.getStringExtra(Global.PERSON_CARD_ID_KEY));
        // The selection finishes before EnableService reaches the terminal, so this waits for it
        // instead of asserting at once.
        Device.waitFor(() -> terminal.received.contains("EnableService"));
    }

    /** The terminal reads the DESFire file from the configured offset: the app cuts the number from the data's start. */
    @Test
    public void desfireWristbandReadOnTheTerminalFindsTheCustomerAndTheWallet() {
        // With the MFClassic setting gone, the wristband can be read only through the card
        // settings left in the configuration.
        StandIn.withoutCardSetting(server, "MFClassic");
        CustomerSelectionActivity selection = customerForCroque(loginWithTerminal());
        terminal.present("wristband");
        selection.findViewById(R.id.btnScanWithAdyen).performClick();
        Device.waitFor(selection::isFinishing);
        assertEquals("Lotte Verbeke", shadowOf(selection).getResultIntent().getStringExtra(Global.PERSON_NAME_KEY));

        // The croque sent for her, the order is checked out and the wallet screen opened from the checkout.
        CheckoutFlows.returnResult(order, selection);
        Orders.done();
        Orders.tap(order, R.id.btnCheckout);
        CheckoutActivity checkout = CheckoutFlows.open(order, CheckoutActivity.class);
        checkout.findViewById(R.id.cardWallet).performClick();
        DigitalWalletActivity wallet = CheckoutFlows.open(checkout, DigitalWalletActivity.class);
        wallet.findViewById(R.id.rlNfc).performClick();
        terminal.present("wristband");
        wallet.findViewById(R.id.btnScanWithAdyen).performClick();
        View information = wallet.findViewById(R.id.llWalletInformation);
        Device.waitFor(information::isShown);
        assertEquals("25.0", ((TextView) wallet.findViewById(R.id.txtBalance)).getText().toString());

        // A typed number without a wallet is refused, not swapped for the card read before it (on the wallet
        // screen opened again after going back to the checkout).
        while (!wallet.isFinishing()) {
            // Repeated until the wallet screen finishes, however many lists it has open on top.
            wallet.onBackPressed(); // the first back closes the list of customers the card found
        }
        CheckoutFlows.returnResult(checkout, wallet);
        checkout.findViewById(R.id.cardWallet).performClick();
        DigitalWalletActivity typed = CheckoutFlows.open(checkout, DigitalWalletActivity.class);
        typed.findViewById(R.id.rlNfc).performClick();
        terminal.present("lotte");
        typed.findViewById(R.id.btnScanWithAdyen).performClick();
        // Waits until the card read fills the wallet information, so the hidden check at the end
        // shows that the typed number cleared it, not that it never appeared.
        Device.waitFor(typed.findViewById(R.id.llWalletInformation)::isShown);
        typed.findViewById(R.id.rlManual).performClick();
        ((EditText) typed.findViewById(R.id.edtCardNumber)).setText("99999999");
        typed.findViewById(R.id.imgDone).performClick();
        Device.waitFor(() -> typed.getString(R.string.error_wallet_card_issue).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(typed.findViewById(R.id.llWalletInformation).isShown());
    }

    @Test
    public void articleBarcodeIsScannedOnTheTerminalOrTyped() {
        order = Orders.table(loginWithTerminal(), "1", 0);
        Orders.option(order, R.id.action_barcode);
        ArticleBarcodeActivity barcode = CheckoutFlows.open(order, ArticleBarcodeActivity.class);
        // The terminal's scanner is given the water barcode; tapping scan adds one article to
        // table 1's order.
        terminal.show("water");
        barcode.findViewById(R.id.btnBarCodeScan).performClick();
        // quantity returns 0 while no order is cached, so this keeps waiting rather than failing.
        Device.waitFor(() -> quantity(TABLE_1 + "articles") == 1);

        ((EditText) barcode.findViewById(R.id.edtCode)).setText("5412345000013");
        // A fixed 1.6 s pause: the condition turns true only once the clock passes settle.
        long settle = System.currentTimeMillis() + 1600;
        Device.waitFor(() -> System.currentTimeMillis() > settle);
        barcode.findViewById(R.id.imgDone).performClick();
        // Quantities are summed, so 2 holds whether the typed code adds a second line or raises
        // the first line's quantity.
        Device.waitFor(() -> quantity(TABLE_1 + "articles") == 2);
    }

    /**
     * Sums the quantity of every table sale of the cached order under orderKey; one line of 1 and
     * one of 2 give 3, and a missing order gives 0.
     */
    private static int quantity(String orderKey) {
        OrderEntity order = OrderManager.getInstance().findCachedOrder(orderKey);
        return order == null ? 0 : order.getTableSales().stream().mapToInt(TableSale::getQuantity).sum();
    }

    @Test
    public void cashReportIsPrintedOnTheTerminalAtLogout() {
        DashboardActivity dashboard = loginWithTerminal();
        // The printing instances: nothing printed for orders, kitchen messages and bills (as chosen at log-in);
        // the checkouts' tab, which prints the cash report, on the terminal.
        Printers.choose(dashboard, 3, R.id.rbAdyenPrinting);
        Flows.menu(dashboard, LanguageManager.getInstance().getLogout());
        LogoutActivity logout = (LogoutActivity) Flows.start(Flows.nextScreen(dashboard));
        // Another fixed wait, here 1.5 s, before the logout form is filled.
        long settle = System.currentTimeMillis() + 1500;
        Device.waitFor(() -> System.currentTimeMillis() > settle);
        ((RadioButton) logout.findViewById(R.id.rbCloseShift)).setChecked(true);
        ((EditText) logout.findViewById(R.id.edtWaiterPin)).setText("1234");
        logout.findViewById(R.id.btnOk).performClick();
        // The same one-slot capture as in message, here for the confirm dialog that closes the
        // shift.
        Dialog[] ask = new Dialog[1];
        Device.waitFor(() -> (ask[0] = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof CommonConfirmDialog && d.isShowing()).findFirst().orElse(null)) != null);
        ask[0].findViewById(R.id.okBtn).performClick();
        assertEquals(LoginActivity.class.getName(), Flows.nextScreen(logout).getComponent().getClassName());
        // Exactly one ticket was printed on the terminal, kept as its lines: the first line is the
        // title, and the waiter's name appears in the ticket.
        assertEquals(1, terminal.printed.size());
        assertEquals("CASH REPORT", terminal.printed.get(0).get(0));
        assertTrue(String.join("\n", terminal.printed.get(0)).contains("Anna Peeters"));
    }

    @Test
    public void ingenicoChoiceOpensThePaymentAppFromTheShiftHistory() {
        DashboardActivity dashboard = login(R.id.cvIngenico);
        ComponentName paymentApp = new ComponentName("eu.ingenico.mypaydesk", "eu.ingenico.mypaydesk.MainActivity");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Robolectric knows no installed apps; the payment app's activity and its launcher filter
        // are added so that a launch intent for its package can be resolved.
        packages.addActivityIfNotPresent(paymentApp);
        // The anonymous IntentFilter subclass adds the launcher category in its initializer block.
        packages.addIntentFilterForActivity(paymentApp, new IntentFilter(Intent.ACTION_MAIN) {{
            addCategory(Intent.CATEGORY_LAUNCHER);
        }});

        Flows.menu(dashboard, LanguageManager.getInstance().getShiftHistory());
        EmployeeOrdersActivity history = (EmployeeOrdersActivity) Flows.start(Flows.nextScreen(dashboard));
        shadowOf(history).clickMenuItem(R.id.action_history);
        // The next activity started must be the payment app's main one, not a screen of this app.
        Intent started = shadowOf(history).getNextStartedActivity();
        assertEquals(paymentApp, started.getComponent());
        assertEquals(Intent.ACTION_MAIN, started.getAction());
    }
}
