package com.renvanor.mpos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gantner.recreatex.mpos.adyen.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvanor.mpos.activities.DashboardActivity;
import com.renvanor.mpos.activities.SplashActivity;
import com.renvanor.mpos.managers.LanguageManager;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The dashboard tests' steps: a logged-in dashboard, its tiles, and what other waiters' devices send. */
final class Tables {

    static final String ANNA = "e2b4c6d8-1a3f-4b5c-8d7e-9f0a1b2c3d01";
    static final String BRAM = "e2b4c6d8-1a3f-4b5c-8d7e-9f0a1b2c3d02";
    static final String RESTAURANT_POS = "c4d2f8a1-5e3b-4c7d-9a2f-1b6e8d0c3a11";
    static final String COFFEE = "a7d10000-0000-4a00-8000-000000000001";

    private Tables() {
    }

    /** Table n of the Restaurant zone (tables 1-4 in the main room, 10 and 11 by the window). */
    static String table(int n) {
        return String.format("a7c3e1d0-0001-4b2a-9c3e-%012d", 100 + n);
    }

    /** First start of the app (its first-run defaults), configured and logged in at the Restaurant; the dashboard shown. */
    static DashboardActivity dashboard(String url, String cashier, String pin) {
        Robolectric.setupContentProvider(PicassoProvider.class);
        Flows.nextScreen(Robolectric.buildActivity(SplashActivity.class).setup().get());
        DashboardActivity screen = (DashboardActivity) Flows.start(Flows.login(url, "Restaurant", "Restaurant POS", cashier, pin));
        settle();
        return screen;
    }

    /** On the screen the user sees (dashboard, order screen): no ticket printed, chosen on the printing instances. */
    static void noPrinting() {
        Printers.choose(Flows.top(), Printers.NONE, Printers.NONE, Printers.NONE, Printers.NONE);
    }

    /** Taps the table's tile. */
    static void tap(Activity screen, String name) {
        press(tile(screen, name));
    }

    /** The texts the dialog shown last holds (empty when none is showing). */
    static String dialog() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        List<String> texts = new ArrayList<>();
        texts(dialog.getWindow().getDecorView(), texts);
        return String.join(" | ", texts);
    }

    private static void texts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Taps the view of the dialog shown last that has that text. */
    static void click(String text) {
        View view = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no " + text + " in " + dialog());
        }
        press(view);
    }

    /** Clicks the view, or the row holding it that takes the click. */
    static void press(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The shown tile of the table with that name, or null. */
    static View tile(Activity screen, String name) {
        return find(screen.getWindow().getDecorView(), name);
    }

    private static View find(View view, String name) {
        if (view.getId() == R.id.txtTableNumber && view.isShown() && name.equals(((TextView) view).getText().toString())) {
            while (!(view.getParent() instanceof RecyclerView)) {
                view = (View) view.getParent();
            }
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The page the dashboard's pager shows, or null while it shows none. */
    static View shownPage(Activity screen) {
        ViewPager pager = screen.findViewById(R.id.dashboardGridViewPager);
        View shown = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                shown = pager.getChildAt(i);
            }
        }
        return shown;
    }

    /** The names of the tiles on the page the pager shows, in their order. */
    static List<String> page(Activity screen) {
        List<String> names = new ArrayList<>();
        View shown = shownPage(screen);
        if (shown != null) {
            RecyclerView tables = shown.findViewById(R.id.rvTables);
            for (int t = 0; t < tables.getChildCount(); t++) {
                String name = ((TextView) tables.getChildAt(t).findViewById(R.id.txtTableNumber)).getText().toString();
                if (!name.isEmpty()) {
                    names.add(name);
                }
            }
        }
        return names;
    }

    /** The titles of the dashboard's pages. */
    static List<String> pages(Activity screen) {
        ViewPager pager = screen.findViewById(R.id.dashboardGridViewPager);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(String.valueOf(pager.getAdapter().getPageTitle(i)));
        }
        return titles;
    }

    /** Touches the view in its middle, as a finger does (down, then up), and lets animations end. */
    static void touch(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Swipes the dashboard to the page with that title. */
    static void showPage(Activity screen, String title) {
        ViewPager pager = screen.findViewById(R.id.dashboardGridViewPager);
        pager.setCurrentItem(pages(screen).indexOf(title), false);
        settle();
    }

    /** Taps the side-menu entry with that title. */
    static void menu(Activity screen, String title) {
        screen.findViewById(R.id.imgToolbar).performClick();
        settle();
        press(withText(screen.getWindow().getDecorView(), title));
    }

    /** The shown text view under root with that text, or null. */
    static TextView withText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The colour of a colour resource. */
    static int colour(int id) {
        return androidx.core.content.ContextCompat.getColor(org.robolectric.RuntimeEnvironment.getApplication(), id);
    }

    static int colour(View tile) {
        return ((ColorDrawable) tile.findViewById(R.id.RlTableState).getBackground()).getColor();
    }

    static String amount(View tile) {
        TextView amount = tile.findViewById(R.id.txtTableAmount);
        return amount.getVisibility() == View.VISIBLE ? amount.getText().toString() : null;
    }

    /** Another device orders quantity coffees on the table for the cashier. */
    static void order(String url, String cashierId, String tableId, int quantity) {
        JsonObject line = new JsonObject();
        line.addProperty("articleId", COFFEE);
        line.addProperty("quantity", quantity);
        line.addProperty("unitPrice", 2.8);
        JsonObject request = new JsonObject();
        request.addProperty("employeeId", cashierId);
        request.addProperty("pointOfSaleId", RESTAURANT_POS);
        request.addProperty("tableId", tableId);
        request.add("tableSales", new JsonArray());
        request.getAsJsonArray("tableSales").add(line);
        post(url, "SendPosOrder", request);
    }

    /** Sends a request of another device to the stand-in, in the web shop's context; returns its reply. */
    static JsonObject post(String url, String service, JsonObject request) {
        JsonObject context = new JsonObject();
        context.addProperty("shopId", Flows.SHOP_ID);
        context.addProperty("password", Flows.PASSWORD);
        request.add("context", context);
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(url + "/" + service).openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write(request.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = http.getInputStream()) {
                JsonObject reply = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                if (!reply.get("result").getAsBoolean()) {
                    throw new AssertionError(service + ": " + reply);
                }
                return reply;
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the table's option sheet on the dashboard by a long tap and picks the option. */
    static void sheet(Activity screen, String table, String option) {
        tile(screen, table).performLongClick();
        settle();
        click(option);
    }

    /** Joins two tables of the shown page from the first one's option sheet and confirms the success; returns the join screen. */
    static Activity join(Activity screen, String first, String second) {
        LanguageManager words = LanguageManager.getInstance();
        sheet(screen, first, words.getJoinTables());
        Activity join = Flows.start(shadowOf(screen).getNextStartedActivity());
        tap(join, first);
        tap(join, second);
        join.findViewById(R.id.rplJoinTable).performClick();
        Device.waitFor(() -> dialog().contains(words.getJoinTableSuccess()));
        click(words.getOk());
        return join;
    }
}
