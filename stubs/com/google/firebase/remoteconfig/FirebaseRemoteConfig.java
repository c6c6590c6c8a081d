package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Remote Config; there is no config server here, so a fetch brings nothing
 * and values come from the defaults. Calls are logged under the tag "RemoteConfig".
 */
public class FirebaseRemoteConfig {
    private static final String TAG = "RemoteConfig";
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();
    private final Map<String, Object> defaults = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        Log.i(TAG, "setConfigSettingsAsync " + settings);
        return new Task<>(true, null);
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> values) {
        Log.i(TAG, "setDefaultsAsync " + values);
        defaults.putAll(values);
        return new Task<>(true, null);
    }

    /**
     * Completes successfully with false: no fetched values were activated.
     */
    public Task<Boolean> fetchAndActivate() {
        Log.i(TAG, "fetchAndActivate");
        return new Task<>(true, false);
    }

    public String getString(String key) {
        Object value = defaults.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
