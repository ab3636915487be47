/*
 * Shared steps for the checkout tests: placing orders on a table, opening screens the app starts
 * for a result, and handing results back, since Robolectric records such starts without running
 * them. open takes the matching intent off the caller's queue of for-result starts, starts the
 * screen and remembers that intent in ASKED. returnResult waits for the screen to finish, then
 * delivers its code and intent to the caller under that same intent and removes the entry. Every
 * open therefore needs a later returnResult for the same screen, or the entry stays in the static
 * map across tests. The checkout, sendFood and customer helpers chain these steps with the
 * order-screen helpers.
 */
package com.renvanor.mpos;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.activities.CheckoutActivity;
import com.renvanor.mpos.activities.CustomerSelectionActivity;
import com.renvanor.mpos.activities.DashboardActivity;
import com.renvanor.mpos.activities.EmployeeOrdersActivity;
import com.renvanor.mpos.activities.OrderActivity;
import com.renvanor.mpos.controls.CustomProgress;
import com.renvanor.mpos.managers.LanguageManager;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.IdentityHashMap;
import java.util.Map;

/** Orders on a table through the app's own request builders, and the checkout screen as the order screen opens it. */
final class CheckoutFlows {

    /**
     * Id of table 1 as CheckoutTest looks it up in the server's tables after payment.
     */
    static final String TABLE_1 = "a7c3e1d0-0001-4b2a-9c3e-000000000101";
    static final String COFFEE = "a7d10000-0000-4a00-8000-000000000001";
    static final String CROQUE = "a7d10000-0000-4a00-8000-000000000006";

    /** Screens opened for a result, with the intent their caller asked for them with. */
    private static final Map<Activity, Intent> ASKED = new IdentityHashMap<>();

    private CheckoutFlows() {
    }

    /**
     * Logged in as Anna at the Restaurant: on the order screen of the table tapped on the dashboard, orders the
     * articles (name, quantity pairs), sends them and opens the checkout with the order screen's checkout button.
     */
    static CheckoutActivity checkout(String url, String table, Object... namesAndQuantities) {
        // The table's order screen is opened with Orders.SENT_ITEMS, which matches the
        // precondition of the OrderActivity overload below.
        return checkout(Orders.table(url, table, Orders.SENT_ITEMS), namesAndQuantities);
    }

