/*
 * Binds a camera it neither opens nor releases to its own surface. The constructor registers the
 * view as its holder's callback. surfaceCreated attaches the display early, and every
 * surfaceChanged stops, reorients, reattaches and restarts the preview, then asks for one
 * autofocus. Errors from a camera in a bad state are printed and swallowed, so the view does not
 * crash its screen but can stay blank.
 */
package com.renvanor.mpos.controls;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PreviewCallback;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;

/**
 * Surface that shows the camera picture for barcode scanning. Whenever the surface is (re)sized
 * the preview is restarted, turned upright, with the scanner's frame callback and autofocus. Opening
 * and releasing the camera stays with the owning screen.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private final Camera camera;
    private final PreviewCallback previewCallback;
    private final AutoFocusCallback autoFocusCallback;

    public CameraPreview(Context context, Camera camera, PreviewCallback previewCallback, AutoFocusCallback autoFocusCallback) {
        super(context);
        this.camera = camera;
        this.previewCallback = previewCallback;
        this.autoFocusCallback = autoFocusCallback;
        // Without this registration none of the surface callbacks would run and the preview would
        // never start.
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // A holder without a surface has nothing to draw on, so the camera is left untouched.
        if (holder.getSurface() == null) return;
        try {
            // The preview is stopped first so orientation, display and callback are changed while
            // it is idle.
            camera.stopPreview();
            camera.setDisplayOrientation(getDisplayOrientation());
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(previewCallback);
            camera.startPreview();
            // Focus is requested once per surface change; anything after that is up to
            // autoFocusCallback.
            camera.autoFocus(autoFocusCallback);
        } catch (IOException | RuntimeException e) {
            // The camera may already be released by its screen.
            e.printStackTrace();
        }
    }

    /**
     * Turns the picture of the first back camera (the one Camera.open() gives) upright for the
     * current screen rotation.
     */
    private int getDisplayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // If no camera faces back, the loop ends with info holding the last camera's data, and
        // with no cameras at all info keeps its default values.
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) break;
        }
        int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        // Example: a sensor orientation of 90 with the display at ROTATION_90 (value 1) gives (90
        // - 90 + 360) % 360 = 0, and at ROTATION_0 it gives 90. The added 360 keeps the result
        // non-negative, as in 0 - 270 + 360 = 90.
        return (info.orientation - rotation * 90 + 360) % 360;
    }

    /**
     * Left empty, so the preview and its frame callback stay set until the owner stops the camera.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
