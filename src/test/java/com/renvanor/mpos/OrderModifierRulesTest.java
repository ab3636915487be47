/*
 * Checks that the Steak's mandatory modifier must be chosen and that a quantity above one becomes
 * separate priced lines. A long press asks for quantity 2, Done with nothing chosen is refused
 * with a toast, then a cooking level and a sauce are picked. The unsent lines and then the
 * server's bar sales are read.
 */
package com.renvanor.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.activities.OrderActivity;
import com.renvanor.stub.BackOfficeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OrderModifierRulesTest {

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
    public void aMandatoryModifierMustBeChosenAndEachUnitWithModifiersIsItsOwnPricedLine() {
        OrderActivity screen = Orders.bar(url);
        Orders.option(screen, R.id.action_change_category);
        Orders.tap(screen, "Food");
        Orders.longPress(screen, "Steak");
        Orders.type(R.id.AddQuantityEdittext, "2");
        Tables.click("OK");
        // Done with no cooking level keeps the modifier dialog open, titled with the article, and
        // shows the toast.
        Tables.click("Done");
        assertEquals("Cooking is mandatory.", ShadowToast.getTextOfLatestToast());
        assertTrue(Tables.dialog().startsWith("Steak"));
        Tables.click("Rare");
        Tables.click("Sauce");
        Tables.click("Pepper sauce");
        Tables.click("Done");
        // Quantity 2 turns into two lines of 1, each carrying its two modifiers.
        assertEquals(Arrays.asList("1 Steak +2", "1 Steak +2"), Orders.unsent(Orders.noTable()));
        Orders.sendUnsent(screen);
        // Each line costs 27.0, more than the 24.5 listed for a plain Steak in list mode, so the
        // chosen modifiers add to the price.
        assertEquals(Arrays.asList("1 Steak (Rare, Pepper sauce) = 27.0", "1 Steak (Rare, Pepper sauce) = 27.0"), Orders.barSales(url));
    }
}
