package android.russmedia.com.newsportalapps_v3.caching;

import android.russmedia.com.newsportalapps_v3.dataobjects.RMListData;

import java.util.HashMap;

/**
 * Parsed list pages kept in memory for the app's lifetime, by list URL.
 */
public class CategoryAufmacher {

    private static CategoryAufmacher instance;

    private final HashMap<String, RMListData> data = new HashMap<String, RMListData>();

    /**
     * The method is synchronized so that two threads calling it at once never create two
     * instances.
     */
    public static synchronized CategoryAufmacher getInstance() {
        if (instance == null) {
            instance = new CategoryAufmacher();
        }
        return instance;
    }

    /**
     * null when the URL has not been kept.
     */
    public RMListData get_data(String url) {
        // Entries are never removed here, so a kept page stays until the process ends.
        return data.get(url);
    }
}
