/*
 * Writes diagnostic event lines to the file FileCreator gives for the tracing name, but only while
 * an in-memory flag is on. The flag starts from a stored preference and is then changed by
 * startTracking, stopTracking and resetLogging; these and logEvent are all synchronized on the one
 * shared instance, so lines and switches never overlap.
 */
package com.renvanor.mpos.managers;

import android.content.Context;

import com.renvanor.mpos.utils.FileCreator;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Event tracing for diagnostics. While tracking is on (START_EVENT_TRACKING), every event is
 * appended to the tracing file as "time code message"; the file's path is kept under
 * event_log_file_path. The code is the kind of event the caller reports.
 */
public class EventLogManager {
    private static final String TRACING_FILE = "_app_tracing.txt";
    private static EventLogManager instance;

    private final Context context;
    private boolean tracking;

    private EventLogManager(Context context) {
        this.context = context;
        // The preference is read only here; startTracking and stopTracking change the in-memory
        // flag alone.
        tracking = Prefs.getBoolean("START_EVENT_TRACKING");
    }

    public static synchronized EventLogManager getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, not the caller's, so the shared instance does not
            // hold on to an Activity.
            instance = new EventLogManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void logEvent(int code, String message) {
        if (!tracking) {
            return;
        }
        File file = FileCreator.getFile(context, TRACING_FILE);
        // The file is reopened in append mode for every event and closed by try-with-resources; a
        // write failure is logged and swallowed, so callers never see it.
        try (PrintWriter writer = new PrintWriter(new FileWriter(file, true))) {
            writer.println(Utils.getCurrentTime() + " " + code + " " + message);
        } catch (IOException e) {
            Utils.logError("Event tracing", e);
        }
    }

    public synchronized void startTracking() {
        tracking = true;
        Prefs.putEncryptedString("event_log_file_path", FileCreator.getFile(context, TRACING_FILE).getAbsolutePath());
    }

    public synchronized void stopTracking() {
        tracking = false;
    }

    /**
     * Ends tracking and deletes what was collected.
     */
    public synchronized void resetLogging() {
        tracking = false;
        FileCreator.getFile(context, TRACING_FILE).delete();
        Prefs.putEncryptedString("event_log_file_path", "");
    }
}
