// Plain stand-in for Google Analytics v3 hit builders (see GoogleAnalytics): build a hit as a plain map of its fields.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Hits here use readable keys ("hitType", "category", "action", "label", "cd" plus the index); the
 * library's builders use measurement-protocol names such as "&t", "&ec", "&ea", "&el" and "&cd"
 * plus the index.
 */
public class HitBuilders {

    public static class ScreenViewBuilder {

        private final Map<String, String> hit = new HashMap<String, String>();

        public ScreenViewBuilder() {
            hit.put("hitType", "screenview");
        }

        public ScreenViewBuilder setCustomDimension(int index, String value) {
            hit.put("cd" + index, value);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(hit);
        }
    }

    public static class EventBuilder {

        private final Map<String, String> hit = new HashMap<String, String>();

        public EventBuilder() {
            hit.put("hitType", "event");
        }

        public EventBuilder setCategory(String category) {
            hit.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            hit.put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            hit.put("label", label);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(hit);
        }
    }
}
