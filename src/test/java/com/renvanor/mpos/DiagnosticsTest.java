/*
 * Tests the diagnostics screen reached from the settings: starting event tracing, using the app
 * while it runs, and then uploading the trace or discarding it. The fields dashboard and settings
 * are shared state between the helpers. diagnostics() stores the settings it opens so that
 * useTheApp can go back through them and store the dashboard it lands on. The upload is checked
 * twice: the tracing file must appear in the Firebase storage directory, and UploadLogsService,
 * run by hand, must deliver the app log to the server.
 */
package com.renvanor.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.gantner.recreatex.mpos.adyen.R;
import com.google.firebase.storage.FirebaseStorage;
import com.google.gson.JsonObject;
import com.renvanor.mpos.activities.CollectDiagnosticsActivity;
import com.renvanor.mpos.activities.SettingsActivity;
import com.renvanor.mpos.asynctasks.UploadLogsService;
import com.renvanor.mpos.managers.EventLogManager;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.stub.BackOfficeServer;
import com.renvanor.stub.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class DiagnosticsTest {

    private BackOfficeServer server;
    private String url;
    /** The dashboard the user is on, and the settings opened from it last. */
    private Activity dashboard;
    private SettingsActivity settings;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        // The tracer and the storage keep the application of the first test that used them; each test has its own.
        for (Class<?> singleton : new Class<?>[] {EventLogManager.class, FirebaseStorage.class}) {
            java.lang.reflect.Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        server = new BackOfficeServer();
        url = server.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void tracedEventsAndTheAppLogAreUploadedOrDiscarded() throws Exception {
        // Logs in by restaurant, POS, waiter and PIN, then starts the dashboard this intent leads
        // to.
        dashboard = Flows.start(Flows.login(url, "Restaurant", "Restaurant POS", "Anna Peeters", "1234"));
        Activity diagnostics = diagnostics();
        assertEquals(CollectDiagnosticsActivity.class, diagnostics.getClass());

        startTracing(diagnostics);
        File tracing = useTheApp(diagnostics);
        assertTrue(read(tracing).contains("AboutUsActivity"));

        diagnostics = diagnostics();
        // Upload ends tracing and deletes the local file at once, while the copy in storage
        // appears only later.
        diagnostics.findViewById(R.id.btnUpload).performClick();
        assertFalse(Prefs.getBoolean("START_EVENT_TRACKING"));
        assertFalse(tracing.exists());
        Device.waitFor(() -> uploaded(tracing.getName()) != null);
        assertTrue(read(uploaded(tracing.getName())).contains("AboutUsActivity"));
        // Robolectric only records started services, so UploadLogsService is built and its start
        // command run by hand.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UploadLogsService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(UploadLogsService.class, service).create().startCommand(0, 1);
        Device.waitFor(() -> StandIn.list(server, "logFiles").size() == 1);
        JsonObject log = StandIn.list(server, "logFiles").get(0).getAsJsonObject();
        // The uploaded app log holds the login request made at the start of the test.
        assertTrue(log.get("logFile").getAsString().contains("Request (LoginCashier)"));

        // Second round: tracing is started again, and this time the result is discarded instead of
        // uploaded.
        startTracing(diagnostics);
        File discarded = useTheApp(diagnostics);
        diagnostics = diagnostics();
        // Restarting the diagnostics deletes the tracing file and turns tracing off, so Start is
        // offered again.
        diagnostics.findViewById(R.id.tvRestartDiagnostics).performClick();
        assertFalse(discarded.exists());
        assertFalse(Prefs.getBoolean("START_EVENT_TRACKING"));
        assertTrue(diagnostics.findViewById(R.id.btnStart).isShown());
    }

    /** From the dashboard: the settings (side menu, settings PIN), then their diagnostics row. */
    private Activity diagnostics() {
        // Stores the settings screen in the field so useTheApp can go back through it.
        settings = Flows.settings(dashboard, LanguageManager.getInstance().getGeneral());
        settings.findViewById(R.id.llStartEventTracking).performClick();
        return Flows.start(Flows.nextScreen(settings));
    }

    /** Taps Start and keeps tracing on in the dialog that warns about it. */
    private static void startTracing(Activity diagnostics) {
        diagnostics.findViewById(R.id.btnStart).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelBtn).performClick();
        assertTrue(Prefs.getBoolean("START_EVENT_TRACKING"));
        assertTrue(diagnostics.findViewById(R.id.btnUpload).isShown());
    }

    /**
     * Back from the diagnostics and the settings to the dashboard, where About us is opened from the side menu and left
     * again; returns the tracing file.
     */
    private File useTheApp(Activity diagnostics) {
        diagnostics.onBackPressed();
        // Going back from the settings yields the dashboard, which replaces the field for later
        // calls.
        dashboard = Flows.back(settings);
        Flows.menu(dashboard, LanguageManager.getInstance().getAboutUs());
        Flows.start(Flows.nextScreen(dashboard)).onBackPressed();
        Flows.onTop(dashboard);
        // The tracing file's path is kept in the encrypted preferences.
        File tracing = new File(Prefs.getEncryptedString("event_log_file_path"));
        assertTrue(tracing.exists());
        return tracing;
    }

    /** The file of that name the upload put into the storage bucket, or null. */
    private static File uploaded(String name) {
        Context app = RuntimeEnvironment.getApplication();
        // The search looks under firebase-storage in the external files directory, or in the
        // internal files directory when there is no external one.
        File base = app.getExternalFilesDir(null) != null ? app.getExternalFilesDir(null) : app.getFilesDir();
        try (Stream<java.nio.file.Path> files = Files.walk(new File(base, "firebase-storage").toPath())) {
            return files.filter(path -> path.getFileName().toString().equals(name)).map(java.nio.file.Path::toFile)
                    .findFirst().orElse(null);
        } catch (IOException e) {
            // A directory that does not exist yet gives null, so waitFor keeps polling.
            return null;
        }
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.UTF_8);
    }
}
