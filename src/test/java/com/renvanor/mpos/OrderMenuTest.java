/*
 * Checks that the menu grid, list mode, search and modifiers fill the unsent basket on the device
 * only, sending nothing to the server. The first test adds articles by tap, long press with a
 * quantity, inside subcategories and through a modifier dialog, then filters the grid with the
 * search view. The second switches the menu to list mode in settings, goes back, and reads prices
 * and subcategories from the list.
 */
package com.renvanor.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.SearchView;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.activities.OrderActivity;
import com.renvanor.mpos.activities.SettingsActivity;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.stub.BackOfficeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class OrderMenuTest {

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

    @Test
    public void tapsLongPressesCategoriesAndModifiersFillTheUnsentBasketOnTheDevice() {
        OrderActivity screen = Orders.bar(url);

        Orders.tap(screen, "Coffee");
        // The recent strip shows the line just added as quantity, name and price.
        assertEquals(Arrays.asList("1", "Coffee", "€ 2.80"), Orders.texts(screen, R.id.rlRecentItemHolder));
        // A long press asks for a quantity: 3 waters at € 3.20 each give the € 9.60 shown.
        Orders.longPress(screen, "Sparkling water 50cl");
        Orders.type(R.id.AddQuantityEdittext, "3");
        Tables.click("OK");
        assertEquals(Arrays.asList("3", "Sparkling water 50cl", "€ 9.60"), Orders.texts(screen, R.id.rlRecentItemHolder));

        Orders.option(screen, R.id.action_change_category);
        Orders.tap(screen, "Food");
        Orders.tap(screen, "Desserts");
        // Plum tart only raises an alert naming it and is never added; it is missing from the
        // unsent list below.
        Orders.tap(screen, "Plum tart (autumn)");
        assertTrue(Flows.alert(), Flows.alert().contains("Plum tart (autumn)"));
        Tables.click("OK");
        Orders.tap(screen, "Dame blanche");
        // The back icon leaves Desserts for the Food level, where Steak is found.
        Orders.tap(screen, R.id.imgMenuBack);
        Orders.tap(screen, "Steak");
        Tables.click("Medium");
        Tables.click("Done");

        SearchView search = (SearchView) Shadows.shadowOf(screen).getOptionsMenu().findItem(R.id.action_search).getActionView();
        // The query is uppercase yet finds "Dame blanche", so the filter ignores case; settle lets
        // it run before the grid is read.
        search.setQuery("BLANCHE", false);
        Tables.settle();
        assertEquals(Collections.singletonList("Dame blanche"), Orders.texts(screen, R.id.gvMenu));

        // The Steak line carries "+1" with its one modifier, and the server still has no sale
        // because nothing was sent.
        assertEquals(Arrays.asList("1 Coffee", "3 Sparkling water 50cl", "1 Dame blanche", "1 Steak +1"), Orders.unsent(Orders.noTable()));
        assertEquals(Collections.emptyList(), Orders.barSales(url));
    }

    @Test
    public void theListModeShowsPricesDrillsDownAndAddsByTap() {
        SettingsActivity settings = Flows.settings(Orders.bar(url), LanguageManager.getInstance().getGeneral());
        // Chooses the list item of the menu type setting; going back then returns the order
        // screen.
        Flows.choose(settings, R.id.llSettingMenuType, R.id.listTv);
        OrderActivity screen = (OrderActivity) Flows.back(settings);
        Tables.settle();
        Orders.option(screen, R.id.action_change_category);
        Orders.tap(screen, "Food");
        // In list mode each article is followed by its price, while the Desserts subcategory has
        // none.
        assertEquals(Arrays.asList("Steak", "€ 24.5", "Croque monsieur", "€ 11.0", "Soup of the day", "€ 6.5", "Desserts"),
                Orders.texts(screen, R.id.lvMenuListItem));
        Orders.tap(screen, "Desserts");
        assertEquals(Arrays.asList("Dame blanche", "€ 7.5", "Plum tart (autumn)", "€ 6.0"), Orders.texts(screen, R.id.lvMenuListItem));
        Orders.tap(screen, "Dame blanche");
        assertEquals(Collections.singletonList("1 Dame blanche"), Orders.unsent(Orders.noTable()));
    }
}
