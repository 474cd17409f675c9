// Plain stand-in for a Google Analytics v3 tracker (see GoogleAnalytics): every hit sent is kept in memory with the tracking
// id and the screen name set at that time; nothing leaves the device.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    /** all hits sent by all trackers, oldest first */
    public static final List<Map<String, String>> sentHits = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        if (GoogleAnalytics.appOptOut) return;
        Map<String, String> hit = new HashMap<String, String>(params);
        hit.put("trackingId", trackingId);
        if (screenName != null) hit.put("screenName", screenName);
        sentHits.add(hit);
    }
}
