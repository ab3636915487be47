/*
 * Runs the dim-screen countdown on a main-thread Handler for every subclass. onResume arms it and
 * onPause cancels it. Every user interaction clears the pending dim, restores system brightness
 * and arms it again from the stored preference, so only one dim is ever queued.
 */
package com.renvanor.mpos.activities;

import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.renvanor.mpos.entities.ScreenTimeOut;
import com.renvanor.mpos.utils.Prefs;

/**
 * Dims the screen after the timeout chosen in DimScreenConfigurationActivity
 * (default_screen_timeout, a ScreenTimeOut id) without user interaction; interaction restores the
 * brightness and restarts the countdown. Subclasses may replace the brightness handling.
 */
public class BaseActionbarActivity extends AppCompatActivity {

    /**
     * Brightness used once the timeout fires: a tenth of full on the 0 to 1 scale.
     */
    private static final float DIMMED_BRIGHTNESS = 0.1f;

    private final Handler screenHandler = new Handler(Looper.getMainLooper());
    /**
     * One instance, so removeCallbacks matches what postDelayed queued.
     */
    private final Runnable dimRunnable = () -> setScreenBrightness(DIMMED_BRIGHTNESS);

    @Override
    protected void onResume() {
        super.onResume();
        resetScreenTimeout();
    }

    @Override
    protected void onPause() {
        super.onPause();
        cancelScreenTimeout();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        resetScreenTimeout();
    }

    void resetScreenTimeout() {
        screenHandler.removeCallbacks(dimRunnable);
        setScreenBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
        // A missing preference reads as NEVER, so no dim is posted; the option's value is
        // multiplied by 1000 as milliseconds, so a value of 30 dims after 30 000 ms.
        int timeoutId = Prefs.getIntOrDefault("default_screen_timeout", ScreenTimeOut.NEVER.getId());
        if (timeoutId != ScreenTimeOut.NEVER.getId()) {
            screenHandler.postDelayed(dimRunnable, ScreenTimeOut.Companion.findById(timeoutId).getValue() * 1000L);
        }
    }

    void cancelScreenTimeout() {
        screenHandler.removeCallbacks(dimRunnable);
        // Brightness goes back to the system setting so a dimmed window does not stay dim while
        // paused.
        setScreenBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
    }

    /**
     * Window brightness from 0 to 1; BRIGHTNESS_OVERRIDE_NONE (-1) follows the system setting.
     */
    public void setScreenBrightness(float brightness) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.screenBrightness = brightness;
        getWindow().setAttributes(params);
    }

    float getScreenBrightness() {
        return getWindow().getAttributes().screenBrightness;
    }
}
