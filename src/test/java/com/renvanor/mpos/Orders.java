package com.renvanor.mpos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gantner.recreatex.mpos.adyen.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renvanor.mpos.activities.DashboardActivity;
import com.renvanor.mpos.activities.OrderActivity;
import com.renvanor.mpos.activities.SettingsActivity;
import com.renvanor.mpos.controls.CustomProgress;
import com.renvanor.mpos.controls.StartNewShiftDialog;
import com.renvanor.mpos.entities.TableSale;
import com.renvanor.mpos.managers.CacheOrderManager;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.OrderManager;
import com.renvanor.mpos.utils.Global;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The order tests' steps: an order screen of a logged-in cashier, taps on its menu and basket, what the stand-in holds. */
final class Orders {

    static final String BAR = "c4d2f8a1-5e3b-4c7d-9a2f-1b6e8d0c3a13";

    private Orders() {
    }

    /** Logged in at the Bar (no tables) as Anna, her sales shift open with a starting balance of 50; no tickets printed. */
    static OrderActivity bar(String url) {
        return bar(url, Tables.ANNA, "Anna Peeters", "1234");
    }

    /**
     * As above, for that cashier (the id is the cashier's, the one the log-in picks by name). Without an open shift the
     * order screen asks for the starting balance: 50 is typed and the shift started, as the cashier does.
     */
    static OrderActivity bar(String url, String cashierId, String cashierName, String pin) {
        // A fresh device: no unsent or parked order left on it by an earlier test of this JVM.
        CacheOrderManager.getInstance().clearOrder(Global.EMPTY_GUID);
        CacheOrderManager.getInstance().getHeldOrders().clear();
        OrderActivity screen = (OrderActivity) Flows.start(Flows.login(url, "Other", "Bar", cashierName, pin));
        Tables.settle();
        Dialog shift = ShadowDialog.getLatestDialog();
        if (shift instanceof StartNewShiftDialog && shift.isShowing()) {
            ((EditText) shift.findViewById(R.id.edtCashBalanceAmount)).setText("50");
            shift.findViewById(R.id.okBtn).performClick();
            Device.waitFor(() -> LanguageManager.getInstance().getShiftSuccess().equals(Flows.alert()));
            CheckoutFlows.dismissAlert();
            // The order screen made its side menu before the shift was open (no "Shift of the employee" entry): the
            // cashier logs in again, to an order screen of the open shift.
            screen = (OrderActivity) Flows.start(Flows.nextScreen(Flows.typeLogin("Other", "Bar", cashierName, pin), OrderActivity.class));
            Tables.settle();
        }
        Tables.noPrinting();
        return screen;
    }

    /** Logged in at the Restaurant, no tickets printed: the order screen of the table tapped on the dashboard. */
    static OrderActivity table(String url, String name) {
        return table(url, name, 0);
    }

    /** As above, the page the order screen moves to after sending (SENT_ITEMS, CHECKOUT; 0 to leave it) chosen first. */
    static OrderActivity table(String url, String name, int page) {
        DashboardActivity dashboard = Tables.dashboard(url, "Anna Peeters", "1234");
        Tables.noPrinting();
        return table(dashboard, name, page);
    }

    /** Rows of the settings' choice of the page the order screen moves to after sending. */
    static final int SENT_ITEMS = R.id.frenchTv;
    static final int CHECKOUT = R.id.germanTv;

    /** Chooses in the settings (general tab, opened from the screen's side menu) the page the order screen moves to after sending. */
    static void moveTo(Activity screen, int page) {
        SettingsActivity settings = Flows.settings(screen, LanguageManager.getInstance().getGeneral());
        Flows.choose(settings, R.id.llSettingMoveTo, page);
        Flows.back(settings, screen);
    }

    /** Taps the button with that id, waits for the request it starts to end and lets the screen reload. */
    static void send(Activity screen, int id) {
        ShadowToast.reset();
        tap(screen, id);
        done();
    }

    /** Opens the basket on its unsent tab and sends it, as send does. */
    static void sendUnsent(Activity screen) {
        tap(screen, R.id.imgOrderBasket);
        tap(screen, "Not confirmed");
        send(screen, R.id.btnSendOrder);
    }

