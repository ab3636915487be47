// Stand-in for Firebase Remote Config (Firebase is not on Maven Central). Defaults come from the
// given XML resource (<defaultsMap><entry><key/><value/></entry></defaultsMap>). The Firebase
// backend is replaced by the JSON object file "remote_config.json" in the app's files directory:
// fetchAndActivate reads it (at most once per minimum fetch interval) and activates its values,
// which override the defaults; the task result tells whether new values were activated.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.renvanor.mpos.WaiterPadApplication;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private final Executor executor = Executors.newSingleThreadExecutor();
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private long minimumFetchIntervalMs = 12 * 60 * 60 * 1000L;
    private long lastFetchMs = -1;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.call(executor, () -> {
            synchronized (this) {
                minimumFetchIntervalMs = settings.getMinimumFetchIntervalInSeconds() * 1000;
            }
            return null;
        });
    }

    public Task<Void> setDefaultsAsync(int resourceId) {
        Context context = WaiterPadApplication.getContext();
        return Tasks.call(executor, () -> {
            Map<String, String> read = new HashMap<>();
            XmlResourceParser parser = context.getResources().getXml(resourceId);
            String key = null;
            String tag = null;
            // A malformed file fails the task here; Firebase logs the parse error and still sets
            // the entries read before it.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag) && key != null) {
                    read.put(key, parser.getText().trim());
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                }
            }
            parser.close();
            synchronized (this) {
                defaults.clear();
                defaults.putAll(read);
            }
            return null;
        });
    }

    public Task<Boolean> fetchAndActivate() {
        File source = new File(WaiterPadApplication.getContext().getFilesDir(), "remote_config.json");
        return Tasks.call(executor, () -> {
            long now = System.currentTimeMillis();
            synchronized (this) {
                if (lastFetchMs >= 0 && now - lastFetchMs < minimumFetchIntervalMs) {
                    return false;
                }
                // The interval starts before the file is read, so a missing or unparsable file
                // also blocks reads until it ends; Firebase measures it from the last successful
                // fetch only.
                lastFetchMs = now;
            }
            if (!source.exists()) {
                return false;
            }
            byte[] bytes = new byte[(int) source.length()];
            try (InputStream in = new FileInputStream(source)) {
                int read = 0;
                while (read < bytes.length) {
                    int n = in.read(bytes, read, bytes.length - read);
                    if (n < 0) break;
                    read += n;
                }
            }
            JSONObject fetched = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
            Map<String, String> values = new HashMap<>();
            for (Iterator<String> keys = fetched.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, fetched.getString(key));
            }
            synchronized (this) {
                boolean changed = !values.equals(active);
                active.clear();
                active.putAll(values);
                return changed;
            }
        });
    }

    public synchronized String getString(String key) {
        if (active.containsKey(key)) {
            return active.get(key);
        }
        return defaults.containsKey(key) ? defaults.get(key) : "";
    }
}
