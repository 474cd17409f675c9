package android.russmedia.com.newsportalapps_v3.helper;

import android.util.Log;

/**
 * Hands a page's "digitalData" layer to the analytics bus. No bus is linked into the app, so the
 * push is logged.
 */
public class DigitalDataMessageBus {
    private static final String TAG = "DigitalDataMessageBus";

    public static void trackEvent(String eventName, String dataLayer) {
        // Event name and data layer are logged together, separated by a space.
        Log.d(TAG, eventName + " " + dataLayer);
    }
}
