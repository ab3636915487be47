/*
 * Reads the diagnostic files from FileCreator's directory and sends each one as bytes to Firebase
 * Storage, in a timestamped folder per shop. A main-looper Handler drives the repetition:
 * startUpload schedules periodicUpload, which uploads and then reschedules itself, and stopUpload
 * removes it. uploadFiles can also be called directly for a single upload.
 */
package com.renvanor.mpos.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.storage.FirebaseStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Uploads the diagnostics files (event tracing and application log) to Firebase Storage under
 * diagnostics/&lt;shop id&gt;/&lt;time&gt;/. The files are read when the upload starts, so they
 * may be cleared right after. startUpload repeats the upload every five minutes until stopUpload.
 */
public class UploadFirebaseFilesManager {
    private static final long UPLOAD_INTERVAL_MS = 5 * 60 * 1000L;
    /**
     * Suffixes passed to FileCreator; the log suffix matches the one Utils writes its application
     * log to.
     */
    private static final String[] FILES = {"_app_tracing.txt", "_app_log.txt"};

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable periodicUpload = new Runnable() {
        @Override
        public void run() {
            uploadFiles();
            // Rescheduled from inside run, so only removeCallbacks ends the cycle.
            handler.postDelayed(this, UPLOAD_INTERVAL_MS);
        }
    };

    public UploadFirebaseFilesManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void startUpload() {
        handler.removeCallbacks(periodicUpload);
        // Removing first keeps repeated starts from stacking several cycles; the first upload
        // happens after one interval, not immediately.
        handler.postDelayed(periodicUpload, UPLOAD_INTERVAL_MS);
    }

    public void stopUpload() {
        handler.removeCallbacks(periodicUpload);
    }

    public void uploadFiles() {
        // One folder per call, named diagnostics/<shop id>/yyyyMMdd_HHmmss, so each run's files
        // are kept apart.
        String folder = "diagnostics/" + Prefs.getEncryptedString("shopid") + "/"
                + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        for (String suffix : FILES) {
            File file = FileCreator.getFile(context, suffix);
            if (!file.exists() || file.length() == 0) {
                continue;
            }
            try {
                byte[] bytes = read(file);
                // The upload runs asynchronously and nothing waits for it; only failures are
                // reported, through logError, which appends to the application log itself.
                FirebaseStorage.getInstance().getReference().child(folder + "/" + file.getName())
                        .putBytes(bytes)
                        .addOnFailureListener(e -> Utils.logError("Upload of " + file.getName() + " failed", e));
            } catch (IOException e) {
                Utils.logError("Reading " + file.getName() + " failed", e);
            }
        }
    }

    private static byte[] read(File file) throws IOException {
        // Sized from the length at read time; bytes appended after that point are not read.
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int offset = 0;
            while (offset < bytes.length) {
                int n = in.read(bytes, offset, bytes.length - offset);
                // End of stream before the buffer is full stops the loop, leaving the rest of the
                // buffer as zeros.
                if (n < 0) {
                    break;
                }
                offset += n;
            }
        }
        return bytes;
    }
}
