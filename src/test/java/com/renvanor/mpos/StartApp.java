/*
 * Runs the whole app for people to look at, with no assertions. It starts three local servers and
 * gives the back office the card terminal's URL. It then builds SplashActivity and follows, one by
 * one, the activities each screen starts. It stops after five screens, or when a screen starts
 * nothing, and it stops every server in finally, even if building a screen throws.
 */
package com.renvanor.mpos;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvanor.mpos.activities.SplashActivity;
import com.renvanor.stub.BackOfficeServer;
import com.renvanor.stub.PaymentTerminal;
import com.renvanor.stub.PrintingAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the program the way its host runs it (not part of the test suite, see README): the back-office, card
 * terminal and printing-agent stand-ins on 127.0.0.1 (the back office gives the app the terminal's address),
 * then the Application and the launcher activity under Robolectric; prints each screen it shows (activity name
 * and visible texts) and follows the activities it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Device.setUp();
        BackOfficeServer server = new BackOfficeServer();
        System.out.println("back-office stand-in at " + server.start(0));
        PaymentTerminal terminal = new PaymentTerminal();
        String terminalUrl = terminal.start(0);
        // The terminal is started first because its URL must be handed to the back-office server
        // before the app asks that server for it.
        server.terminal(terminalUrl);
        System.out.println("card terminal stand-in at " + terminalUrl);
        PrintingAgent agent = new PrintingAgent("Kitchen", "Bar");
        System.out.println("printing-agent stand-in at " + agent.start(0));
        try {
            Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
            for (int screens = 0; activity != null && screens < 5; screens++) {
                Activity shown = activity;
                // The deadline ends the wait after four seconds on a screen that starts nothing,
                // so even the last screen is still printed.
                long settle = System.currentTimeMillis() + 4000;
                Device.waitFor(() -> Shadows.shadowOf(shown).peekNextStartedActivity() != null
                        || System.currentTimeMillis() > settle);
                print(activity);
                // getNextStartedActivity consumes the intent, unlike the peek used while waiting.
                // An intent without a component, such as an implicit one, ends the walk.
                android.content.Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
                if (next == null || next.getComponent() == null) {
                    break;
                }
                // The intent names its class only as a string. asSubclass throws
                // ClassCastException if that class is not an Activity, rather than building it.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next);
                activity = controller.setup().get();
            }
        } finally {
            server.stop();
            terminal.stop();
            agent.stop();
        }
    }

    static void print(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + String.join(" | ", texts));
    }

    /**
     * Walks the view tree depth-first in child order. A view that is not VISIBLE is skipped along
     * with its whole subtree. An empty text view contributes its hint in brackets, so empty input
     * fields still appear in the printout.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                texts.add(text.getText().toString());
            } else if (text.getHint() != null && text.getHint().length() > 0) {
                texts.add("[" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
