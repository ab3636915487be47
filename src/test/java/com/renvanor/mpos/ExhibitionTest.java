package com.renvanor.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.gantner.recreatex.mpos.adyen.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.renvanor.mpos.activities.ExhibitionActivity;
import com.renvanor.mpos.activities.OrderActivity;
import com.renvanor.stub.BackOfficeServer;
import com.renvanor.stub.StandIn;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExhibitionTest {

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

    /** Taps the day in the calendar dialog shown last, going to the next month first when the day lies there. */
    static void pickDay(LocalDate day) {
        // The calendar is the dialog shown last, opened by tapping the from-date field before this
        // is called.
        android.app.Dialog calendar = ShadowDialog.getLatestDialog();
        // Only the month is compared, so a day in another month is reached with one forward tap.
        // Tomorrow or the day after is never more than one month ahead, e.g. 31 Jan plus one day
        // is 1 Feb, and December into January also differs.
        if (day.getMonthValue() != LocalDate.now().getMonthValue()) {
            calendar.findViewById(com.applandeo.materialcalendarview.R.id.forwardButton).performClick();
            Tables.settle();
        }
        // The dialog may hold several day grids; each one is checked for the month it shows.
        for (AdapterView<?> grid : grids(calendar.getWindow().getDecorView(), new ArrayList<>())) {
            Calendar middle = Calendar.getInstance();
            // Item 15 decides which month a grid shows: its edge cells may be days of the
            // neighbouring months, while the 16th cell lies in the middle of the grid.
            middle.setTime((Date) grid.getAdapter().getItem(15));
            // Calendar.MONTH counts from 0 and LocalDate from 1, hence the + 1; a grid for another
            // month is skipped.
            if (middle.get(Calendar.MONTH) + 1 != day.getMonthValue()) {
                continue;
            }
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                Calendar date = Calendar.getInstance();
                date.setTime((Date) grid.getAdapter().getItem(i));
                // Both month and day must match, so an edge cell from a neighbouring month with
                // the same day number is not taken.
                if (date.get(Calendar.MONTH) + 1 == day.getMonthValue() && date.get(Calendar.DAY_OF_MONTH) == day.getDayOfMonth()) {
                    // The adapter position becomes a child index by subtracting the first visible
                    // position, since the grid holds children only for visible cells.
                    grid.performItemClick(grid.getChildAt(i - grid.getFirstVisiblePosition()), i, i);
                    Tables.settle();
                    return;
                }
            }
        }
        // Reached when no grid for the day's month holds the day.
        throw new AssertionError("no " + day + " in the calendar");
    }

    /**
     * Depth-first over the view tree, adding every AdapterView in tree order into the list passed
     * in, which is then returned. An AdapterView is itself a ViewGroup, so its children are
     * searched too.
     */
    private static List<AdapterView<?>> grids(View view, List<AdapterView<?>> found) {
        if (view instanceof AdapterView) {
            found.add((AdapterView<?>) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            grids(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    @Test
    public void aVisitIsBookedIntoTheBasket() {
        OrderActivity order = Orders.bar(url);
        Orders.tap(order, "Coffee");
        Orders.tap(order, R.id.imgOrderBasket);
        // The coffee sent first becomes the order's first line, ahead of the visit.
        Orders.send(order, R.id.btnSendOrder);
        Orders.tap(order, R.id.imgViewItems);
        Orders.option(order, R.id.action_change_category);
        Orders.tap(order, "Museum");
        Orders.tap(order, "Flemish Masters in Bloom");
        Intent open = shadowOf(order).getNextStartedActivity();
        ExhibitionActivity screen = (ExhibitionActivity) Flows.start(open);
        Orders.done();
        LocalDate day = LocalDate.now().plusDays(1);
        // Tomorrow, moved to the Tuesday when it is a Monday: the same day bookVisit picks.
        if (day.getDayOfWeek() == DayOfWeek.MONDAY) {
            day = day.plusDays(1);
        }
        Orders.tap(screen, R.id.txtFromDate);
        pickDay(day);
        Orders.done();
        ((Spinner) screen.findViewById(R.id.spnTime)).setSelection(2);
        Tables.settle();
        Orders.tap(Orders.row(screen, R.id.rvPriceGroup, "Adult"), R.id.btnIncrease);
        // Two adults plus one catalogue give the visit line its quantity of 2 and its 52.0.
        Orders.tap(Orders.row(screen, R.id.rvPriceGroup, "Adult"), R.id.btnIncrease);
        Orders.tap(Orders.row(screen, R.id.rvOptPriceGroup, "Exhibition catalogue"), R.id.ExhibitionAdditionalListitemPlusBtn);
        Orders.tap(screen, R.id.rplBasket);
        Orders.done();
        // The dialog's text is the assertion message, so a failure shows what was shown instead.
        assertTrue(Tables.dialog(), Tables.dialog().contains("Added to the basket"));
        Tables.click("OK");
        shadowOf(order).receiveResult(open, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        Orders.done();
        // The line's description is the exhibition name, then the date as dd-MM-yyyy, then the
        // start time.
        String visit = "Flemish Masters in Bloom " + day.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")) + " 14:00";
        assertEquals(Arrays.asList("1 Coffee = 2.8", "2 " + visit + " = 52.0"), Orders.barSales(url));
        // The order screen is back on its second page (index 1).
        assertEquals(1, order.viewPager.getCurrentItem());

        // The row is tapped first to select it; its more-options button then opens the details.
        Orders.tap(Orders.row(order, R.id.rvSentItems, visit), R.id.llSentItemHolder);
        Orders.tap(Orders.row(order, R.id.rvSentItems, visit), R.id.imgMoreOptions);
        Orders.done();
        Activity details = Flows.start(shadowOf(order).getNextStartedActivity());
        Orders.done();
        List<String> shown = Orders.texts(details.getWindow().getDecorView());
        // The details show the 14:00 to 16:00 slot, the adult group with 2, the catalogue with 1,
        // and the 52.00 total.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("14:00 To 16:00", "Adult", "2", "Exhibition catalogue", "1", "€ 52.00")));

        // Deleting the visit line leaves only the coffee on the bar's sales.
        Orders.tap(Orders.row(order, R.id.rvSentItems, visit), R.id.imgOrderListeDeleteItem);
        Tables.click("Delete");
        Orders.done();
        assertEquals(Arrays.asList("1 Coffee = 2.8"), Orders.barSales(url));
    }

    /**
     * The back office adds rates from ten visitors on: one for adults and one for school classes. A school
     * class tapped up and down again, then two adults are booked at the single rate.
     */
    @Test
    public void twoAdultsAreBookedBesideRatesForGroupsOfTen() {
        JsonArray prices = StandIn.state(server).getAsJsonArray("expositions").get(0).getAsJsonObject().getAsJsonArray("prices");
        // Both added rates can only be sold for 10 to 12 visitors, so two adults must fall to the
        // single Adult rate.
        prices.add(JsonParser.parseString("{\"group\": {\"id\": \"e7b20000-0000-4a00-8000-000000000001\", \"name\": \"Adult\"},"
                + " \"expositionAmount\": 12.0, \"reservationCost\": 1.0, \"calculationType\": 0, \"minimumQuantity\": 10,"
                + " \"minSaleQuantity\": 10, \"maxSaleQuantity\": 12}"));
        prices.add(JsonParser.parseString("{\"group\": {\"id\": \"e7b20000-0000-4a00-8000-000000000003\", \"name\": \"School class\"},"
                + " \"expositionAmount\": 5.0, \"reservationCost\": 0.0, \"calculationType\": 0, \"minimumQuantity\": 10,"
                + " \"minSaleQuantity\": 10, \"maxSaleQuantity\": 12}"));
        OrderActivity order = Orders.table(url, "2", Orders.SENT_ITEMS);
        Orders.option(order, R.id.action_change_category);
        Orders.tap(order, "Museum");
        Orders.tap(order, "Flemish Masters in Bloom");
        ExhibitionActivity screen = (ExhibitionActivity) Flows.start(shadowOf(order).getNextStartedActivity());
        Orders.done();
        LocalDate day = LocalDate.now().plusDays(1);
        day = day.getDayOfWeek() == DayOfWeek.MONDAY ? day.plusDays(1) : day;
        Orders.tap(screen, R.id.txtFromDate);
        pickDay(day);
        Orders.done();
        ((Spinner) screen.findViewById(R.id.spnTime)).setSelection(2);
        Tables.settle();
        Orders.tap(priceGroup(screen, "School class"), R.id.btnIncrease);
        Orders.tap(priceGroup(screen, "School class"), R.id.btnDecrease);
        Orders.tap(priceGroup(screen, "Adult"), R.id.btnIncrease);
        Orders.tap(priceGroup(screen, "Adult"), R.id.btnIncrease);
        Orders.tap(screen, R.id.rplBasket);
        Orders.done();
        assertTrue(Tables.dialog(), Tables.dialog().contains("Added to the basket"));
        // The lock holds 2 participants: only the two adults, not the school class that was tapped
        // up and back down.
        assertEquals(2, StandIn.list(server, "basketLocks").get(0).getAsJsonObject().get("participants").getAsInt());
    }

    /** The row of the price group list that holds the name, scrolled into view. */
    private static View priceGroup(ExhibitionActivity screen, String name) {
        // A RecyclerView holds children only for rows on screen, so each position is scrolled into
        // view and laid out before the visible children are searched. The first child holding the
        // name is returned, possibly before its own position comes up.
        RecyclerView list = screen.findViewById(R.id.rvPriceGroup);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            Tables.settle();
            for (int row = 0; row < list.getChildCount(); row++) {
                if (Tables.withText(list.getChildAt(row), name) != null) {
                    return list.getChildAt(row);
                }
            }
        }
        throw new AssertionError("no " + name + " in the price groups");
    }

    /**
     * %s takes the visit day as dd-MM-yyyy.
     */
    private static final String VISIT = "Flemish Masters in Bloom %s 14:00";

    /** Table 2 with one adult booked into the 14:00 visit, then a catalogue sent: the order screen on its sent list. */
    private OrderActivity visitAtTable() {
        OrderActivity order = Orders.table(url, "2", Orders.SENT_ITEMS);
        // Slot 2, the 14:00 visit, with one adult.
        EmployeeOrdersVisitTest.bookVisit(order, 2);
        Orders.tap(order, R.id.imgViewItems);
        Orders.tap(order, "Exhibition catalogue");
        // Sends the catalogue, so the table holds a visit line and a catalogue line.
        Orders.sendUnsent(order);
        return order;
    }

    /** The line of the visit bookVisit booked. */
    private static View visitLine(OrderActivity order) {
        // The same day bookVisit picks, so the row's text matches.
        LocalDate day = LocalDate.now().plusDays(1);
        day = day.getDayOfWeek() == DayOfWeek.MONDAY ? day.plusDays(1) : day;
        return Orders.row(order, R.id.rvSentItems, String.format(VISIT, day.format(DateTimeFormatter.ofPattern("dd-MM-yyyy"))));
    }

    @Test
    public void theDetailsOfAVisitLineAtATableShowTheVisit() {
        OrderActivity order = visitAtTable();
        Orders.tap(visitLine(order), R.id.imgMoreOptions);
        Orders.done();
        Activity details = Flows.start(shadowOf(order).getNextStartedActivity());
        Orders.done();
        List<String> shown = Orders.texts(details.getWindow().getDecorView());
        // One adult in the 14:00 slot totals 17.00.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("14:00 To 16:00", "Adult", "€ 17.00")));
    }

    @Test
    public void deletingAVisitLineAtATableUnlocksTheVisit() {
        OrderActivity order = visitAtTable();
        // The row is tapped to select it before its delete button is used.
        Orders.tap(visitLine(order), R.id.llSentItemHolder);
        Orders.tap(visitLine(order), R.id.imgOrderListeDeleteItem);
        Tables.click("Delete");
        Orders.done();
        // Only the catalogue remains on table 2, and no basket lock is left, so the visit's places
        // were released.
        assertEquals(Arrays.asList("1 Exhibition catalogue"), Orders.tableSales(url, Tables.table(2)));
        assertEquals(0, StandIn.list(server, "basketLocks").size());
    }
}
