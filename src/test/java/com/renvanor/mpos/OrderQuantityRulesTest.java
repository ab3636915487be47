/*
 * Checks which quantities the quantity dialog accepts and how the recent strip's delete icon
 * reduces a line. A long press opens the dialog, refused values leave it open, and a valid value
 * adds the line; the strip's delete icon then takes one unit off, or asks to delete the line when
 * only one is left. A negative quantity is accepted as a separate line.
 */
package com.renvanor.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.activities.OrderActivity;
import com.renvanor.stub.BackOfficeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class OrderQuantityRulesTest {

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
    public void typedQuantitiesMustBeWholeAndNotZeroAndTheRecentStripTakesOneOff() {
        OrderActivity screen = Orders.bar(url);
        Orders.longPress(screen, "Coffee");
        // Zero, a decimal, a value with a plus sign and an empty field each leave the dialog open,
        // still titled "Enter quantity".
        for (String refused : new String[]{"0", "1.5", "+2", ""}) {
            Orders.type(R.id.AddQuantityEdittext, refused);
            Tables.click("OK");
            assertTrue(refused, Tables.dialog().startsWith("Enter quantity"));
        }
        Orders.type(R.id.AddQuantityEdittext, "4");
        Tables.click("OK");
        assertEquals(Arrays.asList("4", "Coffee", "€ 11.20"), Orders.texts(screen, R.id.rlRecentItemHolder));

        // One unit comes off: 4 coffees at € 11.20 become 3 at € 8.40.
        Orders.tap(screen, R.id.imgDeleteRecent);
        assertEquals(Arrays.asList("3", "Coffee", "€ 8.40"), Orders.texts(screen, R.id.rlRecentItemHolder));
        Orders.tap(screen, "Draught beer");
        // The beer has quantity 1, so the icon asks to delete it, naming it, instead of going to
        // zero.
        Orders.tap(screen, R.id.imgDeleteRecent);
        assertTrue(Tables.dialog(), Tables.dialog().contains("Draught beer"));
        Tables.click("Delete");
        // Once the beer is deleted the strip is hidden, though 3 coffees stay in the basket.
        assertEquals(View.GONE, screen.findViewById(R.id.rlRecentItemHolder).getVisibility());
        assertEquals(Collections.singletonList("3 Coffee"), Orders.unsent(Orders.noTable()));

        Orders.longPress(screen, "Coffee");
        // -1 is accepted and added as its own line; it is not netted against the 3 coffees.
        Orders.type(R.id.AddQuantityEdittext, "-1");
        Tables.click("OK");
        assertEquals(Arrays.asList("3 Coffee", "-1 Coffee"), Orders.unsent(Orders.noTable()));
    }
}
