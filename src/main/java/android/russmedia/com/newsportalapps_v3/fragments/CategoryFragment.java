/*
 * Shows one category or dashboard page as a flex-wrapped RecyclerView list, loading its JSON over
 * the network and from a local cache. Requests go out through getJson. Responses arrive in
 * jsonReceived, which caches full list pages and forwards the JSON to the activity-wide
 * EventModel. List data comes back in through dataReceived, which builds the adapter once and
 * refreshes it after that, while insertLoadMore appends further pages that loadmore fetched from
 * the config's nextPage link. The config, adapter and isloading fields are shared by these paths,
 * a Timer retries the load while no adapter exists, and on page 0 the deepest scroll position is
 * stored in shared preferences and later logged to Firebase Analytics.
 */
package android.russmedia.com.newsportalapps_v3.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.activities.CubeActivity;
import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.russmedia.com.newsportalapps_v3.activities.UtilsService;
import android.russmedia.com.newsportalapps_v3.asynctasks.ConfigReceivedTask;
import android.russmedia.com.newsportalapps_v3.caching.CategoryAufmacher;
import android.russmedia.com.newsportalapps_v3.caching.JsonCache;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListObject;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListStickyVideoWidget;
import android.russmedia.com.newsportalapps_v3.dataobjects.MediacenterElement;
import android.russmedia.com.newsportalapps_v3.dataobjects.RMListData;
import android.russmedia.com.newsportalapps_v3.dataobjects.ServiceParams;
import android.russmedia.com.newsportalapps_v3.dataobjects.SharedPreferencesCache;
import android.russmedia.com.newsportalapps_v3.dataobjects.modeldata.ActionBarRequest;
import android.russmedia.com.newsportalapps_v3.dataobjects.modeldata.EventData;
import android.russmedia.com.newsportalapps_v3.helper.FlexibleFlexboxLayoutManager;
import android.russmedia.com.newsportalapps_v3.helper.GifImageView;
import android.russmedia.com.newsportalapps_v3.helper.JsonParser;
import android.russmedia.com.newsportalapps_v3.helper.Utils;
import android.russmedia.com.newsportalapps_v3.intelligence.ApiCommunicator;
import android.russmedia.com.newsportalapps_v3.intelligence.RMListRVAdapter;
import android.russmedia.com.newsportalapps_v3.listeners.ListOnChildAttachStateChange;
import android.russmedia.com.newsportalapps_v3.listeners.ListOnScroll;
import android.russmedia.com.newsportalapps_v3.models.ActionBarModel;
import android.russmedia.com.newsportalapps_v3.models.EventModel;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.JustifyContent;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds on RMFragment, which supplies getJson, the config field and the page, design and
 * search-field state; this class fills in the list-specific callbacks.
 */
public class CategoryFragment extends RMFragment {

    public static final int DASHBOARD=0;
    public static final int CATEGORY=1;
    public static final int RADIO = 2;
    public static final int UNKNOWN= 3;
    public String TAG = "CategoryFragment";
    private JsonCache jsonCache;
    /**
     * Stays null until the first list data arrives and again after reloadFragment; dataReceived
     * and the retry timer both test it.
     */
    RMListRVAdapter adapter = null;
    RecyclerView recyclerView;
    MediacenterElement mce;
    private ListObject mediacenter;
    private String url = null;
    private String name;
    private boolean isloading = false;
    private SwipeRefreshLayout swipeContainer;
    private GifImageView progress;
    private ListOnScroll onScrollListener;
    private View view = null;
    private EventModel eventModel;
    private RelativeLayout catlistWrapper;
    private ActionBarModel actionBarModel;
    private String nav_title = null;
    private ServiceParams serviceParams;
    private int actual_actionbar = 0;
    private SnapHelper snapHelper;
    /**
     * Set once tracking has fired; with the track_once resource it blocks further tracking until a
     * refresh or onFragmentFocused clears it.
     */
    private boolean tracked=false;
    private Timer timer;
    /**
     * Running sum of the vertical scroll deltas on page 0, while maxY holds the largest value that
     * sum has reached; see setMaxY.
     */
    int currentY=0;
    int maxY=0;

    private FirebaseAnalytics mFirebaseAnalytics;

