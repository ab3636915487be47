package com.renvanor.mpos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.activities.ConfigureActivity;

import org.robolectric.Robolectric;

/** The user's steps through the app's own screens that many tests start from. */
final class Flows {

    static final String SHOP_ID = "6f1c2a9e-3b7d-4e58-9a0c-2d4b8e7f1a35";
    static final String PASSWORD = "Linde#2024";

    private Flows() {
    }

    /** Types the service URL, webshop id and password into the configuration screen and connects. */
    static ConfigureActivity typeConfiguration(String url, String shopId, String password) {
        Intent intent = new Intent().putExtra("from", "splash");
        ConfigureActivity screen = Robolectric.buildActivity(ConfigureActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.edtUrl)).setText(url);
        ((EditText) screen.findViewById(R.id.edtShopId)).setText(shopId);
        ((EditText) screen.findViewById(R.id.edtPassword)).setText(password);
        screen.findViewById(R.id.btnConnect).performClick();
        return screen;
    }

    /** Configures the device against the stand-in and returns the intent of the screen it opens next. */
    static Intent configure(String url) {
        return nextScreen(typeConfiguration(url, SHOP_ID, PASSWORD));
    }

    /** Waits for the activity to start another screen of the app (permission requests are passed over). */
    static Intent nextScreen(Activity activity) {
        Intent[] next = new Intent[1];
        Device.waitFor(() -> {
            Intent intent;
            while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null) {
                    next[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }
}
