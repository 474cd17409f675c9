package android.russmedia.com.newsportalapps_v3.activities;

import android.os.Bundle;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.caching.ArticleDetailCache;
import android.russmedia.com.newsportalapps_v3.caching.DashboardArticleIds;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListObject;
import android.russmedia.com.newsportalapps_v3.dataobjects.RMListData;
import android.russmedia.com.newsportalapps_v3.fragments.CategoryFragment;
import android.russmedia.com.newsportalapps_v3.fragments.RMFragment;
import android.russmedia.com.newsportalapps_v3.helper.JsonParser;
import android.russmedia.com.newsportalapps_v3.helper.Utils;
import android.russmedia.com.newsportalapps_v3.models.EventModel;

import androidx.lifecycle.ViewModelProviders;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * One category list on its own screen: hosts a single CategoryFragment for the "category_url"
 * extra and turns its list events into list data, as CubeActivity does for its pages.
 */
public class ActivityCategory extends RMActivity {

    private final String TAG = "ActivityCategory";
    private CategoryFragment fragment;
    private ArticleDetailCache articleDetailCache = new ArticleDetailCache();
    private DashboardArticleIds dashboardArticleIds;
    private String tracking;
    private int design;
    /**
     * Only the first type-4 event tracks the view; refreshes after it do not track again.
     */
    private boolean first_load = true;

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void apiResponseReceived(String response, int tag) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        set_actionbar("", 0);
        dashboardArticleIds = new DashboardArticleIds(this);

        String url = getIntent().getStringExtra("category_url");
        design = getIntent().getIntExtra("design", 0);
        tracking = getIntent().getStringExtra("tracking");

        fragment = CategoryFragment.newInstance(url, 0, design, RMFragment.Page.Category, null, false, null);
        getSupportFragmentManager().beginTransaction().replace(R.id.category_fragment_holder, fragment).commit();
    }

    /**
     * Type 4 is a first or refreshed page, type 5 a page loaded at the end of the list. The
     * tracking extra, when given, is tracked instead of the list's own config on the first page.
     */
    @Override
    public void initObservers() {
        super.initObservers();
        ViewModelProviders.of(this).get(EventModel.class).getRequest().observe(this, d -> {
            int eventType = d.getEventType();
            JSONObject data = JsonParser.JSONObject(d.getEventData());
            // Events that come before the fragment exists, or whose data does not parse, are
            // dropped.
            if (fragment == null || data == null) return;
            if (eventType == 4) {
                ArrayList<ListObject> items = JsonParser.getListElements(this, articleDetailCache, dashboardArticleIds, TAG, data, false, getAdvertisement(), getString(R.string.article_template_add_ext), getResources().getBoolean(R.bool.redesign_aufmacher), false);
                JSONObject config = JsonParser.getConfig(data);
                if (first_load) {
                    first_load = false;
                    // If neither the extra nor the config gives an object, nothing is tracked, but
                    // first_load is still cleared, so later refreshes do not track either.
                    JSONObject trackingJson = tracking != null ? JsonParser.JSONObject(tracking) : config;
                    if (trackingJson != null) track_view(trackingJson);
                }
                fragment.dataReceived(new RMListData(config, items), true);
            } else if (eventType == 5) {
                ArrayList<ListObject> items = JsonParser.getListElements(this, articleDetailCache, dashboardArticleIds, TAG, data, false, getAdvertisement(), getString(R.string.article_template_add_ext), getResources().getBoolean(R.bool.redesign_aufmacher), false);
                fragment.insertLoadMore(items);
                // Each load-more page is tracked with its own page config, every time one arrives.
                fragment.track(JsonParser.getConfig(data));
            }
        });
    }

    /**
     * Native article links open the article directly and API lists open as a further category,
     * because the generic navigation does both only from the cube.
     */
    @Override
    public void navigateTo(String url, String view_type, String tracking, int design) {
        if (view_type == null && url.startsWith(getString(R.string.url_native_article))) {
            // The article is opened by the part of the url after its last slash.
            openArticle(Utils.getAfterLastSlash(url), design, null);
        } else if (url.startsWith("https://api") && (view_type == null || view_type.equals("listview"))) {
            openCategory(url, design);
        } else {
            // Anything else goes to the generic navigation without extra data.
            navigateTo(url, view_type, tracking, design, null, 0);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment consumes back while its media center is full screen.
        if (fragment == null || !fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