    // Newly created instance of category fragment
    public static CategoryFragment newInstance(String url, int page_nr, int design, Page page_type, String config, boolean hasSearchField, String name){
        // Neew instance of fragment
        CategoryFragment fragment = new CategoryFragment();
        // The page index is set directly and also stored in the bundle, and onCreate reads it back
        // from the bundle, so it is still there when Android recreates the fragment from its
        // arguments.
        fragment.setPage(page_nr);

        // Put the URL to the bundle and attach it to the fragment
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("hasSearchField", hasSearchField);
        bundle.putInt("page_nr", page_nr);
        bundle.putInt("design", design);
        bundle.putSerializable("pagetype", page_type);
        bundle.putString("config", config);
        bundle.putString("name", name);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * onCreate method of the fragment
     * */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get arguments from the bundle
        Bundle args = getArguments();
        url = args.getString("url", null);
        name = args.getString("name",null);
        setHasSearchField(args.getBoolean("hasSearchField", false));
        setPage(args.getInt("page_nr"));
        if (jsonCache == null) {
            jsonCache = new JsonCache(getContext());
        }
        String jsonString = args.getString("config");
        // Without a config string, config keeps its current value (null at first) until
        // dataReceived or track supplies one.
        if (jsonString != null) {
            config = JsonParser.JSONObject(jsonString);
        }
        // set_page_type also loads a design from resources, so setDesign has to come after it for
        // the design in the bundle to win.
        set_page_type((RMFragment.Page) args.getSerializable("pagetype"));
        setDesign(args.getInt("design"));

        // Keeps retrying the load until an adapter has been created; onDestroy cancels it
        timer = new Timer();
        timer.schedule(new MyTimerTask(timer,10000),5000);
    }

    @Override
    public void onDestroy() {
        // Cancelling ends the retry loop, so no init call is posted after the fragment is
        // destroyed.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void initObservers() {
        // Both models are scoped to the activity, so every fragment of that activity shares the
        // same instances and the requests sent to them.
        actionBarModel = ViewModelProviders.of(getActivity()).get(ActionBarModel.class);
        eventModel = ViewModelProviders.of(getActivity()).get(EventModel.class);
    }

