/*
 * Holds one page entry of the app config exactly as handed to the constructor: its type, name,
 * display title, the URL its data comes from, the page's raw JSON config and a list of pattern
 * strings. Nothing is parsed, copied or checked here, so callers share the same JSONObject and
 * list.
 */
package android.russmedia.com.newsportalapps_v3.dataobjects;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * One page of the app config: a cube (pager) page or a non-cube service page.
 */
public class PagerItemConfig {

    private String type;
    private String name;
    private String title;
    private String dataUrl;
    private JSONObject config;
    private ArrayList<String> patterns;

    public PagerItemConfig(String type, String name, String title, String dataUrl, JSONObject config, ArrayList<String> patterns) {
        this.type = type;
        this.name = name;
        this.title = title;
        this.dataUrl = dataUrl;
        this.config = config;
        this.patterns = patterns;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public JSONObject getConfig() {
        return config;
    }

    public ArrayList<String> getPatterns() {
        return patterns;
    }

    @Override
    public String toString() {
        // Debug text; for example, name news, type cube and url U give "news (cube) U".
        return name + " (" + type + ") " + dataUrl;
    }
}
