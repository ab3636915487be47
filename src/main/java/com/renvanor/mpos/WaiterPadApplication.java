/*
 * Serves as the process-wide holder other classes reach through static getters, and schedules one
 * app lock check on the main thread. onCreate must run first: it sets the instance that getContext
 * and getResourceString dereference, builds the ObjectPreferences and registers an
 * AppLifecycleObserver. startLockTimer, cancelLockTimer, stopLockTimer and onLockTimeout share the
 * timer fields. Only one lock post is ever pending, because every start removes the previous one
 * first.
 */
package com.renvanor.mpos;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.gantner.recreatex.mpos.adyen.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.renvanor.mpos.entities.ServiceContext;
import com.renvanor.mpos.utils.AppLifecycleObserver;
import com.renvanor.mpos.utils.ObjectPreferences;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;

/**
 * Holds the application-wide state (context, service context, Bluetooth printer socket) and runs
 * the app lock timer: once started, it sends the broadcast_app_lock broadcast after the auto lock
 * timeout (seconds) without user activity, while auto lock is switched on.
 */
public class WaiterPadApplication extends Application {

    /**
     * Shared printer connection; CheckoutActivity writes receipts to it and opens
     * BluetoothWrapperActivity while it is null.
     */
    public static BluetoothSocket bluetoothSocket;

    private static WaiterPadApplication instance;
    private static ServiceContext serviceContext;

    private final Handler lockHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one instance so removeCallbacks finds and removes the exact Runnable that
     * postDelayed queued.
     */
    private final Runnable lockRunnable = this::onLockTimeout;
    private int autoLockTimeoutSeconds;
    private boolean lockTimerRunning;
    /**
     * Remembered so cancelLockTimer can restart the countdown with the same owner.
     */
    private String lockTimerOwner;
    private Intent lastIntent;
    private ObjectPreferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, as getContext dereferences it and throws NullPointerException
        // if called before onCreate.
        instance = this;
        preferences = new ObjectPreferences(this);
        Utils.refreshScreenMetrics();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleObserver(this));
    }

    public static WaiterPadApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static ServiceContext getServiceContext() {
        return serviceContext;
    }

    public static void setServiceContext(ServiceContext context) {
        serviceContext = context;
    }

    public static String getResourceString(int resId) {
        return getContext().getString(resId);
    }

    public ObjectPreferences getPreferences() {
        return preferences;
    }

    /**
     * The intent of the screen in front; null once the user leaves the app, so a pending lock is
     * not raised any more.
     */
    public void setLastIntent(Intent intent) {
        lastIntent = intent;
    }

    public void setAutoLockTimeout(int seconds) {
        autoLockTimeoutSeconds = seconds;
    }

    /**
     * Starts the countdown when auto lock is switched on and a timeout is known.
     */
    public void startLockTimer(String owner) {
        lockHandler.removeCallbacks(lockRunnable);
        lockTimerOwner = owner;
        // A timeout of 0 keeps the timer off even with auto lock on; with the setting on, 300
        // seconds posts the lock 300 000 ms later.
        lockTimerRunning = Prefs.getBoolean("setting_auto_lock") && autoLockTimeoutSeconds > 0;
        if (lockTimerRunning) {
            // The 1000L makes the multiplication long, so large second counts cannot overflow an
            // int.
            lockHandler.postDelayed(lockRunnable, autoLockTimeoutSeconds * 1000L);
        }
    }

    public void stopLockTimer() {
        lockHandler.removeCallbacks(lockRunnable);
        lockTimerRunning = false;
    }

    /**
     * User activity: a running countdown starts again from the full timeout.
     */
    public void cancelLockTimer() {
        if (lockTimerRunning) {
            startLockTimer(lockTimerOwner);
        }
    }

    private void onLockTimeout() {
        // Cleared first so a later cancelLockTimer does not restart an expired countdown; only
        // startLockTimer arms it again.
        lockTimerRunning = false;
        if (lastIntent != null) {
            Intent lock = new Intent(getString(R.string.broadcast_app_lock));
            // Limits delivery to receivers in this app's own package.
            lock.setPackage(getPackageName());
            sendBroadcast(lock);
        }
    }

    public void logScreenView(String screenName, Activity activity) {
        Bundle params = new Bundle();
        params.putString("screen_name", screenName);
        // Falls back to the screen name as the class when no activity is given.
        params.putString("screen_class", activity == null ? screenName : activity.getClass().getSimpleName());
        FirebaseAnalytics.getInstance(this).logEvent("screen_view", params);
    }
}
