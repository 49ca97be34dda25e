// Stand-in for Firebase Remote Config's pre-19 API (com.google.firebase.remoteconfig): defaults, overridden by values fetched from the stand-in server's "RemoteConfig/fetch" once activated.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peltavio.retrofit.WebServiceURLS;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Values live only in memory for the life of the process and come from the app's own server,
 * whereas the library keeps fetched and active values on the device across launches and fetches
 * them from Firebase.
 */
public class FirebaseRemoteConfig {
    private static final List<String> TRUE_VALUES = Arrays.asList("1", "true", "t", "yes", "y", "on");
    private static FirebaseRemoteConfig instance;
    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> active = new HashMap<>();
    private Map<String, String> fetched;
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private long lastFetchMillis;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * The settings are kept but never read, so developer mode changes nothing here; in the library
     * it lets frequent fetches through without throttling, and here no fetch is ever refused as
     * throttled.
     */
    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public synchronized void setDefaults(Map<String, Object> values) {
        defaults.clear();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            defaults.put(e.getKey(), String.valueOf(e.getValue()));
        }
    }

    /**
     * Fetches the server's values on a worker thread; they count only after activateFetched().
     * Values fetched less than cacheExpirationSeconds ago are kept without asking again.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        if (lastFetchMillis > 0 && System.currentTimeMillis() - lastFetchMillis < cacheExpirationSeconds * 1000) {
            return Tasks.forResult(null);
        }
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String base = WebServiceURLS.BASE_URL.endsWith("/") ? WebServiceURLS.BASE_URL : WebServiceURLS.BASE_URL + "/";
                    Response response = new OkHttpClient().newCall(new Request.Builder().url(base + "RemoteConfig/fetch").build()).execute();
                    if (!response.isSuccessful()) {
                        throw new IOException("Remote Config fetch failed: HTTP " + response.code());
                    }
                    JsonObject body = new JsonParser().parse(response.body().string()).getAsJsonObject();
                    Map<String, String> values = new HashMap<>();
                    if (body.has("entries")) {
                        for (Map.Entry<String, JsonElement> e : body.getAsJsonObject("entries").entrySet()) {
                            values.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                    synchronized (FirebaseRemoteConfig.this) {
                        fetched = values;
                        lastFetchMillis = System.currentTimeMillis();
                    }
                    source.setResult(null);
                } catch (Exception e) {
                    source.setException(e);
                }
            }
        }, "remote-config-fetch").start();
        return source.getTask();
    }

    /** Makes the last fetched values the active ones; false when nothing new was fetched. */
    public synchronized boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    public synchronized String getString(String key) {
        String value = active.containsKey(key) ? active.get(key) : defaults.get(key);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        return TRUE_VALUES.contains(getString(key).toLowerCase());
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key));
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }
}