    static String text(Activity screen, int id) {
        // Searching from the decor view lets the View overload serve both whole screens and single
        // list rows.
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        // A view that is not a TextView throws ClassCastException; an id absent from the view
        // gives null, and getText then throws NullPointerException.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps the amount of a payment method, types the amount in the dialog that opens and confirms it. */
    static void typeAmount(Activity screen, int amountId, String amount) {
        screen.findViewById(amountId).performClick();
        // The tap is assumed to open the amount AlertDialog at once, so the latest dialog is taken
        // to be that one.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The amount goes into the first EditText found in the dialog's view tree.
        editText(dialog.getWindow().getDecorView()).setText(amount);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the positive button posted, so the checkout shows
        // the new amounts before the caller reads them.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth-first and returns the first match in child order. It returns null when the
     * tree holds no EditText, and typeAmount then fails with NullPointerException.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the caller to ask for a screen of this type (for a result) and starts it, as Android does. */
    static <T extends Activity> T open(Activity caller, Class<T> type) {
        // A one-element array lets the lambda hand the found intent out, because locals captured
        // by a lambda must be effectively final.
        Intent[] asked = new Intent[1];
        Device.waitFor(() -> {
            ShadowActivity.IntentForResult next;
            // Drains the caller's queue of for-result starts. Intents for other screens, or
            // without a component, are consumed here and cannot be found by a later open.
            while ((next = Shadows.shadowOf(caller).getNextStartedActivityForResult()) != null) {
                if (next.intent.getComponent() != null && type.getName().equals(next.intent.getComponent().getClassName())) {
                    asked[0] = next.intent;
                    return true;
                }
            }
            return false;
        });
        // type.cast throws ClassCastException if the started screen is of another type.
        T called = type.cast(Flows.start(asked[0]));
        // The same intent is later given to receiveResult so it can find the request it answers.
        ASKED.put(called, asked[0]);
        return called;
    }

    /** Waits for the opened screen to finish and hands its result back to the caller; returns the result code. */
    static int returnResult(Activity caller, Activity called) {
        // The result code and intent are read only once the screen is finishing, not while it may
        // still change them.
        Device.waitFor(called::isFinishing);
        int code = Shadows.shadowOf(called).getResultCode();
        // ASKED.remove both supplies the original intent and clears the entry; for a screen not
        // started through open it yields null.
        Shadows.shadowOf(caller).receiveResult(ASKED.remove(called), code, Shadows.shadowOf(called).getResultIntent());
        return code;
    }

    /** Confirms the app's confirmation dialog shown last. */
    static void confirm() {
        // Assumes the latest dialog holds an okBtn; otherwise findViewById returns null and the
        // click throws.
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
    }

    /** Taps the customer at checkout, types the card number in the customer selection and brings the customer back. */
    static void identify(Activity checkout, String cardNumber) {
        checkout.findViewById(R.id.tvCustomer).performClick();
        identifyAsked(checkout, cardNumber);
    }

    /** Taps OK on the app's alert shown last. */
    static void dismissAlert() {
        // Like confirm, but for the alert's own OK button; it throws if the latest dialog has no
        // such button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAlertDialogOk).performClick();
    }

    /** Whether the app's progress dialog (a request running) is the dialog showing last. */
    static boolean busy() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // False when no dialog has shown, when the last one is of another kind, or when it has
        // been dismissed. Callers wait on !busy() for a request to end.
        return dialog instanceof CustomProgress && dialog.isShowing();
    }

    /** On the order screen: long-presses the article shown, types the quantity and confirms it. */
    static void add(OrderActivity order, String name, int quantity) {
        Orders.longPress(order, name);
        Orders.type(R.id.AddQuantityEdittext, String.valueOf(quantity));
        Tables.click("OK");
    }

    /**
     * On an order screen that moves to its sent items after sending: orders the articles (name, quantity pairs),
     * sends them and opens the checkout with the checkout button.
     */
    static CheckoutActivity checkout(OrderActivity order, Object... namesAndQuantities) {
        // The array is read two entries at a time. An odd length throws
        // ArrayIndexOutOfBoundsException, and a quantity that is not an Integer throws
        // ClassCastException. Example: ("Coffee", 3, "Croque monsieur", 1) gives two add calls,
        // the first typing 3.
        for (int i = 0; i < namesAndQuantities.length; i += 2) {
            add(order, (String) namesAndQuantities[i], (Integer) namesAndQuantities[i + 1]);
        }
        // The items are sent before the checkout button is tapped, so the checkout opens on an
        // order already sent.
        Orders.sendUnsent(order);
        return openCheckout(order);
    }

    /** In the customer selection the screen asked for, types the card number and brings the customer back to it. */
    static void identifyAsked(Activity caller, String cardNumber) {
        // CustomerSelectionTest expects result 1001 for every way of finding a customer; any other
        // code fails here, naming the card number.
        if (customer(caller, cardNumber) != 1001) {
            throw new AssertionError("no customer for card " + cardNumber);
        }
    }

    /**
     * On the order screen: picks the Food category, orders the articles (name, quantity pairs) and sends them; the
     * customer the send asks for (a food sale needs one) is identified by card number on the customer selection.
     */
    static void sendFood(OrderActivity order, String cardNumber, Object... namesAndQuantities) {
        // The Food category is shown first so the croque names can be found on screen.
        Orders.option(order, R.id.action_change_category);
        Orders.tap(order, "Food");
        for (int i = 0; i < namesAndQuantities.length; i += 2) {
            add(order, (String) namesAndQuantities[i], (Integer) namesAndQuantities[i + 1]);
        }
        Orders.sendUnsent(order);
        // Sending a food sale opens the customer selection, so the customer is identified after
        // the send and before Orders.done.
        identifyAsked(order, cardNumber);
        Orders.done();
    }

    /** Waits for the caller to ask for the customer selection, types the card number there and brings the customer back; the result code. */
    static int customer(Activity caller, String cardNumber) {
        Activity selection = open(caller, CustomerSelectionActivity.class);
        // The card-number option is chosen before its barcode field is filled.
        selection.findViewById(R.id.rlCardNumber).performClick();
        ((EditText) selection.findViewById(R.id.edtCheckoutBarcode)).setText(cardNumber);
        selection.findViewById(R.id.okBtn).performClick();
        return returnResult(caller, selection);
    }

    /** Taps the order screen's checkout button: the checkout it opens. */
    static CheckoutActivity openCheckout(OrderActivity order) {
        Orders.tap(order, R.id.btnCheckout);
        // The checkout is a for-result start of the order screen; it must later go through
        // returnResult, as backToTable and shiftHistory do.
        return open(order, CheckoutActivity.class);
    }

    /**
     * As checkout, for Food articles (croques): logged in as Anna at the Restaurant, on the order screen of the table
     * tapped on the dashboard, orders and sends them for the customer of that card, then opens the checkout.
     */
    static CheckoutActivity checkoutFood(String url, String table, String cardNumber, Object... namesAndQuantities) {
        // Follows the same path as checkout, but sends the items through sendFood so a customer is
        // attached first.
        OrderActivity order = Orders.table(url, table, Orders.SENT_ITEMS);
        sendFood(order, cardNumber, namesAndQuantities);
        return openCheckout(order);
    }

    /**
     * Hands the paid checkout's result back to the order screen, which then returns to the dashboard; taps the table
     * there again: its order screen.
     */
    static OrderActivity backToTable(OrderActivity order, CheckoutActivity checkout, String table) {
        returnResult(order, checkout);
        // Once it has the checkout's result, the order screen moves on to the dashboard, which is
        // started here.
        DashboardActivity dashboard = (DashboardActivity) Flows.start(Flows.nextScreen(order, DashboardActivity.class));
        // Tables.settle runs before the table is tapped on the fresh dashboard.
        Tables.settle();
        // The reopened table is asked for with 0 rather than Orders.SENT_ITEMS.
        return Orders.table(dashboard, table, 0);
    }

    /**
     * Hands the paid checkout's result back to the order screen, which goes on to the dashboard (a fresh order
     * screen at a point of sale without tables), and opens the shift history from that screen's side menu.
     */
    static EmployeeOrdersActivity shiftHistory(OrderActivity order, CheckoutActivity checkout) {
        returnResult(order, checkout);
        // At a point of sale without tables, the next screen is an order screen, not a dashboard,
        // so it is kept as a plain Activity.
        Activity next = Flows.start(Flows.nextScreen(order));
        Tables.settle();
        Flows.menu(next, LanguageManager.getInstance().getShiftHistory());
        return (EmployeeOrdersActivity) Flows.start(Flows.nextScreen(next));
    }
}
