/*
 * Static helpers shared by the app's screens, covering window and screen set-up, messages, view
 * animation, logging, device identifiers, number formatting, Adyen terminal lookup and session
 * resets. refreshScreenMetrics caches screen metrics in static fields that isLandscape, isTablet
 * and dpToPx read back, so those values are only as current as its last call. UI work posted from
 * any thread goes through a single main-looper Handler. log and logError append to the per-device
 * log file that UploadFirebaseFilesManager uploads.
 */
package com.renvanor.mpos.utils;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.entities.AdyenData;
import com.renvanor.mpos.entities.AdyenTerminal;
import com.renvanor.mpos.managers.OrderManager;
import com.renvanor.mpos.managers.SectionManager;
import com.renvanor.mpos.managers.ServiceUrlManager;
import com.renvanor.mpos.managers.UserManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class Utils {
    private static final String TAG = "WaiterPad";
    private static final String LOG_FILE = "_app_log.txt";
    /**
     * Lets the toast helpers be called from background threads; the posted work runs on the main
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static boolean landscape;
    private static boolean tablet;
    /**
     * Density stays 1 until refreshScreenMetrics first runs, so dpToPx returns dp unchanged before
     * then.
     */
    private static float density = 1f;

    // ************ Window and screen

    /**
     * Window set-up shared by the activities, called before setContentView. With edgeToEdge the
     * content is laid out behind the system bars and padded by their insets; otherwise the
     * window keeps fitting the system bars.
     */
    public static void enableEdgeToEdgeIntoScreen(Activity activity, boolean edgeToEdge) {
        // false lets the content draw behind the system bars; true restores normal fitting.
        WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), !edgeToEdge);
        if (edgeToEdge) {
            View content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            ViewCompat.setOnApplyWindowInsetsListener(content, (view, insets) -> {
                // Includes the IME inset, so the bottom padding also lifts the content above the
                // keyboard; returning CONSUMED stops the insets from reaching child views.
                Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.ime());
                view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                return WindowInsetsCompat.CONSUMED;
            });
        }
        // Each window set-up also refreshes the cached screen metrics.
        refreshScreenMetrics();
    }

    /**
     * Secure windows are left out of screenshots and the recent-apps preview.
     */
    public static void setSecureMode(Activity activity, boolean secure) {
        if (secure) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Re-reads orientation, size class and density after a configuration change.
     */
    public static void refreshScreenMetrics() {
        Configuration configuration = WaiterPadApplication.getContext().getResources().getConfiguration();
        DisplayMetrics metrics = WaiterPadApplication.getContext().getResources().getDisplayMetrics();
        landscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Smallest width does not change with rotation, so the tablet flag stays the same in both
        // orientations.
        tablet = configuration.smallestScreenWidthDp >= 600;
        density = metrics.density;
    }

    public static boolean isLandscape() {
        return landscape;
    }

    public static boolean isTablet() {
        return tablet;
    }

    public static int dpToPx(int dp) {
        // Rounds to the nearest pixel, e.g. 3dp at density 1.5 gives 4.5, which rounds to 5.
        return Math.round(dp * density);
    }

    public static boolean isAppPinned() {
        ActivityManager manager = (ActivityManager) WaiterPadApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Any state other than NONE counts, so both screen pinning and kiosk lock task mode
            // report true.
            return manager.getLockTaskModeState() != ActivityManager.LOCK_TASK_MODE_NONE;
        }
        return manager.isInLockTaskMode();
    }

    // ************ Messages

    public static void showToast(String message) {
        mainHandler.post(() -> Toast.makeText(WaiterPadApplication.getContext(), message, Toast.LENGTH_SHORT).show());
    }

    /**
     * Shows the message for durationMs, repeating the toast when the duration exceeds one toast.
     */
    public static void showToastWithDuration(String message, long durationMs) {
        mainHandler.post(() -> {
            // end is computed when the post runs on the main thread, not when the method is
            // called.
            long end = System.currentTimeMillis() + durationMs;
            Toast toast = Toast.makeText(WaiterPadApplication.getContext(), message, Toast.LENGTH_LONG);
            toast.show();
            Runnable step = new Runnable() {
                @Override
                public void run() {
                    if (System.currentTimeMillis() >= end) {
                        toast.cancel();
                    } else {
                        toast.show();
                        // Re-shows the toast at most every 3 s until end. For example, 7000 ms
                        // shows it at 0, 3000 and 6000 ms and cancels at 7000; a zero duration
                        // cancels it at the first step.
                        mainHandler.postDelayed(this, Math.min(3000, end - System.currentTimeMillis()));
                    }
                }
            };
            mainHandler.postDelayed(step, Math.min(3000, durationMs));
        });
    }

    /**
     * The progress dialog last shown (CustomProgress reports it).
     */
    private static WeakReference<Dialog> shownProgress;

    public static void setShownProgress(Dialog progress) {
        // Held weakly, so a dialog whose activity is gone can still be garbage collected.
        shownProgress = new WeakReference<>(progress);
    }

    /**
     * Dismisses the progress dialog on screen, if any.
     */
    public static void hideProgress() {
        // progress is null when nothing was reported or the dialog has been collected.
        Dialog progress = shownProgress == null ? null : shownProgress.get();
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    // ************ Views

    public static void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    public static void setDisabled(View view, boolean disabled) {
        view.setEnabled(!disabled);
        // Disabled views are dimmed to 40 % opacity as well as made unclickable.
        view.setAlpha(disabled ? 0.4f : 1f);
    }

    /**
     * Shows the view by growing it from zero to its wrapped height.
     */
    public static void expand(View view) {
        // Measures at the parent's current width with unlimited height to get the wrapped height.
        // The parent must be a View, and a parent not yet laid out has width 0.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int target = view.getMeasuredHeight();
        // Height is set to 0 before the view becomes visible, so it starts from zero rather than
        // appearing at full size.
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        animateHeight(view, 0, target, false);
    }

    public static void collapse(View view) {
        // Starts from the last measured height, so the view must already have been measured, e.g.
        // by a previous layout.
        animateHeight(view, view.getMeasuredHeight(), 0, true);
    }

    private static void animateHeight(View view, int from, int to, boolean hideAtEnd) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(200);
        animator.addUpdateListener(animation -> {
            view.getLayoutParams().height = (int) animation.getAnimatedValue();
            view.requestLayout();
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (hideAtEnd) {
                    view.setVisibility(View.GONE);
                }
                // Height returns to WRAP_CONTENT at the end, so later content changes resize the
                // view; after a collapse the view is already GONE.
                view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                view.requestLayout();
            }
        });
        animator.start();
    }

    /**
     * Slides the view (a toolbar) down into place.
     */
    public static void showWithAnimation(View view) {
        view.setVisibility(View.VISIBLE);
        // Starts one view height above its place; a view with height 0 does not slide.
        view.setTranslationY(-view.getHeight());
        // The view's ViewPropertyAnimator is reused across calls, and setListener(null) clears any
        // listener set on it earlier.
        view.animate().translationY(0).setDuration(200).setListener(null).start();
    }

    public static void hideWithAnimation(View view) {
        view.animate().translationY(-view.getHeight()).setDuration(200)
                .withEndAction(() -> {
                    view.setVisibility(View.GONE);
                    // Translation is reset after hiding, so a later showView displays the view in
                    // its normal place.
                    view.setTranslationY(0);
                }).start();
    }

    public static void animateTitle(TextView title) {
        title.setAlpha(0f);
        title.animate().alpha(1f).setDuration(300).start();
    }

    public static void showKeyboard(View view) {
        // Focus comes first because the soft keyboard attaches to the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) WaiterPadApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) WaiterPadApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token; a null view is ignored above.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // ************ Logging

    public static void log(String message) {
        Log.i(TAG, message);
        // Info messages go to both logcat and the log file, while logDebug writes to logcat only.
        appendToLog("I", message, null);
    }

    public static void logDebug(String message) {
        Log.d(TAG, message);
    }

    public static void logError(String message, Throwable error) {
        Log.e(TAG, message, error);
        appendToLog("E", message, error);
    }

    /**
     * The application log written by log and logError, for the log upload.
     */
    public static InputStream getLogFileStream() {
        try {
            // Opens a new stream on each call, which the caller must close; a missing file gives
            // an empty stream instead of an error.
            return new FileInputStream(FileCreator.getFile(WaiterPadApplication.getContext(), LOG_FILE));
        } catch (FileNotFoundException e) {
            return new ByteArrayInputStream(new byte[0]);
        }
    }

    /**
     * synchronized, so entries from concurrent threads are not interleaved; each call opens the
     * file in append mode and closes it again.
     */
    private static synchronized void appendToLog(String level, String message, Throwable error) {
        File file = FileCreator.getFile(WaiterPadApplication.getContext(), LOG_FILE);
        try (PrintWriter writer = new PrintWriter(new FileWriter(file, true))) {
            // Each entry is the time from getCurrentTime, a level letter and the message, followed
            // by the stack trace for errors.
            writer.println(getCurrentTime() + " " + level + " " + message);
            if (error != null) {
                error.printStackTrace(writer);
            }
        } catch (IOException e) {
            // Failures to write the file go to logcat only; going through logError would call back
            // into appendToLog.
            Log.e(TAG, "log file", e);
        }
    }

    /**
     * Sends an app event to analytics.
     */
    public static void trackEvent(String event) {
        FirebaseAnalytics.getInstance(WaiterPadApplication.getContext()).logEvent(event, new Bundle());
    }

    // ************ Device

    public static String getDeviceId() {
        // ANDROID_ID, which also prefixes every file name that FileCreator produces.
        return Settings.Secure.getString(WaiterPadApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The Wi-Fi MAC address as AA:BB:..; where the system hides it, the device id stands in.
     */
    public static String getMacId() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            // A missing interface, a null or empty address, or any exception all fall back to
            // getDeviceId.
            if (mac != null && mac.length > 0) {
                StringBuilder text = new StringBuilder();
                for (byte b : mac) {
                    if (text.length() > 0) text.append(':');
                    // %02X on a byte prints its unsigned value as two uppercase digits, e.g. byte
                    // -1 gives FF.
                    text.append(String.format("%02X", b));
                }
                return text.toString();
            }
        } catch (Exception e) {
            Log.w(TAG, "mac address", e);
        }
        return getDeviceId();
    }

    public static String getProfileImageUrl(String employeeId) {
        // Appends EmployeePicture and the id as encoded path segments to the service URL; a null
        // id becomes the segment "null".
        return Uri.parse(ServiceUrlManager.getInstance().getServiceUrl()).buildUpon()
                .appendPath("EmployeePicture").appendPath(String.valueOf(employeeId)).build().toString();
    }

    // ************ Numbers, text and time

    /**
     * Two decimals with a dot, e.g. 3.5 gives "3.50"; the text parses back with Double.parseDouble.
     */
    public static String formatAmount(double amount) {
        // Locale.US fixes the dot as decimal separator, whatever the device language.
        return String.format(Locale.US, "%.2f", amount);
    }

    public static double round(double value, int places) {
        // Goes through Double.toString, so the decimal text is rounded rather than the binary
        // value: 2.675 gives 2.68. NaN or infinite input throws NumberFormatException.
        return new BigDecimal(Double.toString(value)).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }

    public static byte[] hexStringToBytes(String hex) {
        String clean = hex.replace(" ", "");
        // Spaces are removed first, e.g. "0A 1B" gives bytes 0x0A and 0x1B. An odd trailing digit
        // is ignored, and a non-hex pair throws NumberFormatException.
        byte[] bytes = new byte[clean.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(clean.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static String bytesToHexString(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            // Uppercase with no separators, so the output is accepted by hexStringToBytes.
            text.append(String.format("%02X", b));
        }
        return text.toString();
    }

    /**
     * Copies a Serializable object graph through Java serialization.
     */
    @SuppressWarnings("unchecked")
    public static <T> T deepCopy(T object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Every object in the graph must be Serializable; otherwise NotSerializableException,
            // an IOException, surfaces as IllegalStateException.
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            return (T) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    // ************ Adyen terminals

    public static ArrayList<AdyenTerminal> getAdyenTerminals() {
        // Requires the app config, its config and its common setting to be present; only the Adyen
        // parts below them are checked for null.
        AdyenData data = UserManager.getInstance().getAppConfig().getConfig().getCommonSetting().getAdyenData();
        if (data != null && data.getAdyenTerminal() != null) {
            ArrayList<AdyenTerminal> terminals = data.getAdyenTerminal().getTerminals();
            if (terminals != null && !terminals.isEmpty()) {
                return terminals;
            }
        }
        // Returns null rather than an empty list when no terminals are configured, so callers only
        // need a null check.
        return null;
    }

    public static AdyenTerminal getAdyenTerminal(String serialNo) {
        ArrayList<AdyenTerminal> terminals = getAdyenTerminals();
        if (terminals != null && serialNo != null) {
            for (AdyenTerminal terminal : terminals) {
                // Returns the first terminal whose serial number equals serialNo exactly, or null
                // for a null serial or no match.
                if (serialNo.equals(terminal.getTerminalSerialNo())) {
                    return terminal;
                }
            }
        }
        return null;
    }

    // ************ Session

    /**
     * Forgets the logged-in user and the cash amounts of the shift.
     */
    public static void clearUserData() {
        UserManager.getInstance().setLoginResponse(null);
        // Along with the login, the accumulated shift amount is reset to zero.
        OrderManager.getInstance().setAccumulatedAmount(0);
    }

    /**
     * Drops data built for the current session and language (the page filter lists).
     */
    public static void clearCachedData() {
        SectionManager.getInstance().resetPageDropDowns();
    }

    /**
     * The payment overrides of the deleted order no longer apply.
     */
    public static void resetAfterOrderDeleted() {
        OrderManager.getInstance().setOverrideAmount(null);
        OrderManager.getInstance().setCardMethodIdOverride(null);
    }

    /**
     * A background request counts as activity for the app lock, at its start and at its end.
     */
    public static void onTaskStarted() {
        // Start and finish do the same thing: each cancels the application's lock timer.
        WaiterPadApplication.getInstance().cancelLockTimer();
    }

    public static void onTaskFinished() {
        WaiterPadApplication.getInstance().cancelLockTimer();
    }
}
