// Plain stand-in for the Chartbeat SDK (not served): keeps the account, domain and the tracked views in memory, sends nothing.
package com.chartbeat.androidsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tracker {

    public static String accountId;
    public static String domain;

    /** tracked views as {viewId, title}, oldest first */
    public static final List<String[]> trackedViews = Collections.synchronizedList(new ArrayList<String[]>());

    public static void setupTracker(String accountId, String domain, Context context) {
        Tracker.accountId = accountId;
        Tracker.domain = domain;
    }

    public static void trackView(Context context, String viewId, String title) {
        // Stored only; the real SDK sends it.
        trackedViews.add(new String[]{viewId, title});
    }
}
