// Plain stand-in for Google Analytics v3 (play-services-analytics 8.4.0 is served but cannot run beside firebase-analytics
// 21.3.0: they need different play-services-basement versions): makes the trackers, sends nothing; opted out, the trackers
// keep no hits.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

    static volatile boolean appOptOut;

    public static GoogleAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Ignored, unlike the library: nothing is dispatched.
     */
    public void setLocalDispatchPeriod(int seconds) {
    }

    public void setAppOptOut(boolean optOut) {
        appOptOut = optOut;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