    // Event on created view of the fragment
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No view set yet
        if (getContext() != null) mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        // The view is inflated and wired only once and then kept in a field, so when Android asks
        // for the view again the listeners are not added twice and only init(true) runs again.
        if(view == null) {
            view = inflater.inflate(R.layout.fr_category, container, false);
            view.setId(View.generateViewId());

            // Get view elements
            swipeContainer = view.findViewById(R.id.swipeContainer);

            // Gets params if on hyperlocal news site
            RMFragment.Page page_type = getPageType();
            // On the hyperlocal page the URL from the arguments is replaced by the township URL,
            // with every %s replaced by the cached township; when no township is cached, the
            // original URL stays.
            if (page_type != null && page_type.equals(Page.Hyperlocal)) {
                serviceParams = UtilsService.getServiceParamsCached(getContext(), UtilsService.ServiceType.HYPERLOCAL);
                if (serviceParams != null && getContext() != null && serviceParams.getTownship() != null) {
                    String link = Utils.get_versioned_url(getContext(), getString(R.string.url_township), SharedPreferencesCache.getBoolean(getContext(), "devApiActive", false));
                    url = link.replace("%s", serviceParams.getTownship());
                }
            }

            progress = view.findViewById(R.id.progressBarCategory);
            progress.setGifImageResource(R.drawable.loading_spinner);
            catlistWrapper =  view.findViewById(R.id.catlistWrapper);
            showLoadIndicator();
            recyclerView = view.findViewById(R.id.categoryListView);
            // Items snap one at a time only when the dashboard_new preference is on and this is
            // the dashboard at page 0; the same test sets the adapter's last constructor argument
            // in dataReceived and is repeated in reloadFragment.
            snapHelper = new PagerSnapHelper();

            // Category list - snapping only if dashboard & new
            if (SharedPreferencesCache.getBoolean(getContext(), "dashboard_new", false) && getPage() == 0 && getPageType() == Page.Dashboard) {
                snapHelper.attachToRecyclerView(recyclerView);
            } else {
                snapHelper.attachToRecyclerView(null);
            }
            FlexibleFlexboxLayoutManager flwm = new FlexibleFlexboxLayoutManager(getContext());

            flwm.setFlexDirection(FlexDirection.ROW);
            flwm.setJustifyContent(JustifyContent.SPACE_AROUND);
            recyclerView.setLayoutManager(flwm);
            onScrollListener = new ListOnScroll(flwm, recyclerView, this);
            recyclerView.addOnScrollListener(onScrollListener);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
                @Override
                public void onScrolled(RecyclerView recyclerView,
                                       int dx, int dy) {
                    // Passes each vertical delta to the page-0 maximum-scroll tracking.
                    setMaxY(dy);

                    super.onScrolled(recyclerView, dx, dy);
                }
            });

            ListOnChildAttachStateChange childListener = new ListOnChildAttachStateChange(recyclerView);
            recyclerView.addOnChildAttachStateChangeListener(childListener);

            // Refresh listener for swiping down to refresh
            swipeContainer.setOnRefreshListener(() -> {
                // Clearing tracked lets track send again even when track_once is set; logScroll
                // reports the maximum depth before currentY and maxY are reset to start a new
                // measurement.
                tracked=false;
                init(true);
                eventModel.setRequest(new EventData(getPage(), 1, null));
                String TAG2 = "refresh1234";
                Log.d(TAG2, "ref01");
                if (getPage() == 0)
                    set_actionbar(0, nav_title);
                else set_actionbar(1, nav_title);
                track(config);
                logScroll();
                currentY = 0;
                maxY = 0;
            });

            swipeContainer.setColorSchemeResources(R.color.rm_theme_color);

            RMFragment.Page page_type_challenges = getPageType();
            if (page_type_challenges != null) {
                requestChallenges(view, url, page_type_challenges.toString());
            }
        }
        // Runs on every onCreateView: any cached JSON is shown at once and fresh data is fetched.
        init(true);
        return view;
    }

    /**
     * With showCache, the cached JSON for url goes to the EventModel as request code 4 right away
     * and a network fetch always starts; without it, the in-memory CategoryAufmacher data is used
     * directly and the network is hit only when that holds nothing for url.
     */
    public void init(boolean showCache) {
        // Check if there is a cached json for the url loaded at once
        if (showCache) {
            JSONObject possiblyCached = jsonCache.getJsonObject(url);
            if (possiblyCached != null) {
                eventModel.setRequest(new EventData(getPage(), 4, possiblyCached.toString()));
            }
            getJson(url, ApiCommunicator.LISTVIEW);
        } else {
            RMListData cachedData = CategoryAufmacher.getInstance().get_data(url);
            if (cachedData == null) {
                getJson(url, ApiCommunicator.LISTVIEW);
            } else {
                dataReceived(cachedData, false);
            }
        }
    }

    // Load more list items into bottom
    @Override
    public void loadmore() {
        // isloading blocks overlapping page loads. It is cleared when a page arrives, when
        // reading "nextPage" fails, and when the list is loaded again.
        if (!isloading) {
            isloading = true;
            // Get the next url from the configuration
            if (config.has("nextPage")) {
                String nextLink;
                try {
                    nextLink = this.config.getString("nextPage");
                    getJson(nextLink, ApiCommunicator.LOADMORE);
                } catch (JSONException e) {
                    isloading = false;
                    e.printStackTrace();
                }

            }
        }
    }

    // Insert loaded list items into bottom of the list
    @Override
    public void insertLoadMore(ArrayList<ListObject> newItems) {
        // No new items - do nothing
        if (adapter == null) return;
        // When the adapter exists, the flag is cleared even if the page brought no items, so a
        // later scroll can request the next page again.
        if (newItems.size() > 0) {
            adapter.addItems(newItems);
        }
        isloading = false;
    }

    /**
     * Reads meta.sortKey from the config; dataReceived sorts only when this returns a non-null
     * key.
     */
    private String getSortKey(JSONObject config) {
        return JsonParser.getString(JsonParser.nestedJSONObject(config, "meta"), "sortKey");
    }

    // Received new category items
    @Override
    public void dataReceived(RMListData listdata, boolean dataFromUI) {
        // Remove loading indicator
        hideLoadIndicator();
        // The spinner is hidden and isloading is cleared before the null check, so a null result
        // still leaves later loads free to start.
        isloading = false;

        if (listdata == null) return;

        // Get the configuration
        JSONObject new_config = listdata.get_config();
        // A page without its own config keeps the previous one, so nextPage, title and sortKey
        // come from the last config seen.
        if (new_config != null) config = new_config;
        // Configuration has been received: set things in launcher activity
        RMActivity mainAct;
        // Only data from the UI path starts ConfigReceivedTask, on the thread pool so it can run
        // alongside other AsyncTasks.
        if (config != null && dataFromUI) {
            mainAct = (RMActivity) getActivity();
            ConfigReceivedTask configTask = new ConfigReceivedTask(config, mainAct);
            configTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

        }

        // If meta.sortkey exists, sort the data
        if (config != null) {
            String sortkey = getSortKey(config);
            if (sortkey != null)
                listdata.sort(sortkey);
        }

        // nav_title is later passed to the action bar on refresh and on focus.
        nav_title = JsonParser.getString(config, "title");

        // Get the category items
        ArrayList<ListObject> categoryItems = listdata.get_list_data();
        if (!categoryItems.isEmpty()) {
            Log.d("LIVELISTDATA", categoryItems.get(0).toString());
        }

        if (getActivity() instanceof CubeActivity && getPageType() == Page.Dashboard) {
            for (ListObject a: categoryItems) {
                if (a instanceof ListStickyVideoWidget) {
                    int position = categoryItems.indexOf(a);
                    break;
                }
            }
        }
        // the new list's media center element is looked up again at the next back press
        mce = null;
        // Check if the adapter has been initiated
        if(adapter == null) {
            // The first data builds the adapter; if the fragment has no activity yet, adapter
            // stays null and the retry timer loads again.
            mainAct = (RMActivity) getActivity();
            // Create a new adapter
            if (mainAct != null) {
                 adapter = new RMListRVAdapter(mainAct, getPageType(), this, getDesign(),getPageType() == Page.Dashboard && getPage() == 0 && SharedPreferencesCache.getBoolean(getContext(), "dashboard_new", false));
                 adapter.addItems(categoryItems);
            }

            // Attach Adapter
            if (recyclerView != null) {
                recyclerView.setAdapter(adapter);
            }

        } else {

            // Adapter has been started: Replace old list items with the new ones
            adapter.refreshItems(categoryItems);
        }

        // Tell the swiper that stuff has been refreshed
        try {
            // Stops the pull-to-refresh spinner that a swipe started; any exception from it is
            // ignored.
            if (swipeContainer != null) {
                swipeContainer.setRefreshing(false);
            }
        } catch (Exception ignored) { }
    }

    /**
     * Scrolls up the item list
     * */
    @Override
    public void scrollToTop() {
        Utils.animateScrollToTop(recyclerView);
    }

    /**
     * Reloads the fragment/list
     * */
    @Override
    public void reloadFragment(String newUrl) {
        showLoadIndicator();
        // Dropping the adapter makes the next dataReceived build a new one instead of refreshing
        // the old list.
        adapter = null;
        // The snapping test is repeated because the dashboard_new preference may have changed
        // since onCreateView.
        if (SharedPreferencesCache.getBoolean(getContext(), "dashboard_new", false) && getPage() == 0 && getPageType() == Page.Dashboard)
            snapHelper.attachToRecyclerView(recyclerView);
        else {
            snapHelper.attachToRecyclerView(null);
        }
        // A null newUrl reloads the current url.
        if (newUrl != null) this.url = newUrl;
        getJson(this.url, ApiCommunicator.LISTVIEW);
    }

    /**
     * Shows a gif image to signal that content is being loaded
     * */
    @Override
    public void showLoadIndicator() {
        // Both views exist only after onCreateView, so calls made before that do nothing.
        if (progress != null && catlistWrapper !=  null) {
            progress.setVisibility(View.VISIBLE);
            progress.setGifImageResource(R.drawable.loading_spinner);
            catlistWrapper.setVisibility(View.GONE);

        }
    }

    /**
     * Hides the above gif image
     * */
    @Override
    public void hideLoadIndicator() {
        if  (progress != null && catlistWrapper !=  null) {
            progress.setVisibility(View.GONE);
            catlistWrapper.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This method is called when the back button is pressed
     * Used for leaving the media center fullscreen
     * @return boolean
     * */
    @Override
    public boolean onBackPressed() {
        // The first media center element found is kept for the later back presses, until the list
        // is replaced.
        if (mce == null) {
            if (adapter != null) {
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    // 27: media center list element
                    if (adapter.getItems().get(i).getListType() == ListObject.List_Type_Mediacenter) {
                        mce = (MediacenterElement) adapter.getItems().get(i);
                        mediacenter = adapter.getItems().get(i);
                        break;
                    }
                }
            }
        }
        if (mce != null) {
            // The back press goes to the media center element to leave fullscreen and its result
            // is returned; without such an element the result is false.
            return mce.setFullscreen(false);
        }
        return false;
    }

    /**
     * Invoked when the data in the list has been changed
     * Tells adapter to refresh the content
     * */
    @Override
    public void dataChanged(){
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void track(JSONObject new_config) {
        // getResources below needs an attached fragment, so calls while detached are ignored.
        if (!isAdded()) return;
        if (new_config != null) {
            config = new_config;
            Log.d("cattracked", new_config.toString());
        }
        if (config != null) {
            // With the track_once resource set, the config is sent as request code 2 only once
            // until tracked is cleared; otherwise every call sends it.
            if (getResources().getBoolean(R.bool.track_once)) {
                if (!tracked) {
                    eventModel.setRequest(new EventData(getPage(), 2, config.toString()));
                    tracked = true;
                }
            } else {
                eventModel.setRequest(new EventData(getPage(), 2, config.toString()));
            }
        }
    }

    @Override
    public void onFragmentFocused() {
        tracked=false;
        // Page 0 starts a fresh scroll measurement. Any other page logs the maximum stored for
        // page 0, because only page 0 writes that preference in setMaxY.
        if (getPage() == 0) {
            maxY = 0;
            set_actionbar(actual_actionbar, nav_title);
            if (getContext() != null) {
                SharedPreferencesCache.putInt(getContext(), "activity_dashboard_maxScrollY", 0);
            }
        }
        else {
            set_actionbar(1, nav_title);
            logScroll();
        }
    }

    @Override
    public void navigateTo(String url, String timeStamp, String caller) {
    }

    /**
     * Sets the actionbar
     * */
    private void set_actionbar(int flag, String nav_title) {
        if (actionBarModel == null) return;
        int design = getDesign();
        // For the page named vplus the design is forced to 999 and no title is passed.
        if ("vplus".equals(name)) {
            design = 999;
            nav_title = null;
        }
        ActionBarRequest alb = new ActionBarRequest(flag, nav_title, design, getMenuIcon(), getPage());
        actionBarModel.setRequest(alb);
    }

    // JSON received from the network
    @Override
    public void jsonReceived(JSONObject json, int what) {
        if (what == ApiCommunicator.LISTVIEW) {
            // Only full list responses are cached, under url, and sent as request code 4;
            // load-more pages go out as code 5 and are not cached.
            jsonCache.putJsonObject(url, json, 0);
            eventModel.setRequest(new EventData(getPage(), 4, json.toString()));
        } else if (what == ApiCommunicator.LOADMORE){
            eventModel.setRequest(new EventData(getPage(), 5, json.toString()));
        }
    }

    public void logScroll() {
        if (getContext() == null || !getContext().getResources().getBoolean(R.bool.use_fb_analytics)) return;
        // Nothing is logged while the stored maximum is 0, for example right after page 0 was
        // focused.
        if (SharedPreferencesCache.getInt(getContext(), "activity_dashboard_maxScrollY", 0) == 0) return;
        Bundle bundle = new Bundle();
        bundle.putInt("maxScrollY", SharedPreferencesCache.getInt(getContext(), "activity_dashboard_maxScrollY", 0));
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(getResources().getString(R.string.fb_analytics_activity_dashboard), bundle);
            Log.d("FirebaseAnalytics", "CustomEvent logged:" + "activity_dashboard:" + bundle.toString());
        }
        // Only maxY is reset here; currentY and the stored preference keep their values.
        maxY = 0;
    }

    public void setMaxY(int dy) {
        // Only page 0 is measured.
        if (getContext() == null || getPage() != 0) return;
        currentY += dy;
        // Example: deltas of 300, -100 and 50 give currentY 300, 200 and 250 while maxY stays 300;
        // the preference is rewritten on every scroll event.
        maxY = Math.max(maxY, currentY);
        SharedPreferencesCache.putInt(getContext(), "activity_dashboard_maxScrollY", maxY);
    }

    /**
     * Runs on the Timer's background thread; init(true) is posted to the main thread.
     */
    class MyTimerTask extends TimerTask {
        private final Timer timer;
        private final long nextScheduleDelay;

        MyTimerTask(Timer timer, long nextScheduleDelay) {
            super();
            this.timer = timer;
            this.nextScheduleDelay = nextScheduleDelay;
        }

        @Override
        public void run() {
            // Checked on the Timer thread. The first run comes 5000 ms after onCreate and then
            // every 10000 ms while adapter is still null, so attempts fall at 5 s, 15 s, 25 s and
            // so on.
            if (adapter == null) {
                new Handler(Looper.getMainLooper()).post(() -> init(true));
                // A fresh task is scheduled each time because a TimerTask instance can be
                // scheduled only once.
                timer.schedule(new MyTimerTask(timer, nextScheduleDelay), nextScheduleDelay);
            }
        }
    }
}
