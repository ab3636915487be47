/*
 * Edits lines already sent to the bar and checks the server's view of them after each checkout.
 * Lines are first sent with a modifier and a kitchen note, then changed through the row icons, the
 * options sheet and the quantity field, each change reaching the server only when btnCheckout is
 * sent. The second test shows that opening a row's options without selecting it first still
 * changes that row.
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
public class OrderEditTest {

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

    /** Opens the sheet of the sent line and picks the entry. */
    private static void sheet(OrderActivity screen, String line, String entry) {
        Orders.tap(Orders.row(screen, R.id.rvSentItems, line), R.id.llSentItemHolder);
        Orders.tap(Orders.row(screen, R.id.rvSentItems, line), R.id.imgMoreOptions);
        Tables.click(entry);
    }

    @Test
    public void linesTakeQuantityNoteDiscountPriceModifiersAndDeletion() {
        OrderActivity screen = Orders.bar(url);
        Orders.tap(screen, "Coffee");
        Orders.tap(screen, "Draught beer");
        Orders.option(screen, R.id.action_change_category);
        Orders.tap(screen, "Food");
        Orders.tap(screen, "Steak");
        // Steak asks for a modifier before it joins the basket; Medium is picked and the dialog
        // closed with Done.
        Tables.click("Medium");
        Tables.click("Done");
        Orders.tap(screen, R.id.imgOrderBasket);
        Orders.tap(Orders.row(screen, R.id.rvUnsent, "Steak"), R.id.imgMoreOptions);
        Tables.click("Add kitchen note");
        Orders.type(R.id.edtKitchenNote, "no salt");
        Tables.click("OK");
        Orders.send(screen, R.id.btnSendOrder);

        Orders.tap(Orders.row(screen, R.id.rvSentItems, "Coffee"), R.id.llSentItemHolder);
        // The plus icon raises Coffee from 1 to 2, which the next checkout sends.
        Orders.tap(Orders.row(screen, R.id.rvSentItems, "Coffee"), R.id.imgOrderListAddItem);
        Orders.send(screen, R.id.btnCheckout);
        sheet(screen, "Draught beer", "Add kitchen note");
        Orders.type(R.id.edtKitchenNote, "no foam");
        Tables.click("OK");
        sheet(screen, "Coffee", "Apply discount");
        Orders.type(R.id.edtDiscountPercentage, "10");
        Tables.click("Apply");
        Orders.send(screen, R.id.btnCheckout);
        // The price set here, 20, is still the Steak's total after its modifier changes from
        // Medium to Well done.
        sheet(screen, "Steak", "Change price");
        Orders.type(R.id.edtDialogInput, "20");
        Orders.send("OK");
        sheet(screen, "Steak", "Change modifiers");
        Tables.click("Well done");
        Tables.click("Done");
        Orders.send(screen, R.id.btnCheckout);
        // Tapping the quantity text opens an input, and the value typed replaces the quantity
        // rather than adding to it.
        Orders.tap(Orders.row(screen, R.id.rvSentItems, "Coffee"), R.id.txtHistoryItemQuantity);
        Orders.type(R.id.edtDialogInput, "3");
        Tables.click("OK");
        Orders.send(screen, R.id.btnCheckout);
        // Each server line reads quantity, name, modifiers in brackets, the kitchen note after a
        // slash, then the line total.
        assertEquals(Arrays.asList("3 Coffee = 6.8", "1 Draught beer / no foam = 3.5", "1 Steak (Well done) / no salt = 20.0"), Orders.barSales(url));

        Orders.tap(Orders.row(screen, R.id.rvSentItems, "Draught beer"), R.id.llSentItemHolder);
        Orders.tap(Orders.row(screen, R.id.rvSentItems, "Draught beer"), R.id.imgOrderListeDeleteItem);
        // Deleting a sent line asks for confirmation, shows a toast naming the line, and removes
        // it from the server straight away with no checkout.
        Orders.send("Delete");
        assertTrue(ShadowToast.showedToast("Draught beer Deleted"));
        assertEquals(Arrays.asList("3 Coffee = 6.8", "1 Steak (Well done) / no salt = 20.0"), Orders.barSales(url));
    }

    @Test
    public void theOptionsOfALineNotSelectedFirstChangeThatLine() {
        OrderActivity screen = Orders.bar(url);
        Orders.tap(screen, "Coffee");
        Orders.tap(screen, "Draught beer");
        Orders.tap(screen, R.id.imgOrderBasket);
        Orders.send(screen, R.id.btnSendOrder);

        // Draught beer is never selected; its options icon alone is enough for the note to land on
        // it and not on Coffee.
        Orders.tap(Orders.row(screen, R.id.rvSentItems, "Draught beer"), R.id.imgMoreOptions);
        Tables.click("Add kitchen note");
        Orders.type(R.id.edtKitchenNote, "no foam");
        Tables.click("OK");
        Orders.send(screen, R.id.btnCheckout);
        assertEquals(Arrays.asList("1 Coffee = 2.8", "1 Draught beer / no foam = 3.5"), Orders.barSales(url));
    }
}
