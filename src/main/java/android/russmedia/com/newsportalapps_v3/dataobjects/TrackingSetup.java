package android.russmedia.com.newsportalapps_v3.dataobjects;

import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.russmedia.com.newsportalapps_v3.asynctasks.TrackingTask;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Applies the user's analytics consent (the TRACKGA setting, on by default) to the analytics SDKs.
 * Runs at every activity start and app-config receipt, so a changed setting takes effect there.
 */
public class TrackingSetup {

    public static void init(RMActivity act) {
        // A missing value counts as consent, so tracking stays on until the user turns it off.
        boolean gaAllowed = SharedPreferencesCache.getBoolean(act, TrackingTask.CACHE_KEY_GA, true);
        // Both SDKs are set from the same flag on every call, so they always agree. Google
        // Analytics takes an opt-out, the inverse of the flag.
        GoogleAnalytics.getInstance(act).setAppOptOut(!gaAllowed);
        FirebaseAnalytics.getInstance(act).setAnalyticsCollectionEnabled(gaAllowed);
    }
}
