/*
 * Abstract base for the app's content fragments, holding the page type, page index, design,
 * search-field flag and the JSON config that subclasses read and replace. initObservers runs
 * inside onCreate, so a subclass that calls super.onCreate first has its models ready for the rest
 * of its setup. getJson sends GET requests through a lazily built Volley queue and hands parsed
 * responses to the subclass's jsonReceived, and onDestroy stops that queue.
 */
package android.russmedia.com.newsportalapps_v3.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListObject;
import android.russmedia.com.newsportalapps_v3.dataobjects.RMListData;
import android.russmedia.com.newsportalapps_v3.helper.JsonParser;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class RMFragment extends Fragment {

    /**
     * Latest page config; subclasses replace it from responses and read nextPage, title and meta
     * from it.
     */
    public JSONObject config = null;
    private Page page;
    private int on_page;
    private int design = 0;
    private String subpage;
    private boolean hasSearchField;
    private RequestQueue queue;

    public static enum Page {
        Category, Dashboard, Social, Radio, News, Webview, Weather, Hyperlocal
    }

    /**
     * Setting the type also loads the matching design integer from resources, so the fragment must
     * be attached, as getResources requires.
     */
    public void set_page_type(Page page_type) {
        this.page = page_type;
        setDesign();
    }

    public Page getPageType() {
        return this.page;
    }

    private void setDesign() {
        Resources res = getResources();
        // Hyperlocal has no branch, so for that type design keeps its previous value.
        if (page == Page.Category) {
            this.design = res.getInteger(R.integer.Category);
        } else if (page == Page.Dashboard) {
            this.design = res.getInteger(R.integer.Dashboard);
        } else if (page == Page.Social) {
            this.design = res.getInteger(R.integer.Social);
        } else if (page == Page.Radio) {
            this.design = res.getInteger(R.integer.Radio);
        } else if (page == Page.News) {
            this.design = res.getInteger(R.integer.News);
        } else if (page == Page.Webview) {
            this.design = res.getInteger(R.integer.Webview);
        } else if (page == Page.Weather) {
            this.design = res.getInteger(R.integer.Weather);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses create their models here, before the code that follows their own
        // super.onCreate call.
        initObservers();
    }

    public abstract void initObservers();

    public void setDesign(int design) {
        this.design = design;
    }

    public int getDesign() {
        return design;
    }

    public void setPage(int on_page) {
        this.on_page = on_page;
    }

    public int getPage() {
        return on_page;
    }

    public void setHasSearchField(boolean hasSearchField) {
        this.hasSearchField = hasSearchField;
    }

    public boolean hasSearchField() {
        return this.hasSearchField;
    }

    public int getMenuIcon() {
        return hasSearchField() ? R.drawable.search_icon : -1;
    }

    /**
     * Hooks that each content fragment implements; dataReceived, insertLoadMore and jsonReceived
     * receive loaded data.
     */
    public abstract void loadmore();
    public abstract void dataReceived(RMListData listData, boolean dataFromUI);
    public abstract void scrollToTop();
    public abstract void navigateTo(String url, String timestamp, String caller);
    public abstract void reloadFragment(String newUrl);
    public abstract void showLoadIndicator();
    public abstract void hideLoadIndicator();
    public abstract boolean onBackPressed();
    public abstract void insertLoadMore(ArrayList<ListObject> newItems);
    public abstract void dataChanged();
    public abstract void track(JSONObject config);
    public abstract void jsonReceived(JSONObject jsonObject, int what);
    public abstract void onFragmentFocused();

    /**
     * Only stored here; getSubpage hands it back.
     */
    public void setNavigateTosubpageWhenFocused(String subpage) {
        this.subpage = subpage;
    }

    public String getSubpage() {
        return subpage;
    }

    public void getJson(String url, final int what) {
        // One queue with a 10 MB disk cache is built at the first request and kept until
        // onDestroy. When the fragment has no activity, the request is silently dropped.
        if (queue == null) {
            queue = setUpQueue(10);
        }
        // Only responses that parse as a JSON object reach jsonReceived, tagged with the caller's
        // what value; network errors are only logged.
        StringRequest request = new StringRequest(com.android.volley.Request.Method.GET, url,
                res -> {
                    JSONObject jsonObject = JsonParser.JSONObject(res);
                    if (jsonObject != null) {
                        jsonReceived(jsonObject, what);
                    }
                }, error -> Log.i("VolleyError", error.toString()));
        // Each try times out after 10000 ms and is retried once, with Volley's default backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(10000,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (queue != null) {
            queue.add(request);
        }
    }

    private RequestQueue setUpQueue(int cache_mb) {
        // Set up a cache

        if (getActivity() != null) {
            // The size is given in megabytes: 10 gives 1024 * 1024 * 10 = 10485760 bytes, kept in
            // the activity's cache directory; start below launches the dispatcher threads that
            // send queued requests.
            DiskBasedCache cache = new DiskBasedCache(getActivity().getCacheDir(), 1024 * 1024 * cache_mb);

            // Set up the network to use HttpURLConnection as the HTTP client.
            BasicNetwork network = new BasicNetwork(new HurlStack());

            // Instantiate the RequestQueue with the cache and network.
            RequestQueue queue = new RequestQueue(cache, network);

            // Start the queue
            queue.start();

            return queue;

        }
        return null;
    }

    public void requestChallenges(View view, String url, String source) {
        RMActivity activity = (RMActivity) getActivity();
    }

    public void on_view_click(View view) {
        // Passes clicks to the hosting activity, which must be an RMActivity for the cast to hold.
        RMActivity mainAct = (RMActivity) getActivity();
        mainAct.on_view_click(view);
    }

    @Override
    public void onDestroy() {
        System.out.println("fragment destroyed");
        // Stopping ends the queue's dispatcher threads; setting it to null lets a later getJson
        // build a new queue.
        if (queue != null) queue.stop();
        queue = null;
        super.onDestroy();
    }

}
