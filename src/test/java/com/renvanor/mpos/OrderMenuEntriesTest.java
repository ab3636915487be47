/*
 * Checks that the toolbar options and side menu entries of the order screen open the right
 * screens. Each entry is triggered in turn, and the opened helper pops the next started intent
 * from Robolectric and compares its target class. The second test sends a line to a table first,
 * so that the information dialog and the digital wallet have a table to work with.
 */
package com.renvanor.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.activities.AboutUsActivity;
import com.renvanor.mpos.activities.CreditSalesActivity;
import com.renvanor.mpos.activities.CustomerSelectionActivity;
import com.renvanor.mpos.activities.DigitalWalletActivity;
import com.renvanor.mpos.activities.EmployeeOrdersActivity;
import com.renvanor.mpos.activities.HelpActivity;
import com.renvanor.mpos.activities.LogoutActivity;
import com.renvanor.mpos.activities.OrderActivity;
import com.renvanor.mpos.activities.SettingsActivity;
import com.renvanor.mpos.activities.ShiftOfWaiterActivity;
import com.renvanor.mpos.activities.VoucherCodeActivity;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.stub.BackOfficeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OrderMenuEntriesTest {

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
     * getNextStartedActivity hands out each started intent once, so each call must follow the
     * entry that started it; if nothing was started, next is null and the test fails here.
     */
    private static Intent opened(Activity screen, Class<?> expected) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void optionsAndSideMenuEntriesOpenTheirScreens() {
        OrderActivity screen = Orders.bar(url);
        LanguageManager text = LanguageManager.getInstance();

        // Changing category opens no screen; it only fills the category list in place.
        Orders.option(screen, R.id.action_change_category);
        assertTrue(Orders.texts(screen, R.id.rvCategories).containsAll(Arrays.asList("Drinks", "Food", "Museum")));
        Orders.option(screen, R.id.action_voucher_code);
        opened(screen, VoucherCodeActivity.class);
        Orders.option(screen, R.id.action_epurse);
        // The e-purse option goes through customer selection and marks where it came from with
        // "e_purse".
        assertEquals("e_purse", opened(screen, CustomerSelectionActivity.class).getStringExtra("from"));
        Flows.menu(screen, text.getShiftOfTheEmployee());
        opened(screen, ShiftOfWaiterActivity.class);
        Flows.menu(screen, text.getShiftHistory());
        opened(screen, EmployeeOrdersActivity.class);
        Flows.menu(screen, text.getAboutUs());
        opened(screen, AboutUsActivity.class);
        // Side menu entries are found by their text from LanguageManager, so they match the
        // current language.
        Flows.menu(screen, text.getLogout());
        opened(screen, LogoutActivity.class);
        Flows.menu(screen, text.getHelp());
        opened(screen, HelpActivity.class);
        // The side menu entry and the toolbar option both lead to the credit sales screen.
        Flows.menu(screen, text.getCredit_Balance());
        opened(screen, CreditSalesActivity.class);
        Orders.option(screen, R.id.action_credit_sales);
        opened(screen, CreditSalesActivity.class);
        // Settings asks for an input first; the screen only opens once it is typed and confirmed
        // with OK.
        Flows.menu(screen, text.getSettings());
        Orders.type(R.id.edtDialogInput, "2580");
        Tables.click("OK");
        opened(screen, SettingsActivity.class);
    }

    @Test
    public void sentListOfATableOpensTheInformationAndTheDigitalWallet() {
        OrderActivity screen = Orders.table(url, "4", Orders.SENT_ITEMS);
        Orders.tap(screen, "Coffee");
        Orders.sendUnsent(screen);

        Orders.option(screen, R.id.action_info);
        // The dialog texts are joined with " | "; one coffee at € 2.80 makes the total.
        assertEquals("Information | 4 | Total amount | € 2.80 | Table 4 | OK", Tables.dialog());
        Tables.click("OK");
        Orders.option(screen, R.id.action_digital_wallet);
        // The wallet is given the selected table's id, the same id Tables.table(4) builds.
        assertEquals(Tables.table(4), opened(screen, DigitalWalletActivity.class).getStringExtra("selected_table_id"));
    }
}
