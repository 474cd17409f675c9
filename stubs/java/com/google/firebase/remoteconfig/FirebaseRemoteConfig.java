// Small working replacement for Firebase Remote Config (the old API the app calls; firebase-config is not served): the app's
// defaults are the values read back. There is no Remote Config server here, so a fetch completes successfully with no new
// values and activating the fetched values changes nothing.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Map<String, String> defaults = new HashMap<String, String>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    public synchronized void setDefaults(Map<String, Object> defaults) {
        this.defaults.clear();
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            this.defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    /** cacheExpirationSeconds: how old the last fetched values may be; nothing is ever fetched here. */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        return Tasks.forResult(null);
    }

    /** @return whether fetched values were activated: never, as none are fetched */
    public boolean activateFetched() {
        return false;
    }

    /** the value of key, "" when it has none */
    public synchronized String getString(String key) {
        String value = defaults.get(key);
        return value != null ? value : "";
    }

    public boolean getBoolean(String key) {
        // Only "true", in any case, is true here; Firebase also takes "1", "yes", "on" and
        // similar.
        return Boolean.parseBoolean(getString(key));
    }
}
