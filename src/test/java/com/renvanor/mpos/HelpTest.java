/*
 * Covers the help pager and the about screen that are reached after log-in. On a first launch,
 * logging in opens help straight after the order screen, and only the last of six pages shows a
 * Start button. Clicking it clears the first-launch flag, so the next order screen no longer opens
 * help, though the side menu still does. The about test reads the app name, version and build
 * labels.
 */
package com.renvanor.mpos;

import static com.renvanor.mpos.CheckoutFlows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.activities.AboutUsActivity;
import com.renvanor.mpos.activities.HelpActivity;
import com.renvanor.mpos.activities.SplashActivity;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.stub.BackOfficeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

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
    public void helpShowsOnFirstLaunchUntilStartOnItsLastPageAndFromTheSideMenu() {
        // Runs the splash screen through to the screen it starts, so that log-in follows a launch.
        Flows.nextScreen(Robolectric.buildActivity(SplashActivity.class).setup().get());
        Activity order = Flows.start(Flows.login(url, "Other", "Bar", "Anna Peeters", "1234"));
        Intent help = shadowOf(order).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());

        HelpActivity pages = (HelpActivity) Flows.start(help);
        ViewPager pager = pages.findViewById(R.id.vpHelp);
        assertEquals(6, pager.getAdapter().getCount());
        assertFalse(start(pages, 0).isShown());
        pager.setCurrentItem(5);
        // Idling the main looper lets the pager build page 5's fragment, because start() can only
        // find pages whose view already exists.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(start(pages, 5).isShown());
        start(pages, 5).performClick();
        // The 200 ms idle lets work that the click queued with a delay run before the flag is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(Prefs.getBoolean("first_time_launch"));

        order = Flows.start(shadowOf(pages).getNextStartedActivity());
        // No second help screen is started, because the first-launch flag is now false.
        assertNull(shadowOf(order).getNextStartedActivity());
        Flows.menu(order, LanguageManager.getInstance().getHelp());
        assertEquals(HelpActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutFromTheOrderScreensMenuShowsTheAppVersion() {
        Activity order = Flows.start(Flows.login(url, "Other", "Bar", "Anna Peeters", "1234"));
        Flows.menu(order, LanguageManager.getInstance().getAboutUs());
        Intent next = shadowOf(order).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), next.getComponent().getClassName());

        Activity about = Flows.start(next);
        assertEquals(about.getString(R.string.app_name), text(about, R.id.txtAppName));
        // Each label is the translated word followed by a space and the value.
        assertEquals(LanguageManager.getInstance().getVersion() + " 3.6.1.0", text(about, R.id.txtVersion));
        assertEquals(LanguageManager.getInstance().getBuild() + " 1", text(about, R.id.txtBuild));
    }

    /** The Start button of the help page at that position. */
    private static View start(HelpActivity help, int position) {
        // Only fragments the pager has created and given a view are matched, using the "position"
        // argument each page carries. A page that has not been built yet fails the test with an
        // AssertionError rather than returning null.
        for (Fragment page : help.getSupportFragmentManager().getFragments()) {
            if (page.getArguments().getInt("position") == position && page.getView() != null) {
                return page.getView().findViewById(R.id.btnHelpStart);
            }
        }
        throw new AssertionError("no page " + position);
    }
}
