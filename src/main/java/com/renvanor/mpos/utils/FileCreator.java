/*
 * Resolves a per-device file path. It prefers the external app files directory and falls back to
 * internal storage, creating the directory if it is missing, and names the file device id plus
 * suffix, e.g. "<id>_app_log.txt". Only the directory is created; the file itself is not.
 */
package com.renvanor.mpos.utils;

import android.content.Context;

import java.io.File;

/**
 * Files the app writes (configuration copy, QR image, logs). They sit in the app's external files
 * directory (internal files directory when there is none) and their names start with the device
 * id, so uploads from several devices do not collide.
 */
public class FileCreator {

    public static File getFile(Context context, String suffix) {
        File directory = context.getExternalFilesDir(null);
        if (directory == null) {
            directory = context.getFilesDir();
        }
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return new File(directory, Utils.getDeviceId() + suffix);
    }
}
