/*
 * Static helpers shared by the tests. One supplies device state that Robolectric leaves out, and
 * it is called first in every test's setup. One pumps the main looper until a condition holds,
 * which is how tests wait for answers from background threads. One feeds a barcode to a scan
 * screen's camera.
 */
package com.renvanor.mpos;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;
import android.provider.Settings;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Writer;
import com.google.zxing.common.BitMatrix;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** What a real device has and Robolectric's does not, and waiting for the app's background work. */
final class Device {

    private Device() {
    }

    /**
     * What every device has: an ANDROID_ID (the app's encrypted preferences are keyed on it), a screen
     * brightness, and the content providers of the merged manifest started (Robolectric starts none).
     */
    static void setUp() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5e1f2a3b4c5d6e7f");
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 128);
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Runs the main looper until the condition holds (async tasks answer from background threads). */
    static void waitFor(BooleanSupplier condition) {
        // The 15-second deadline is wall-clock time, so a condition that never holds fails the
        // test instead of hanging it.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling runs the callbacks that background threads posted to the main looper, and the
            // 20 ms sleep gives those threads time to post more.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * What the camera that a scan screen's object holds in its field {@code camera} sees: the code filling a
     * grey (Y800) preview frame.
     */
    static void showToCamera(Object holder, Writer writer, BarcodeFormat format, String code) throws Exception {
        Field field = holder.getClass().getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(holder);
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix bars = writer.encode(code, format, size.width, size.height);
        // The frame holds width*height luminance bytes plus half that again, as preview frames
        // carry; 640x480 gives 460800 bytes, and only the first 307200 are written.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // A set bit of the code is drawn black (0) and every other pixel white (255).
                frame[y * size.width + x] = (byte) (bars.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }
}
