// Stand-in for Firebase Remote Config's FirebaseRemoteConfig: values a test sets with setRemoteValue become
// readable once fetchAndActivate has run; unset booleans read false.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final Map<String, Object> remoteValues = new HashMap<>();

    private static FirebaseRemoteConfig instance;

    private final Map<String, Object> activated = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** Test hook: the value the "server" holds for key; the next fetchAndActivate makes it active. */
    public static synchronized void setRemoteValue(String key, Object value) {
        remoteValues.put(key, value);
    }

    /** Test hook: forgets the server's values and the activated ones. */
    public static synchronized void clearRemoteValues() {
        remoteValues.clear();
        getInstance().activated.clear();
    }

    /**
     * The settings are ignored here, while the real SDK applies them, such as the minimum fetch
     * interval.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** Completes with true when the activated values changed. */
    public Task<Boolean> fetchAndActivate() {
        synchronized (FirebaseRemoteConfig.class) {
            boolean changed = !activated.equals(remoteValues);
            activated.clear();
            activated.putAll(remoteValues);
            return Tasks.forResult(changed);
        }
    }

    public boolean getBoolean(String key) {
        synchronized (FirebaseRemoteConfig.class) {
            Object value = activated.get(key);
            // Only "true" in any case and "1" read true in this stub, whereas the real SDK also
            // takes t, yes, y and on.
            return value != null && ("true".equalsIgnoreCase(value.toString()) || "1".equals(value.toString()));
        }
    }
}
