package android.russmedia.com.newsportalapps_v3.caching;

import android.view.View;

import java.util.HashMap;

/**
 * Loaded banner views by ad unit, so recycled list rows show the same banner instead of loading a
 * new one; flushed when the page is refreshed.
 */
public class AdCache extends HashMap<String, View> {

    /**
     * This only drops the references; views still attached to rows stay where they are.
     */
    public void flush() {
        clear();
    }
}
