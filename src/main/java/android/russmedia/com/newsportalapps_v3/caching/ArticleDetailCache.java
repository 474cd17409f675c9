package android.russmedia.com.newsportalapps_v3.caching;

import java.util.HashMap;

/**
 * Articles parsed from the list pages, serialized (Utils.serialize) by article id, so a tapped
 * teaser opens without another request.
 */
public class ArticleDetailCache extends HashMap<String, String> {
}