    /** The screen made anew, as the system does on a rotation (its state saved, the activity and its fragments recreated); the new screen. */
    static OrderActivity recreate(OrderActivity screen) {
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(screen), "controller");
        controller.recreate();
        Tables.settle();
        return Flows.onTop((OrderActivity) controller.get());
    }

    /** Taps the dialog's button with that text, as send does. */
    static void send(String button) {
        ShadowToast.reset();
        Tables.click(button);
        done();
    }

    /** Waits until no request runs behind the progress dialog, then lets the screens reload. */
    static void done() {
        Device.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof CustomProgress && d.isShowing()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Taps the shown view with that text (or the row holding it). */
    static void tap(Activity screen, String text) {
        Tables.press(find(screen, text));
    }

    static void longPress(Activity screen, String text) {
        View view = find(screen, text);
        while (!view.isLongClickable()) {
            view = (View) view.getParent();
        }
        view.performLongClick();
        Tables.settle();
    }

    /** Taps the shown view with that id. */
    static void tap(Activity screen, int id) {
        for (View view : screen.getWindow().getDecorView().getTouchables()) {
            if (view.getId() == id && view.isShown()) {
                view.performClick();
                Tables.settle();
                return;
            }
        }
        throw new AssertionError("no view " + screen.getResources().getResourceEntryName(id));
    }

    /** The row of the shown list with that id that holds the text. */
    static View row(Activity screen, int listId, String text) {
        ViewGroup list = screen.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Tables.withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no " + text + " in " + texts(list));
    }

    /** Taps the shown view with that id inside the row. */
    static void tap(View row, int id) {
        if (!row.findViewById(id).isShown()) {
            throw new AssertionError("no " + row.getResources().getResourceEntryName(id) + " shown");
        }
        row.findViewById(id).performClick();
        Tables.settle();
    }

    /** Picks the entry of the screen's options menu. */
    static void option(Activity screen, int id) {
        MenuItem item = shadowOf(screen).getOptionsMenu().findItem(id);
        if (item == null || !item.isVisible() || !item.isEnabled()) {
            throw new AssertionError("no menu entry " + screen.getResources().getResourceEntryName(id));
        }
        screen.onOptionsItemSelected(item);
        Tables.settle();
    }

    /** Types the text into the shown dialog's field with that id. */
    static void type(int id, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    static View find(Activity screen, String text) {
        View view = Tables.withText(screen.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no " + text + " in " + String.join(" | ", texts(screen.getWindow().getDecorView())));
        }
        return view;
    }

    /** The shown texts under the view with that id, in layout order. */
    static List<String> texts(Activity screen, int id) {
        return texts(screen.findViewById(id));
    }

    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** The unsent lines kept on the device for the table: quantity and article, "+n" for n modifiers. */
    static List<String> unsent(String tableId) {
        List<String> lines = new ArrayList<>();
        if (OrderManager.getInstance().findCachedOrder(tableId) != null) {
            for (TableSale sale : OrderManager.getInstance().findCachedOrder(tableId).getTableSales()) {
                int modifiers = sale.getModifiers() == null ? 0 : sale.getModifiers().size();
                lines.add((int) sale.getQuantity() + " " + sale.getDescription() + (modifiers > 0 ? " +" + modifiers : ""));
            }
        }
        return lines;
    }

    /** The lines the stand-in holds for the Bar's sale without table: quantity, article, (modifiers), / note, = amount. */
    static List<String> barSales(String url) {
        JsonObject request = new JsonObject();
        request.addProperty("pointOfSaleId", BAR);
        request.addProperty("employeeId", Tables.ANNA);
        List<String> lines = new ArrayList<>();
        for (JsonElement e : Tables.post(url, "GetTableSalesWithoutTable", request).getAsJsonArray("tableSales")) {
            JsonObject line = e.getAsJsonObject();
            List<String> modifiers = new ArrayList<>();
            for (JsonElement m : line.getAsJsonArray("modifiers")) {
                modifiers.add(m.getAsJsonObject().get("articleModifierValueDescription").getAsString());
            }
            String note = line.has("extraDescription") ? line.get("extraDescription").getAsString() : "";
            lines.add(line.get("quantity").getAsInt() + " " + line.get("description").getAsString()
                    + (modifiers.isEmpty() ? "" : " (" + String.join(", ", modifiers) + ")")
                    + (note.isEmpty() ? "" : " / " + note) + " = " + line.get("amount").getAsDouble());
        }
        return lines;
    }

    /** The lines the stand-in holds for the table with that id: quantity and article. */
    static List<String> tableSales(String url, String tableId) {
        JsonObject request = new JsonObject();
        request.addProperty("tableId", tableId);
        List<String> lines = new ArrayList<>();
        JsonObject table = Tables.post(url, "GetSalesZoneStatus", request).getAsJsonObject("data").getAsJsonArray("tables").get(0).getAsJsonObject();
        for (JsonElement e : table.has("tableSale") ? table.getAsJsonArray("tableSale") : new JsonArray()) {
            lines.add(e.getAsJsonObject().get("quantity").getAsInt() + " " + e.getAsJsonObject().get("description").getAsString());
        }
        return lines;
    }

    static String noTable() {
        return Global.EMPTY_GUID;
    }

    /**
     * On the dashboard: the page the order screen moves to after sending chosen (0 to leave it), the table's tile
     * tapped once shown; its order screen (screens the dashboard started before passed over: an occupied table's opens after
     * a status request).
     */
    static OrderActivity table(DashboardActivity dashboard, String name, int page) {
        if (page != 0) {
            moveTo(dashboard, page);
        }
        while (shadowOf(dashboard).getNextStartedActivity() != null) {
            // started earlier
        }
        Device.waitFor(() -> Tables.tile(dashboard, name) != null);
        Tables.tap(dashboard, name);
        OrderActivity screen = (OrderActivity) Flows.start(Flows.nextScreen(dashboard, OrderActivity.class));
        Tables.settle();
        return screen;
    }
}
