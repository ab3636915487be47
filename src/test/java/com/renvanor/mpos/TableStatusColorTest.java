/*
 * One Robolectric test that changes two dashboard settings through the settings screen and checks
 * the dashboard after returning to it. The table layout changes from grid to list, and the colour
 * of an available table changes. The test enters the settings PIN, pages to the third settings
 * page, changes the layout, and picks the second swatch in the colour dialog. The expected colour
 * is read from the table_color_2 resource rather than written into the test.
 */
package com.renvanor.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.activities.DashboardActivity;
import com.renvanor.mpos.activities.TableStatusColorActivity;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.stub.BackOfficeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TableStatusColorTest {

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
    public void chosenStatusColourAndListLayoutChangeTheDashboard() {
        DashboardActivity screen = Tables.dashboard(url, "Anna Peeters", "1234");
        // Asserting the grid first shows that the list layout at the end is a change and not the
        // default.
        assertTrue(((RecyclerView) screen.findViewById(R.id.rvTables)).getLayoutManager() instanceof GridLayoutManager);

        Tables.menu(screen, LanguageManager.getInstance().getSettings());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edtDialogInput)).setText("2580");
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        Activity settings = Flows.start(shadowOf(screen).getNextStartedActivity());
        ((ViewPager) settings.findViewById(R.id.SettingViewPager)).setCurrentItem(2);
        Tables.settle();

        settings.findViewById(R.id.llSettingDashboardType).performClick();
        Tables.click(LanguageManager.getInstance().getList());
        Tables.click(LanguageManager.getInstance().getOk());
        settings.findViewById(R.id.tbStatusColor).performClick();
        settings.findViewById(R.id.llStatusColor).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(TableStatusColorActivity.class.getName(), intent.getComponent().getClassName());
        Activity colours = Flows.start(intent);
        colours.findViewById(R.id.llStatusAvailable).performClick();
        Tables.settle();
        RecyclerView swatches = ShadowDialog.getLatestDialog().findViewById(R.id.rvColors);
        // Child 1 is the second swatch, which the final assertions expect to be table_color_2.
        swatches.getChildAt(1).findViewById(R.id.imgColor).performClick();
        Tables.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        colours.onBackPressed();

        settings.onBackPressed();
        screen = (DashboardActivity) Flows.start(Flows.nextScreen(settings));
        Tables.settle();
        int chosen = RuntimeEnvironment.getApplication().getColor(R.color.table_color_2);
        // Checks that the resource colour equals its own declared string once parsed, so the tile
        // comparison that follows uses a known value.
        assertEquals(Color.parseColor(RuntimeEnvironment.getApplication().getString(R.color.table_color_2)), chosen);
        assertEquals(chosen, Tables.colour(Tables.tile(screen, "1")));
        // The exact class is compared, not instanceof. GridLayoutManager extends
        // LinearLayoutManager, so an instanceof check would also pass for the grid.
        assertTrue(((RecyclerView) screen.findViewById(R.id.rvTables)).getLayoutManager().getClass() == androidx.recyclerview.widget.LinearLayoutManager.class);
    }
}
