/*
 * Tracks a set of article ids, kept as keys of a map whose value repeats the key, but only while
 * the filter_category_aufmacher boolean resource is on. With the flag off, or no Context given,
 * put and remove do nothing and contains always answers false; flush empties the set either way.
 */
package android.russmedia.com.newsportalapps_v3.caching;

import android.content.Context;
import android.russmedia.com.newsportalapps_v3.R;

import java.util.HashMap;

public class DashboardArticleIds
{
    private HashMap<Integer, Integer> articles = null;

    /**
     * Read once at construction; stays false when the Context is null.
     */
    boolean filter_category_aufmacher = false;

    public DashboardArticleIds(Context ctx)
    {
        articles = new HashMap<Integer, Integer>();
        init_settings(ctx);
    }

    private void init_settings(Context ctx)
    {
        if (ctx != null)
            filter_category_aufmacher = ctx.getResources().getBoolean(R.bool.filter_category_aufmacher);
    }

    public void put(Integer articleid)
    {
        if(filter_category_aufmacher)
            articles.put(articleid, articleid);
    }

    public void remove(int articleid)
    {
        if(filter_category_aufmacher)
            articles.remove(articleid);
    }

    public boolean contains(int articleid)
    {
        if(filter_category_aufmacher)
            return articles.containsKey(articleid);
        return false;
    }

    public void flush()
    {
        articles = null;
        articles = new HashMap<Integer, Integer>();
    }
}
