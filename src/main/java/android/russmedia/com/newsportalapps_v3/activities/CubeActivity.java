/*
 * Hosts the app's main screen: a pager of page fragments built from the app configuration, a
 * custom action bar with an optional three-day weather strip, and a bottom navigation bar. On
 * create it may run a Play Store update check first, and a forced update holds back the main
 * initialisation (extended_init) until the Play Store reports it cannot run that update.
 * Initialisation feeds cached page configuration through jsonReceived, and init_data_received
 * builds the fragments, adapter and bars once. List data for pages reaches the fragments through
 * EventModel observers. Choices returned from the menu activity are stored in result fields and
 * acted on in the next onResume. A chartbeat list element, once found, drives a repeating realtime
 * update every 12 seconds while the activity is resumed.
 */
package android.russmedia.com.newsportalapps_v3.activities;

import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.asynctasks.ChartBeatTask;
import android.russmedia.com.newsportalapps_v3.caching.ArticleDetailCache;
import android.russmedia.com.newsportalapps_v3.caching.DashboardArticleIds;
import android.russmedia.com.newsportalapps_v3.customviews.DynamicFlexibleBottomBar;
import android.russmedia.com.newsportalapps_v3.dataobjects.ArticleDetail;
import android.russmedia.com.newsportalapps_v3.dataobjects.BottomBarConfig;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListObject;
import android.russmedia.com.newsportalapps_v3.dataobjects.MenuItem;
import android.russmedia.com.newsportalapps_v3.dataobjects.PagerItemConfig;
import android.russmedia.com.newsportalapps_v3.dataobjects.PromobarConfig;
import android.russmedia.com.newsportalapps_v3.dataobjects.RMListData;
import android.russmedia.com.newsportalapps_v3.dataobjects.ServiceParams;
import android.russmedia.com.newsportalapps_v3.dataobjects.SharedPreferencesCache;
import android.russmedia.com.newsportalapps_v3.dataobjects.TopWeatherConfig;
import android.russmedia.com.newsportalapps_v3.dataobjects.User;
import android.russmedia.com.newsportalapps_v3.dataobjects.UserObject;
import android.russmedia.com.newsportalapps_v3.fragments.CategoryFragment;
import android.russmedia.com.newsportalapps_v3.fragments.RMFragment;
import android.russmedia.com.newsportalapps_v3.fragments.WebviewFragment;
import android.russmedia.com.newsportalapps_v3.helper.EngagementAnimations;
import android.russmedia.com.newsportalapps_v3.helper.GifImageView;
import android.russmedia.com.newsportalapps_v3.helper.JsonParser;
import android.russmedia.com.newsportalapps_v3.helper.PushWoosh;
import android.russmedia.com.newsportalapps_v3.helper.RMPermission;
import android.russmedia.com.newsportalapps_v3.helper.ReviewDialogCheck;
import android.russmedia.com.newsportalapps_v3.helper.Utils;
import android.russmedia.com.newsportalapps_v3.intelligence.ApiCommunicator;
import android.russmedia.com.newsportalapps_v3.intelligence.VerySimplePagerAdapter;
import android.russmedia.com.newsportalapps_v3.misc.CubePager;
import android.russmedia.com.newsportalapps_v3.misc.LocationResult;
import android.russmedia.com.newsportalapps_v3.models.ActionBarModel;
import android.russmedia.com.newsportalapps_v3.models.EventModel;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.appnexus.opensdk.XandrAd;
import com.brightcove.player.event.EventType;
import com.brightcove.player.view.BrightcoveVideoView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.jakewharton.processphoenix.ProcessPhoenix;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pushwoosh.Pushwoosh;
import com.russmedia.debugconsole.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also receives install-state callbacks for flexible updates; the listener is registered only on
 * the flexible update path and unregistered in onDestroy when that manager exists.
 */
public class CubeActivity extends RMActivity implements InstallStateUpdatedListener {
	/**
	 * Icon and text lists for the bottom bar, both filled from BottomBarConfig in
	 * init_data_received.
	 */
	private ArrayList<String> bottomBarIconConfig;
	private ArrayList<String> bottomBarTextConfig;
	/**
	 * Refreshed on every set_actionbar call; the weather strip is drawn only when it holds more
	 * than two entries.
	 */
	private ArrayList<TopWeatherConfig> weatherTopArray;

	private DynamicFlexibleBottomBar bottomBar;

	// Menu request code
	private static final int REQUEST_MENU = 0;
	/**
	 * Request code for both update flows; onActivityResult finishes the activity when a forced
	 * update flow ends without RESULT_OK.
	 */
	private static final int REQUEST_UPDATE = 1;
	private static final String TAG_UPDATE = "Updater";

	/**
	 * Null until init_data_received runs; most pager-related methods check mPager and mAdapter
	 * before use.
	 */
	public VerySimplePagerAdapter mAdapter;
	public CubePager mPager;
	/**
	 * Stays null until the first complete page configuration arrives; once non-empty,
	 * init_data_received returns early, so the pager is built only once.
	 */
	public ArrayList<RMFragment> fragmentList = null;

	/**
	 * Lets the view tracking of page 0 happen only on the first full list delivery.
	 */
	public boolean first_load = true;
	/**
	 * A deep link starting with "services", held until the pager exists and then consumed once by
	 * check_native_service_pushurl.
	 */
	public String native_service_pushurl = null;

	/**
	 * Created in init_data_received before initBottomBar, so the bottom bar's menu zone receives a
	 * non-null listener.
	 */
	MenuClicklistener menu_click_listener = null;
	ImageButton drawerBut;
	LinearLayout drawerBut_layout;
	/**
	 * Guards against posting the realtime runnable twice; the runnable also checks it before
	 * rescheduling itself.
	 */
	boolean realtimeDataUpdaterRunning = false;
	ArrayList<ListObject> aufmarr = new ArrayList<>();
	/**
	 * Once set from a list, later lists are not scanned again and the realtime timer may run.
	 */
	ListObject chartBeat = null;
    private DashboardArticleIds dashboardArticleIds;
    private ArticleDetailCache adc;
    /**
     * Wall-clock millis stored in onPause; onResume compares it against an eight-minute window.
     */
    private long timePaused;

    private ActionBar actionBar;
    private View customActionBarView = null;
    private final String TAG = "CubeActivity";
    /**
     * Always 0; used as the page index for back navigation and the menu listener.
     */
    private final int pager_position = 0;
    /**
     * Holds the value create_fragment returned for page 0; first_fragment_loaded compares incoming
     * positions with it.
     */
    private int first_fragment = 3;
    private boolean first_fragment_load = true;
    /**
     * The result_* fields carry a menu choice from onActivityResult to onResume, which acts on
     * them and clears them.
     */
    private String result_url = null;
    private String result_viewtype = null;
    private String result_view_title = null;
    private int result_design = 0;
    private boolean result_locate = false;
    /**
     * Both flags are read from boolean resources in extended_init and applied in processTitle.
     */
    private boolean show_nav_titles = true;
    private boolean uppercase_navtitles = false;

    private int engagement_nextAnimationAt = 0;
    /**
     * Consumed and reset by checkEngagementAnimation.
     */
    private Boolean animationScheduled = false;
    private int ignoreValue;
    /**
     * When set together with a non-webview view type, onResume opens a tracked category instead of
     * calling navigateTo.
     */
    private String result_tracking_menu;
    /**
     * Players handed in by fragments through the setters at the end; onPostResume resumes them,
     * and onPause pauses the Brightcove view.
     */
    private YouTubePlayer youTubePlayer;
    private BrightcoveVideoView brightcoveVideoView;

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void apiResponseReceived(String response, int requestCode) {
        // Request code 6 carries a login response: new tokens are stored, while an error logs the user
        // out and shows the message.
        if(requestCode == ApiCommunicator.AUTOLOGIN) {
            if(response != null) {
                try {
                    JSONObject jo = new JSONObject(response);
                    String err = ApiCommunicator.getError(jo);
                    if (err == null) {
                        // The login payload may come wrapped in a "response" object; unwrapping it
                        // lets the "data" lookup below work for both shapes.
                        if (jo.has("response"))
                            jo = jo.getJSONObject("response");

                        if (jo.has("data")) {
                            JSONObject data = jo.getJSONObject("data");

                            if (data.has("viewer")) {
                                // The stored user is loaded, only the tokens present in "viewer"
                                // are overwritten, and the object is saved back.
                                UserObject uo = User.getUserData(this);
                                JSONObject vw = data.getJSONObject("viewer");
                                if (vw.has("authToken"))
                                    uo.setAuthToken(vw.getString("authToken"));
                                if (vw.has("refreshToken"))
                                    uo.setRefreshToken(vw.getString("refreshToken"));
                                User.saveCurrentUser(this, uo);
                            }
                        }
                    } else {
                        User.logout(this);
                        Toast.makeText(this, err, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException ignored) {

                }
            }
        } else if(requestCode == ApiCommunicator.AUTOWPLOGIN) {
            if(User.hasError(this))
                Toast.makeText(this, User.getErrorText(this), Toast.LENGTH_LONG).show();
        }else if(requestCode == ApiCommunicator.PUSHNOTIFICATION_REGISTER){
            try {
                JSONObject jobj = new JSONObject(response);
                if(jobj.has("_status")){
                    boolean status2 = jobj.getBoolean("_status");
                    if(status2){
                        // The follow-up read uses the locally stored push token; an empty stored
                        // token skips the read.
                        String regid = SharedPreferencesCache.getString(this, "pushtoken", "");
                        Pushwoosh.getInstance().getHwid();
                        if(!regid.equals(""))
                            ApiCommunicator.pushnotification_get(this,getString(R.string.setting_push_service), regid);
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }else if(requestCode == ApiCommunicator.PUSHNOTIFICATION_GET){
            try {
                JSONObject jobj = new JSONObject(response);
                // Request code 20 registers all categories only if the response carries no
                // notificationStates.
                if(jobj.has("_status")&&!jobj.has("notificationStates")){
                    boolean status2 = jobj.getBoolean("_status");
                    if(status2)
                        getAppConfig().getPushConfig().registerAllCategs();
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void jsonReceived(JSONObject json, int tag, boolean writeToCache) {
        super.jsonReceived(json,tag,writeToCache);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	    PromobarConfig.stretchActionBar(this);
        hideActionbarForSplashVisibility();

		setContentView(R.layout.activity_main);
	    super.onCreate(savedInstanceState);
		// Snapshot compared in onPostResume to detect a change of the dashboard setting while
		// away.
		dashboardNew = SharedPreferencesCache.getBoolean(this, "dashboard_new", false);

        // small hack to restart the console, while changing settings
        boolean restartConsole = getIntent().getBooleanExtra("restartConsole", false);
        // An intent extra lets a relaunch bring the debug console back up straight away.
        if (restartConsole)
            initConsole();

        // checkUpdateAvailable returns true for a forced update; extended_init is then skipped
        // here and runs only from its Play Store failure branch.
        if (getAppConfig().getUpdateScreenConfig()!=null) {
            boolean forceUpdateExists = checkUpdateAvailable();
            if (!forceUpdateExists){
                extended_init();
            }
        } else {
            extended_init();
        }

		// Disable Elevation of ActionBar
		Objects.requireNonNull(getSupportActionBar()).setElevation(0);
        // The ad SDK is initialised on every create, including when extended_init was deferred.
        XandrAd.init(3927,this,false,null);
	}

	/**
	 * strArray holds the texts and rsrArray the icons, and setupView receives them icons first.
	 * One click listener is attached per icon entry, with the index captured as finalPosition, so
	 * navZones must hold at least rsrArray.size() zones. Tapping zone 0 while page 0 is already
	 * shown scrolls to the top before switching and highlighting.
	 */
	private void initBottomBar(ArrayList<String> strArray, ArrayList<String> rsrArray){
		bottomBar = findViewById(R.id.cubeDynamicBar);
		bottomBar.setupView(rsrArray,strArray,false, false);
			ArrayList<LinearLayout> navZones = bottomBar.getNavZones();
		for (int i = 0; i < rsrArray.size(); i++){
			final int finalPosition = i;
			navZones.get(i).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// check if scroll to top is needed
					if (get_cube_pos() == finalPosition && finalPosition == 0)
						if (mPager != null && mAdapter != null) {
							scrollToTop();
						}
					showCubePos(finalPosition);
					bottomBar.graphicSelectBottomBar(finalPosition);
				}
			});
		}
		// The menu zone is optional; when present, it opens the menu activity through
		// menu_click_listener.
		LinearLayout menuNav = bottomBar.getMenuNav();
		if (menuNav != null){
			menuNav.setOnClickListener(menu_click_listener);
		}
	}

    @Override
    public void initObservers() {
        super.initObservers();

        ViewModelProviders.of(this).get(ActionBarModel.class).getRequest().observe(this, request -> {
            if(request.getPageNr() == get_cube_pos()) {
                set_actionbar(request.getNavigationType(), request.getTitle(), request.getDesign(), request.getMenuIconRes());
            }
        });

        ViewModelProviders.of(this).get(EventModel.class).getRequest().observe(this, d -> {
            int cubePos = d.getOnPage();
            int eventType = d.getEventType();
            JSONObject data = JsonParser.JSONObject(d.getEventData());
            if(eventType == 1) {
                flushAdCache();
                refreshConfig();
                Log.d("refreshEvent", "REI");
            }else if (eventType == 4) {
                // The aspects flag is true only for the VOL.AT app and only for page 0.
                Boolean aufm_aspects = false;
                if (getString(R.string.app_name).equals("VOL.AT"))
                    aufm_aspects = cubePos == 0;
                aufmarr = JsonParser.getListElements(this, getArticleDetailCache(), dashboardArticleIds, TAG, data, false, getAdvertisement(), getString(R.string.article_template_add_ext), getResources().getBoolean(R.bool.redesign_aufmacher), aufm_aspects);
                JSONObject config = JsonParser.getConfig(data);
                RMListData dap = new RMListData(config, aufmarr);
                if(mAdapter != null) {
                    RMFragment rmf = ((RMFragment)mAdapter.getItem(cubePos));
                    // When page 0's fragment is not yet attached, the pager is moved to position 3
                    // and back to 0 before the data is handed over.
                    if(rmf.getPage() == 0 && ! rmf.isAdded()) {
                        showCubePos(3); // show fragment-position 3
                        showCubePos(0); // and show fragment-position 0
                    }
                    // The config tracking for page 0 fires once per activity instance; first_load
                    // is then cleared.
                    if(rmf.getPage() == 0 && first_load) {
                        track_view(JsonParser.getJSONObject(data,"config"));
                        first_load = false;
                    }
                    ((RMFragment)mAdapter.getItem(cubePos)).dataReceived(dap, true);
                }
                // Scans the new list for a chartbeat element, which can start the realtime timer.
                getChartBeatElement(aufmarr);

            } else if (eventType == 5) {
                // Load-more chunks are parsed with aspects always false, appended to the page with
                // insertLoadMore, and tracked with the chunk's own config.
                aufmarr = JsonParser.getListElements(this, getArticleDetailCache(), dashboardArticleIds, TAG, data, false, getAdvertisement(), getString(R.string.article_template_add_ext), getResources().getBoolean(R.bool.redesign_aufmacher), false);
                Log.d("LISTTTX",String.valueOf(aufmarr.size()));
                RMFragment rmf = ((RMFragment)mAdapter.getItem(cubePos));
                rmf.insertLoadMore(aufmarr);
                rmf.track(JsonParser.getJSONObject(data,"config"));
            }
        });
    }

    /**
     * Lazily created and shared between the list parsing in the event observer and
     * getArticleDetail.
     */
    public ArticleDetailCache getArticleDetailCache() {
        if(adc == null)
            adc = new ArticleDetailCache();

        return adc;
    }

    /**
     * Counts each call as a read, even on a cache miss; showNewReview uses that counter with a
     * threshold of 10. Returns the deserialised detail from the cache, or null when the id is not
     * cached.
     */
    public ArticleDetail getArticleDetail(String articleId){
    	// increase number of opened articles by one (for our rateMe-Dialog)
		int n = SharedPreferencesCache.getInt(this, "articles_read", 0);
		SharedPreferencesCache.putInt(this, "articles_read", ++n);

	    String json = getArticleDetailCache().get(articleId);

        if(json != null)
        	return (ArticleDetail)Utils.deSerialize(json);
		else
        	return null;
    }

    private void hideActionbarForSplashVisibility() {
        // The bar stays hidden until set_actionbar calls show() on its rebuilt custom view.
        getSupportActionBar().hide();
    }

    /**
     * Main initialisation, run from onCreate or from the forced-update failure branch. It sets the
     * layout with a spinner, builds the first action bar, starts auto-login and push, handles a
     * deep link, replays the cached page config and may show the welcome slider.
     */
    private void extended_init() {
        String app_name = getString(R.string.app_name);
        // The flag is true only when the remote "portrait_mode_is_available" bool is set and the
        // app is VOL.AT; otherwise the dashboard_new preference is reset to false on every start.
        boolean debugger = getRemoteBool("portrait_mode_is_available") && app_name.equals("VOL.AT");
        if (!debugger){
            SharedPreferencesCache.putBoolean(this, "dashboard_new", false);
        }

        // The layout is set again and the spinner holder shown; replacePlaceHolderWithPager later
        // puts the pager into this same holder.
        setContentView(R.layout.activity_main);
        GifImageView spinner = (GifImageView)findViewById(R.id.spinner);
        spinner.setGifImageResource(R.drawable.loading_spinner);
        RelativeLayout spinner_holder = (RelativeLayout) findViewById(R.id.spinner_holder);
        spinner_holder.setVisibility(View.VISIBLE);

        // Navigation type 0 is the variant with the weather strip and no back button.
        set_actionbar(0, null);


        // Must exist before any list event is parsed, since both list branches of the event
        // observer pass it to JsonParser.
        dashboardArticleIds = new DashboardArticleIds(this);


        // auto-login to user-account
        User.autologin(this);

        // init pushwoosh-service
        PushWoosh.init(this);

        Resources res = getResources();
        show_nav_titles = res.getBoolean(R.bool.show_nav_titles);
        uppercase_navtitles = res.getBoolean(R.bool.uppercase_navtitles);

        // get deeplink, if it was received via push-notification
        String deeplink = checkDeeplinkFromIntent();

        // store it in var to start after init
        if (deeplink != null && deeplink.startsWith("services"))
            native_service_pushurl = deeplink;
        else if(deeplink != null) {
            // when not a service-link, we assume it's a news-link we get over here...
            openArticle(deeplink, result_design, null);
        }

        // start the timer to load realtime data
        enableRealtimeDataTimer(true);

        // to check for changes in the user-info
        lastGain_userLoggedIn = User.isUserLoggedin(this);

        // A null cache entry means the pager waits for the network response instead.
        JSONObject json = getJsonCache().getJsonObject(getString(R.string.pageconfig));
        // Cached page config is delivered through the same path as a network response, with tag
        // 26, so the pager can be built before fresh data arrives.
        if (json != null)
            jsonReceived(json, ApiCommunicator.APPCONFIG, false);

        // check if App is loaded the first time -> show warning-pages
		boolean isFirstOpen = SharedPreferencesCache.getBoolean(this, "first_open_check", true);
		// Runs once: if an ArticleTemplate preference already exists, first_open is set false so
		// the slider is skipped. For a fresh install the template is null, first_open keeps its
		// default true, and the slider shows on each start until first_open is stored as false.
		if (isFirstOpen){
			String templateType = SharedPreferencesCache.getString(this, "ArticleTemplate", null);
			if (templateType != null)
				SharedPreferencesCache.putBoolean(this,"first_open", false);
			SharedPreferencesCache.putBoolean(this,"first_open_check", false);
		}
		if (SharedPreferencesCache.getBoolean(this, "first_open", true))
			showPrivacyDialog();
    }

    private void showPrivacyDialog() {

		// Launches the welcome slider with an empty extras bundle.
		Intent intent = new Intent(this, ActivityWelcomeSlider.class);
		// additional Params for Activity
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		startActivity(intent);

    }

    /**
     * Reorders the first four entries to the old order 1, 0, 2, 3, so the list must hold at least
     * four entries, and any entries past the fourth are dropped. Example: [A, B, C, D, E] becomes
     * [B, A, C, D]. The matching menu entries are then swapped too.
     */
    private void radiofm1_no_api_hack(ArrayList<PagerItemConfig> cube_array){
        // This is all about changing the order of the pager-elements
        PagerItemConfig element1 = cube_array.get(1);
        PagerItemConfig element2 = cube_array.get(0);
        PagerItemConfig element3 = cube_array.get(2);
        PagerItemConfig element4 = cube_array.get(3);
        cube_array.clear();
        cube_array.add(0, element1);
        cube_array.add(1, element2);
        cube_array.add(2, element3);
        cube_array.add(3, element4);

        // now swap two entries in the menu-config, so the correct link get's opened...
        getAppConfig().getMenuConfig().swap_entries();

    }

    /**
     * The spinner is made invisible rather than removed, and the inflated cube_pager root is cast
     * to CubePager, so that layout's root must be one.
     */
    private void replacePlaceHolderWithPager() {
        // remove spinner
        RelativeLayout spinner_holder = (RelativeLayout) findViewById(R.id.spinner_holder);

        GifImageView spinner = (GifImageView)spinner_holder.findViewById(R.id.spinner);
        spinner.setVisibility(View.INVISIBLE);

        // add cubepager
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.cube_pager, spinner_holder, false);
        spinner_holder.addView(v);
        mPager = (CubePager) v;
    }

    /**
     * Returns early when the config is missing or the fragments are already built, so repeated
     * config deliveries are harmless. Otherwise it builds one fragment per entry, installs the
     * adapter and page listener, shows the start page, builds the action bar and bottom bar, and
     * handles a pending service deep link after 100 ms.
     */
    public void init_data_received(ArrayList<PagerItemConfig> cube_array) {
        if (getAppConfig() == null || getAppConfig().getCubePageConfig() == null || fragmentList != null && fragmentList.size() > 0)
            return;
        if (getString(R.string.app_name).equals("Radio FM1")) {
            radiofm1_no_api_hack(getAppConfig().getCubePageConfig());
        }
        int nr_cubes = cube_array.size();
        fragmentList = new ArrayList<>();
        for (int i = 0; i < nr_cubes; i++) {
            int pager_page_type = create_fragment(i, fragmentList, cube_array);
            // Only page 0's return value is kept, as the reference for first_fragment_loaded.
            if (i == 0)
                first_fragment = pager_page_type;
        }
        replacePlaceHolderWithPager();
        mAdapter = new VerySimplePagerAdapter(getSupportFragmentManager(), fragmentList);
        mPager.setAdapter(mAdapter);
        // Each page selection is tracked at once; the track flag makes the page be tracked once
        // more when scrolling settles to idle.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            int pos = 0;
            boolean track = false;

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                pos = position;
                track = true;
                // Raw pager indexes are mapped to configuration indexes, since the adapter may be
                // endless.
                position = mAdapter.getRealPosition(position);
                if(bottomBar != null) {
                    bottomBar.graphicSelectBottomBar(position);
                }
                viewChanged(position);
                RMFragment f = (RMFragment) mAdapter.getItem(position);
                f.onFragmentFocused();
                f.track(null);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Only the first idle state after a selection tracks; the flag is then cleared, so
                // later idle states do not repeat it.
                if(state == ViewPager.SCROLL_STATE_IDLE && track) {
                    RMFragment crnt = (RMFragment) mAdapter.getItem(mAdapter.getRealPosition(pos));
                    crnt.track(null);
                    track = false;
                }
            }
        });

        // set viewpager to start-position
        mPager.setCurrentItem(mAdapter.getStartIndex(),false);

        // Created before initBottomBar, which attaches it to the menu zone; it starts at page 0
        // with design 0.
        menu_click_listener = new MenuClicklistener(pager_position, 0);

        weatherTopArray = getAppConfig().getWeatherTopConfig();
        Log.d("wArr", weatherTopArray.toString());
        set_actionbar(0, null);

        // Init bottom bar
		BottomBarConfig bbc = getAppConfig().getBottomBarConfig();
		bottomBarTextConfig = bbc.getTextConfigArray();
		bottomBarIconConfig = bbc.getIconConfigArray();
		initBottomBar(bottomBarTextConfig,bottomBarIconConfig);

        // start a little delayed
        Handler handler = new Handler();
        // Runs on the main looper after 100 ms, once the pager and bars set up above are in place.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                check_native_service_pushurl();
            }
        }, 100);
    }

    /**
     * Adds the fragment for config entry i and returns 0 for "news", 2 for "radio" and 1 for any
     * other name. "social" always becomes a social CategoryFragment and "wetter" a
     * WebviewFragment. A "listview" becomes a CategoryFragment when its URL is on the API base,
     * else a WebviewFragment. Any other combination adds no fragment, so fragmentList can end up
     * shorter than cube_array.
     */
    public int create_fragment(int i, ArrayList<RMFragment> fragmentList, ArrayList<PagerItemConfig> cube_array) {
        // create the appropriate fragment per viewtype
        int rc = 0;
        Log.d("CubeConfigurator",cube_array.toString());
        String view_type = cube_array.get(i).getType();
        String pagename = cube_array.get(i).getName();
        String pageurl = cube_array.get(i).getDataUrl();
        boolean ConfiguratorSetting = SharedPreferencesCache.getBoolean(this, "devApiActive", false);
        // The API base is versioned according to the devApiActive developer toggle, the same way
        // as elsewhere in this class.
        boolean from_api = pageurl.startsWith(Utils.get_versioned_url(this, getString(R.string.url_api_base),ConfiguratorSetting));
        boolean has_searchfield = has_searchfield(i);
        RMFragment.Page pageType = null;

		if(pagename.equals("news")) {
			pageType = RMFragment.Page.Dashboard;
		} else if(pagename.equals("radio")) {
            rc = 2;
			pageType = RMFragment.Page.Radio;
		} else if(pagename.equals("social")) {
            rc = 1;
			pageType = RMFragment.Page.Social;
		} else if(pagename.equals("gemeinde")) {
            rc = 1;
			pageType = RMFragment.Page.Hyperlocal;
		} else {
            rc = 1;
		}

        // get our additional stored pageConfig
        JSONObject pageConfig = null;
        // The entry's extra config is passed to the fragment as a JSON string, or null when there
        // is none.
        PagerItemConfig temp_cubePageConfig = getAppConfig().getCubePageConfig(i);
        if(temp_cubePageConfig != null) {
            pageConfig = temp_cubePageConfig.getConfig();
        }
        String pageConfigStr = null;
        if(pageConfig != null)
            pageConfigStr = pageConfig.toString();

        if (  pagename.equals("social") ){
            fragmentList.add(CategoryFragment.newInstance(pageurl, i, 0, RMFragment.Page.Social,  pageConfigStr, has_searchfield, pagename) );
        }
        else if (pagename.equals("wetter")) {
            fragmentList.add(WebviewFragment.newInstance(pageurl, i, pageConfigStr, has_searchfield));
        } else if (view_type.equals("listview") && from_api) {
            fragmentList.add(CategoryFragment.newInstance(pageurl, i, 0, pageType, pageConfigStr, has_searchfield, pagename) );
        } else if (view_type.equals("listview") && !from_api) {
            fragmentList.add(WebviewFragment.newInstance(pageurl, i, pageConfigStr, has_searchfield));
        }

        return rc;
    }

    // checks, if the menu-config for that position of the pager, has a searchfield...
    private boolean has_searchfield(int pos) {
        ArrayList<MenuItem> cubemenu = getAppConfig().getMenuConfig().getCubeMenu(pos);
        if(cubemenu.isEmpty())
            return false;
        return cubemenu.get(0).type.equals("searchfield");
    }

    public void check_native_service_pushurl() {
        if (native_service_pushurl != null) {
            // Cleared before navigating, so a later call cannot open the same link twice.
            String _url = native_service_pushurl;
            native_service_pushurl = null;
            navigateTo(_url, null, null, 0);
        }
    }

    /**
     * Runs at most once: the first matching call focuses the page at the real position of raw
     * index 0 and clears the flag.
     */
    public void first_fragment_loaded(int position) {
        if (first_fragment_load && position == first_fragment) {
            first_fragment_load = false;
            position = mAdapter.getRealPosition(0);
            RMFragment current_fragment = (RMFragment) mAdapter.getItem(position);
            current_fragment.onFragmentFocused();
        }
    }

    @Override
    public void navigateTo(String url, String viewtype, String title, int design) {
        navigateTo(url, viewtype, title, design, this, 0);
    }

    /**
     * Looks up the page by articletitle and takes the subpage after the last '#' in pagetitle.
     * Example: "sport#fussball" gives "fussball", "sport#" gives an empty subpage that is ignored,
     * and no '#' gives none. A subpage is opened once that fragment gets focus; the pager is then
     * moved to the page.
     */
    public void navigate_to_cubepage(String pagetitle, String articletitle) {
        int view_position = getAppConfig().findCubePage(articletitle);

        int realPosition = mAdapter.getRealPosition(view_position);
        if (realPosition != -1) {

            // now get the subpage-link to navigate to
            int pos_of_hashtag = pagetitle.lastIndexOf("#");
            String subpage = null;
            if (pos_of_hashtag != -1)
                subpage = pagetitle.substring(pos_of_hashtag+1);

            // navigate to subpage
            if(subpage != null && !subpage.equals("")) {
                RMFragment rmf = ((RMFragment) mAdapter.getItem(realPosition));
                rmf.setNavigateTosubpageWhenFocused(subpage);
            }
            showCubePos(view_position);
        }
    }

    /**
     * Returns the configured title of the page at the current real position, or null when no
     * config exists for it.
     */
    public String get_current_title() {
        int position = get_cube_pos();
        PagerItemConfig temp_cubePageConfig = getAppConfig().getCubePageConfig(position);
        if(temp_cubePageConfig != null) {
            return temp_cubePageConfig.getTitle();
        }

        return null;
    }

    // returns the page-position from the configuration of the not looped cube-view
    public int get_cube_pos() {
        if(mPager != null  && mAdapter != null) {
            int position = mPager.getCurrentItem();
            return mAdapter.getRealPosition(position);
        }
        return -1;
    }

    /**
     * For an endless adapter it moves one page at a time over the signed distance, without
     * animation. Example: a distance of -2 makes two setCurrentItem calls, each one page back. A
     * non-endless adapter jumps directly. Does nothing before the pager exists.
     */
    public void showCubePos(int pos) {
        int dist;
        if(mAdapter != null) {
            if (mAdapter.isEndless()) {
                int cpos = mPager.getCurrentItem();
                dist = mAdapter.calculateDistanceToPage(pos, cpos);
                for (int i = 0; i < Math.abs(dist); i++)
                    mPager.setCurrentItem(mPager.getCurrentItem() + (dist < 0 ? -1 : 1), false);
            } else {
                mPager.setCurrentItem(pos, false);
            }
        }
    }

    /**
     * Always targets page 0 and needs mAdapter to be non-null.
     */
    public void scrollToTop() {
        mAdapter.scrollToTop(0);
    }

    @Override
    public void onBackPressed() {
        if(mPager == null || mAdapter == null) {
            super.onBackPressed();
            return;
        }

        int position = mPager.getCurrentItem();
        int real_pos = mAdapter.getRealPosition(position);
        RMFragment current_fragment = (RMFragment)mAdapter.getItem(real_pos);
        if (!current_fragment.onBackPressed()) {
            if (real_pos != 0) {
                showCubePos(pager_position);
                bottomBar.graphicSelectBottomBar(0);
            } else {
                moveTaskToBack(true);
            }
        }
    }

    private int lastCoinCount = 0;

    private boolean dashboardNew = false;

    /**
     * Waits for ten counted reads. Example: 9 returns at once, while 12 resets the counter to 0
     * and asks Play for the review flow. The counter is reset before the request, so a failed
     * request still waits another ten reads.
     */
    public void showNewReview(){
    	int n = SharedPreferencesCache.getInt(this,"articles_read", 0);
		if (n < 10)
			return;

		SharedPreferencesCache.putInt(this,"articles_read", 0);

		ReviewManager manager = ReviewManagerFactory.create(this);
		Task<ReviewInfo> request = manager.requestReviewFlow();
		request.addOnCompleteListener(task -> {
			if (task.isSuccessful()) {
				// We got the ReviewInfo object
				ReviewInfo reviewInfo = task.getResult();
				Task<Void> flow = manager.launchReviewFlow(CubeActivity.this, reviewInfo);
				flow.addOnCompleteListener(task2 -> {
					// The flow has finished. The API does not indicate whether the user
					// reviewed or not, or even whether the review dialog was shown. Thus, no
					// matter the result, we continue our app flow.
				});
			}
		});
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        if (youTubePlayer != null)
            youTubePlayer.play();
        if (brightcoveVideoView != null)
            brightcoveVideoView.getEventEmitter().emit(EventType.PLAY);

        // restore the correct view when dashboard-setting changes
        boolean newDashboard = dashboardNew;
        dashboardNew = SharedPreferencesCache.getBoolean(this, "dashboard_new", false);
        if (newDashboard != dashboardNew){
            fragmentList.get(0).reloadFragment(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

		// The key is "fallback_site", or "fallback_site_test" when the testRemoteConfig preference
		// is set. A non-empty URL starts an emergency web view in a fresh task, and the rest of
		// this method still runs.
		String fallbackSiteKey = "fallback_site".concat(SharedPreferencesCache.getBoolean(this, "testRemoteConfig", false) ? "_test" : "");
		String fallback_url = getRemoteString(fallbackSiteKey);

		if (fallback_url != null && !fallback_url.isEmpty()){
			Intent managerIntent = new Intent(this, ActivityWebViewSimplified.class);
			Bundle bundle = new Bundle();
			bundle.putString("urlToLoad", fallback_url);
			bundle.putInt("design", 0);
			bundle.putBoolean("emergency", true);
			managerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
					Intent.FLAG_ACTIVITY_NEW_TASK);
			managerIntent.putExtras(bundle);
			startActivity(managerIntent);
		}

        // check if the app was paused, for long enough to refresh the first dashboard-position...
        if (timePaused != 0) {
            // The window is 1000 * 60 * 8 = 480000 ms. Example: paused at t and resumed at t +
            // 500000 scrolls to the top, but only while dashboard_new is true and the adapter
            // exists.
            long tdiff = timePaused + (1000 * 60 * 8);
            long ctime = System.currentTimeMillis();
            if (tdiff < ctime) {
                if (SharedPreferencesCache.getBoolean(this, "dashboard_new", false) && mAdapter != null) {
                    scrollToTop();
                }
            }
        }


        User.autologin(this);

        ReviewDialogCheck.checkReviewPopup(this);

        // While a forced update runs, everything below is skipped.
        if(!forceUpdate) {

            // check for engagement-permissions
            if (getAppConfig().cfg().useEngagement()) {
                // customActionBarView must already have been inflated by set_actionbar.
                ViewGroup cab_container = customActionBarView.findViewById(R.id.ee_wrapper_nav_main);
                setupEngagementAnimation(cab_container);
            }

            // check, if engagement should be animated
            checkEngagementAnimation();

            enableRealtimeDataTimer(true);
            enableMenuButton(true);


            Log.d("CubeStatus", "OnResume7");
            if (hasDataChanged()) {
                if (mPager != null && mAdapter != null && fragmentList != null) {
                    int position = mPager.getCurrentItem();
                    int real_pos = mAdapter.getRealPosition(position);
                    // fragmentList is indexed by real position, which matches only while every
                    // config entry produced a fragment.
                    RMFragment current_fragment = fragmentList.get(real_pos);
                    current_fragment.dataChanged();
                }
            }
            if (mPager != null && mAdapter != null && fragmentList != null) {
                int position = mPager.getCurrentItem();
                int real_pos = mAdapter.getRealPosition(position);
                RMFragment current_fragment = fragmentList.get(real_pos);
                current_fragment.track(null);
            }

            // A non-webview choice with a tracking string opens a tracked category; any other
            // choice goes through navigateTo. Both branches clear their fields so the choice is
            // acted on once; result_locate is handled separately below.
            if (result_url != null && result_viewtype != null && !result_viewtype.equals("webview") && result_tracking_menu != null) {
                openTrackedCategory(result_url, result_design, result_tracking_menu);
                result_url = null;
                result_viewtype = null;
                result_view_title = null;
                result_design = 0;
                result_tracking_menu = null;
            } else if (result_url != null && result_viewtype != null) {
                navigateTo(result_url, result_viewtype, result_view_title, result_design);
                result_url = null;
                result_viewtype = null;
                result_view_title = null;
                result_design = 0;
            }

            // Flushes the cached location permission, resets the weather location and shows a load
            // indicator before requesting a fix. result_locate is cleared only in the callback, so
            // without a fix the next resume asks again.
            if (result_locate) {
                RMPermission.flush_location_permission_cache(this);
                getLocatonManager().change_weather_location(this, null, null);
                int position = mPager.getCurrentItem();
                int real_pos = mAdapter.getRealPosition(position);
                RMFragment current_fragment = fragmentList.get(real_pos);
                current_fragment.showLoadIndicator();
                requestLocation(new LocationResult() {
                    @Override
                    public void gotLocation(Location location) {
                        result_locate = false;
                        getLocatonManager().set_location(CubeActivity.this, location);

                        // The fix is stored, turned into cached hyperlocal service params with its
                        // township, and the township URL (with "%s" replaced by the township, then
                        // versioned) is reloaded into the same page index.
                        ServiceParams osp = UtilsService.getStandardServiceParams(getLocatonManager().get_lat_lon(), UtilsService.ServiceType.HYPERLOCAL);
                        osp.setTownship(getLocatonManager().get_service_township());
                        UtilsService.setServiceParamsCached(CubeActivity.this, osp);

                        String url = getString(R.string.url_township).replace("%s", getLocatonManager().get_service_township());
                        boolean ConfiguratorSetting = SharedPreferencesCache.getBoolean(CubeActivity.this, "devApiActive", false);

                        url = Utils.get_versioned_url(CubeActivity.this, url,ConfiguratorSetting);
                        fragmentList.get(real_pos).reloadFragment(url);
                    }
                });
            }
        }
    }

	@Override
    public void onPause() {
        super.onPause();
        if (brightcoveVideoView != null)
            brightcoveVideoView.getEventEmitter().emit(EventType.PAUSE);
        timePaused = System.currentTimeMillis();

        enableRealtimeDataTimer(false);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Only the flexible update path creates and registers this manager.
        if (appUpdateManager != null)
            appUpdateManager.unregisterListener(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent (Intent intent) {
        super.onNewIntent(intent);

        setIntent(intent);

        // check if latest intent was a push-message to open some settings-activity
        String deeplink = checkDeeplinkFromIntent();
        if (deeplink != null && deeplink.startsWith("services"))
            navigateTo(deeplink,null,null,0);
        else if(deeplink != null) {
            // when not a service-link, we assume it's a news-link we get over here...
            openArticle(deeplink, result_design, null);
        }
    }

    public void viewChanged(int n) {
        // The status bar colour follows the page at real index n.
        changeStatusbarColor(n);
    }

    public void set_actionbar(int navtype, String title) {
        // Defaults design to 0 and, through the next overload, the menu icon to -1.
        set_actionbar(navtype, title, 0);
    }

    public void set_actionbar(int navtype, String title, int design) {
        set_actionbar(navtype, title, design, -1);
    }
    /**
     * An empty title becomes null, titles are dropped when hidden by resource, and the rest are
     * uppercased if configured. Example: "Sport" with uppercasing gives "SPORT"; "" always gives
     * null.
     */
    private String processTitle(String title) {
        if (title != null && title.equals(""))
            title = null;

        if (!show_nav_titles)
            title = null;
        if (uppercase_navtitles && title != null)
            title = title.toUpperCase();

        return title;
    }

    private void switchAppTitle(TextView apptitle, String title) {
        if (title != null) {
            apptitle.setText(title);
            apptitle.setVisibility(View.VISIBLE);
        } else {
            apptitle.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the whole custom view on every call, so listeners and weather items are attached to
     * a fresh view each time. Every navtype inflates the same layout. Type 0 hides back and title
     * and shows the weather strip; any other type does the reverse.
     */
    public void set_actionbar(int navtype, String title, int design, int menuIconRes) {
	    actionBar = getSupportActionBar();
        Log.d("TopBarMain","Topbar");
        boolean ConfiguratorSetting = SharedPreferencesCache.getBoolean(this, "devApiActive", false);
        String menu_url = Utils.get_versioned_url(this, getString(R.string.bs_drawer_menu_url), ConfiguratorSetting);
        // Every action bar rebuild also requests the drawer menu JSON, with tag 26.
        getJson(menu_url, ApiCommunicator.APPCONFIG);
        weatherTopArray = getAppConfig().getWeatherTopConfig();

        // remove standard actionbar
        actionBar.setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);

        final LayoutInflater inflater = LayoutInflater.from(this);
        title = processTitle(title);
        switch(navtype) {
            case 0:
                customActionBarView = inflater.inflate(R.layout.bs_action_bar_default, null);
                customActionBarView.setElevation(0); // remove dropshadow for now
                break;
            case 1:
                customActionBarView = inflater.inflate(R.layout.bs_action_bar_default, null);
                customActionBarView.setElevation(0); // remove dropshadow for now
                break;
            default:
                customActionBarView = inflater.inflate(R.layout.bs_action_bar_default, null);
                customActionBarView.setElevation(0); // remove dropshadow for now
                break;
        }

        ImageButton navbarLogo = (ImageButton)customActionBarView.findViewById(R.id.navbar_logo);
        TextView appTitle = (TextView)customActionBarView.findViewById(R.id.navbar_menu_text);
        final ImageButton backBut = (ImageButton)customActionBarView.findViewById(R.id.navbar_menu_icon);
        Intent menuIntent = new Intent(this, ActivityMenu.class);
        HorizontalScrollView weatherBarHolder =(HorizontalScrollView)customActionBarView.findViewById(R.id.topWeatherBarHolder);

        LinearLayout topWeatherLinearHolder = (LinearLayout)customActionBarView.findViewById(R.id.topWeatherLinearHolder);
        if(navtype == 0){
            backBut.setVisibility(View.GONE);
			appTitle.setVisibility(View.GONE);
            weatherBarHolder.setVisibility(View.VISIBLE);
            LayoutInflater inflater2 = LayoutInflater.from(this);
            List<String> weatherDayNames = Arrays.asList("Heute", "Morgen", "Übermorgen");
            ArrayList<View> weatherViews = new ArrayList<View>(0);

            // Exactly three items are drawn, from the first three entries, with fixed day names
            // for today, tomorrow and the day after.
            if(weatherTopArray != null && weatherTopArray.size()>2){
                for(int i = 0; i < 3; i++){
                    View wIcon = inflater2.inflate(R.layout.bs_weather_top_bar_item, null);
                    TextView dayNameView = (TextView)wIcon.findViewById(R.id.weatherDayNameTopBarTextView);
                    TextView weatherValueView = (TextView)wIcon.findViewById(R.id.weatherValueTopBarTextView);
                    TextView weatherExtraTextView = (TextView)wIcon.findViewById(R.id.weatherExtraTextTopBarTextView);
                    ImageView weatherIconView = (ImageView)wIcon.findViewById(R.id.weatherIconTopBarImageView);
                    Drawable weatherIconImage = getWeatherIcon(weatherTopArray.get(i).getSymb());
                    weatherIconView.setImageDrawable(weatherIconImage);
                    dayNameView.setText(weatherDayNames.get(i));
                    weatherValueView.setText(weatherTopArray.get(i).getTemperature()+"°C");
                    weatherExtraTextView.setText(weatherTopArray.get(i).getShowText());
                    weatherViews.add(wIcon);
                }
                for(int j = 0; j < 3; j++){
                    topWeatherLinearHolder.addView(weatherViews.get(j));
                }
            }

        } else {
            backBut.setVisibility(View.VISIBLE);
            appTitle.setVisibility(View.VISIBLE);
            weatherBarHolder.setVisibility(View.GONE);
        }

        // The back icon and the title text both trigger the same back handling as the hardware
        // key.
        backBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
		appTitle.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
        if (navbarLogo != null) {
			String app_logo_url = getAppConfig().getAppLogoUrl();
            // Design 1 swaps in the alternative logo drawable; other designs keep the layout's
            // default.
            if(design == 1) {
                navbarLogo.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.navigationbar_logo_1, null));
            }


            // On page 0 a logo tap scrolls to the top; on any other page it returns to page 0.
            navbarLogo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mPager != null && mAdapter != null) {
                        int position = mPager.getCurrentItem();
                        if (mAdapter.getRealPosition(position) == 0) {
                            scrollToTop();
                        } else {
                            showCubePos(0);
                        }
                    }
                }
            });

            // A tap on the weather strip moves to page 1, but only from page 0.
            topWeatherLinearHolder.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.d("weatherClicked","clicked");
                    if (mPager != null && mAdapter != null) {
                        int position = mPager.getCurrentItem();
                        if (mAdapter.getRealPosition(position) == 0) {
                            showCubePos(1);
                        }
                    }
                }
            });

            // little console-access
            navbarLogo.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    UserObject uo = User.getUserData(CubeActivity.this);
                    if (uo != null) {
                        String userName = uo.name;

                        if (getAppConfig().getConsoleConfig().isUserAllowed(userName)) {
                            // show console
                            initConsole();
                        }
                    }
                    return false;
                }

            });
        }

        // Setting and showing the view here is what reveals the bar hidden in onCreate.
        actionBar.setCustomView(customActionBarView);
		Utils.removeActionbarMargin(customActionBarView);
        actionBar.show();
    }

    /**
     * A symbol in the known list loads the drawable named "bs_weather_icon_" plus the symbol; any
     * other symbol, including null, loads one fixed fallback drawable. Both are looked up by
     * resource name at runtime.
     */
    private Drawable getWeatherIcon(String weatherSymbol){
        List<String> knownWSymbols= Arrays.asList("1","2","3","5","6","7","8","16","17","18","19","20","21","28","29","30","31","32","33","40","41","43","44","45","52","54","55","56","90","101","102","103","107","119","155","190");
        if(knownWSymbols.contains(weatherSymbol)){
            int id = getResources().getIdentifier("bs_weather_icon_"+weatherSymbol, "drawable", getPackageName());
            return ResourcesCompat.getDrawable(getResources(), id, null);
        } else {
            int id = getResources().getIdentifier("bs_menu_fasnacht", "drawable", getPackageName());
            return ResourcesCompat.getDrawable(getResources(), id, null);
        }
    }

    /**
     * Starts the debug console with fixed log tags and the current boolean settings. The "-ra" and
     * "-rc" key suffixes are removed again in the listener. Setting changes are written back to
     * preferences; a required app restart wipes the JSON cache and restarts the process, while a
     * console restart reinitialises it.
     */
    private void initConsole() {
        // init logging engine + console
        Logger.getInstance().checkPermission(this);

        ArrayList<String> tags = new ArrayList<>();
        tags.add("Websocket");
        tags.add("Glide");
        tags.add("Tracking");
        tags.add("FirebaseAnalytics");

        // add all SharedPreferences vars to the settings for the console
        HashMap<String, Boolean> map = new HashMap<>();
        map.put("devApiActive-ra", SharedPreferencesCache.getBoolean(getApplicationContext(), "devApiActive", false));
        map.put("testRemoteConfig-rc", SharedPreferencesCache.getBoolean(getApplicationContext(), "testRemoteConfig", false));
        map.put("teeDevApiActive-ra", SharedPreferencesCache.getBoolean(getApplicationContext(), "teeDevApiActive", false));
        map.put("iapSandbox", SharedPreferencesCache.getBoolean(getApplicationContext(), "iapSandbox", false));
        map.put("iapDevApiActive-ra", SharedPreferencesCache.getBoolean(getApplicationContext(), "iapDevApiActive", false));
        map.put("forceRemoteConfig-rc", SharedPreferencesCache.getBoolean(getApplicationContext(), "forceRemoteConfig", false));
        setRemoteDefaultsSettings(map);

        // set callback for setting changes, done inside the console
        Logger.getInstance().setConsoleListener(new Logger.ConsoleListener() {
            @Override
            public void onSettingChanged(String key, boolean val) {
                // remove prefix from key, coming from logger, if there is one
                if (key.contains(":"))
                    key = key.substring(key.indexOf(":")+1);
                // remove suffix from key, also if there is one
                if (key.contains("-"))
                    key = key.substring(0, key.indexOf("-"));
                SharedPreferencesCache.putBoolean(getApplicationContext(), key, val, true);
            }

            @Override
            public void onAppRestartRequired() {
                // wipe json-cache, to force the app to load fresh data
                getJsonCache().wipeCache();
                Logger.getInstance().stopService();
                ProcessPhoenix.triggerRebirth(CubeActivity.this);
            }

            @Override
            public void onConsoleRestartRequired() {
                Logger.getInstance().stopService();
                initConsole();
            }
        });
        Logger.getInstance().startService(getApplicationContext(), tags, map);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // if we got a feedback from the menu-item and it is a news-page -> open it
        if(requestCode == REQUEST_MENU && resultCode == RESULT_OK) {
            String url = data.getStringExtra(getString(R.string.menu_item_url_tag));

            String view_type = data.getStringExtra(getString(R.string.menu_item_viewtype_tag));
            String view_title = data.getStringExtra(getString(R.string.menu_item_title_tag));
            String designExtra = data.getStringExtra(getString(R.string.menu_item_design_tag));
            String tracked = data.getStringExtra(getString(R.string.menu_item_viewtype_tracking));
            int design = designExtra!=null? Utils.getIntWithFallback(designExtra,0): 0;
            boolean locate = data.getBooleanExtra(getString(R.string.menu_item_locate_tag), false);

            result_url = url;
            result_viewtype = view_type;
            result_view_title = view_title;
            result_design = design;
            result_locate = locate;
            result_tracking_menu = tracked;
            if (tracked!=null)
                Log.d("thisIstracked",tracked);
        }
        if(requestCode == ActivityPopup.POPUP_REQUEST && resultCode == RESULT_OK){
            openExternalBrowser(data.getStringExtra("url"));
        }
        // This is called whenever the Update-Activity is closed.
        if (requestCode == REQUEST_UPDATE) {
            // A completed flow resets the flexible prompt counter; a failed or cancelled one
            // closes the activity only for a forced update.
            if (resultCode == RESULT_OK) {
                Log.d(TAG_UPDATE, "Update flow completed!");

                // Reset update dialog counter on successful update action
                SharedPreferencesCache.putInt(this, "update_dialog_counter", 0);

            } else {
                Log.d(TAG_UPDATE, "Update flow failed!");
                if (forceUpdate) {
                    Log.d(TAG_UPDATE, "Closing due to cancelled immediate update");
                    this.finish();
                }
            }
        }
    }

    /**
     * Disabled when the menu opens and re-enabled in onResume; a no-op unless both views are set,
     * with any exception only logged.
     */
    public void enableMenuButton(Boolean enable) {
        try {if(drawerBut != null && drawerBut_layout != null) {
            drawerBut.setEnabled(enable);
            drawerBut_layout.setEnabled(enable);
        }
        } catch(Exception e) {e.printStackTrace();}
    }

    /**
     * Opens the menu for a result, passing the page and design as extras. The menu button is
     * disabled first, so repeated taps cannot start the menu twice before onResume.
     */
    private class MenuClicklistener implements View.OnClickListener {
        private int page;
        private final int design;

        public MenuClicklistener(int pager_position, int design) {
            this.page = pager_position;
            this.design = design;
        }

        public void onClick(View v) {
            enableMenuButton(false);
            final Intent intent = new Intent(getApplicationContext(), ActivityMenu.class);
            intent.putExtra("cube_position", page);
            intent.putExtra("design", design);
            startActivityForResult(intent, REQUEST_MENU);
        }

        /**
         * Changes the page sent with later menu openings.
         */
        public void updatePage(int page) {
            this.page = page;
        }
    }

	/**
	 * Scans only while no chartbeat element is known; on a match the element is stored and the
	 * realtime timer started.
	 */
	public void getChartBeatElement(ArrayList<ListObject> aufmarr){
		if (chartBeat == null)
			for(int i = 0; i < aufmarr.size(); i++){
				// list type 19 is the chartbeat element
				if(aufmarr.get(i).getListType() == ListObject.List_Type_Chartbeat) {
					chartBeat = this.aufmarr.get(i);
					enableRealtimeDataTimer(true);
				}
			}
    }

    /**
	 * The handler used
 	 */
	private final Handler realtimeUpdateHandler = new Handler();

	/**
	 * Starting posts the first run after 1 s, but only when not already running and a chartbeat
	 * element exists. Stopping clears the flag and removes pending runs; the flag also stops a run
	 * already underway from rescheduling.
	 */
	private void enableRealtimeDataTimer(Boolean value) {
		if (value) {
			if (!realtimeDataUpdaterRunning && chartBeat != null) {
				realtimeUpdateHandler.postDelayed(realtimeUpdaterRunnable, 1000);
				realtimeDataUpdaterRunning = true;
			}
		} else {
			realtimeDataUpdaterRunning = false;
			realtimeUpdateHandler.removeCallbacks(realtimeUpdaterRunnable);
		}
	}

	/**
	 * Define the code block to be executed
 	 */
	private final Runnable realtimeUpdaterRunnable = new Runnable() {
		@Override
		public void run() {
			if (realtimeDataUpdaterRunning) {
				// execute the task, if conditions are met...
				performRealtimeDataUpdate();

				// Repeat every 12 seconds
				realtimeUpdateHandler.postDelayed(this, 12000);
			}
		}
	};

	/**
	 * A new task is created on every tick and run on the shared thread pool, so a tick does not
	 * wait for the previous task to finish.
	 */
	private void performRealtimeDataUpdate() {
        ChartBeatTask cbt = new ChartBeatTask(this, chartBeat);
        cbt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
	}

	// animate the engagement-coins
	public void checkEngagementAnimation() {
		if (animationScheduled) {
			animationScheduled = false;
            RelativeLayout appwrapper = (RelativeLayout)findViewById(R.id.appwrapper);
            EngagementAnimations.animateEngagementCoins(appwrapper,this);
		}
	}

	private void setupEngagementAnimation(ViewGroup cab_container) {
	}

    private Boolean lastGain_userLoggedIn = false;

    private Boolean updateDialogShown = false;
    private Boolean forceUpdate = false;
	private AppUpdateManager appUpdateManager;

	/**
	 * Runs the Play update logic at most once per instance, guarded by updateDialogShown. A forced
	 * update starts an immediate flow, or initialises the app when Play cannot run it. A flexible
	 * update is offered only when the prompt counter allows it, with this activity listening for
	 * install progress.
	 */
	private boolean checkUpdateAvailable(){

	    if( getAppConfig().getUpdateScreenConfig().updateAvailable(this) && !updateDialogShown){

	        Log.d(TAG_UPDATE, "Update available");
	        updateDialogShown = true;


	        if (getAppConfig().getUpdateScreenConfig().isForcedUpdate(this)){
				Log.d(TAG_UPDATE, "Type: IMMEDIATE");
	            forceUpdate = true;
				AppUpdateManager manager = AppUpdateManagerFactory.create(this);
				Task<AppUpdateInfo> appUpdateInfoTask = manager.getAppUpdateInfo();

				// Checks that the platform will allow the specified type of update.
				appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
					if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
						// For a flexible update, use AppUpdateType.FLEXIBLE
						&& appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
						Log.d(TAG_UPDATE, "Play Store-Check: OK");
						try {
							// Start an update.
							manager.startUpdateFlowForResult(
								// Pass the intent that is returned by 'getAppUpdateInfo()'.
								appUpdateInfo,
								// Or 'AppUpdateType.FLEXIBLE' for flexible updates.
								AppUpdateType.IMMEDIATE,
								// The current activity making the update request.
								this,
								// Include a request code to later monitor this update request.
								REQUEST_UPDATE);
						} catch (IntentSender.SendIntentException e) {
							e.printStackTrace();
							Log.d(TAG_UPDATE, "ERR: Initializing update window: " + e);
						}
					} else {
						// For a forced update that the Play Store cannot run, the skipped
						// initialisation is done here instead and the app runs as without one; if
						// the info task fails, no listener runs and initialisation never happens.
						forceUpdate = false;
						extended_init();
						Log.d(TAG_UPDATE, "Play Store-Check: BAD");
					}
				});


	        } else {
				Log.d(TAG_UPDATE, "Type: FLEXIBLE");
				boolean showUpdateDialog = checkShowUpdate();

				if(showUpdateDialog) {
					appUpdateManager = AppUpdateManagerFactory.create(this);
					appUpdateManager.registerListener(this);

					Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

					// Checks that the platform will allow the specified type of update.
					appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
						if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
							// For a flexible update, use AppUpdateType.FLEXIBLE
							&& appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
							Log.d(TAG_UPDATE, "Play Store-Check: OK");
							try {
								// Start an update.
								appUpdateManager.startUpdateFlowForResult(
									// Pass the intent that is returned by 'getAppUpdateInfo()'.
									appUpdateInfo,
									AppUpdateType.FLEXIBLE,
									// The current activity making the update request.
									this,
									// Include a request code to later monitor this update request.
									REQUEST_UPDATE);
							} catch (IntentSender.SendIntentException e) {
								e.printStackTrace();
								Log.d(TAG_UPDATE, "ERR: Initializing update window: " + e);
							}
						} else {
							Log.d(TAG_UPDATE, "Play Store-Check: BAD");
						}
					});
				}
			}
	    }

	    // The return value depends only on isForcedUpdate, not on whether a flow was started
	    // above.
	    return getAppConfig().getUpdateScreenConfig().isForcedUpdate(this);
    }

	/**
	 * Handles install state changes of a flexible update.
	 */
	@Override
	public void onStateUpdate(InstallState state) {
		if (state.installStatus() == InstallStatus.DOWNLOADED) {
			Log.d(TAG_UPDATE, "Update download successful, showing Snackbar.");
			// Invoke this method when a flexible update has finished downloading.
			popupSnackbarForCompleteUpdate();
		}

		if (state.installStatus() == InstallStatus.INSTALLED){
			Log.d(TAG_UPDATE, "Update installed.");
		}

		if (state.installStatus() == InstallStatus.FAILED){
			Log.d(TAG_UPDATE, "Update FAILED.");
		}
	}

	/**
	 * Displays the snackbar notification and call to action.
	 * Needed only for flexible app update
	 */
	private void popupSnackbarForCompleteUpdate() {
		Snackbar snackbar = Snackbar.make(findViewById(R.id.appwrapper),getResources().getString(R.string.update_ready),Snackbar.LENGTH_INDEFINITE);
				snackbar.setAction("Installieren",view -> {
					appUpdateManager.completeUpdate();
				});
		snackbar.setActionTextColor(getResources().getColor(R.color.black));

		// Tries to adjust the Snackbar background-color
		try {
			View sbView = snackbar.getView();
			sbView.setBackgroundColor(0xFFFFFF00);
		} catch (Exception e) {
			e.printStackTrace();
		}

		snackbar.show();
	}

	/**
	 * Cycles a stored counter so the dialog appears once per showedEvery checks. Example with 3:
	 * stored 0 shows and stores 1, then 1 and 2 only count up, then 3 is reset to 0 and shows
	 * again. A configured value of 0 resets every time, so the dialog shows on every check.
	 */
	public boolean checkShowUpdate(){
	    int showedEvery = getRemoteInt("update_flexible_prompt_every");
	    int dialogCount = SharedPreferencesCache.getInt(this, "update_dialog_counter", 0);

		Log.d(TAG_UPDATE, "Flexible Counter: shown " + dialogCount + " of " + showedEvery +" times.");

		if (dialogCount >= showedEvery) dialogCount = 0;

	    if(dialogCount == 0){
			SharedPreferencesCache.putInt(this, "update_dialog_counter", dialogCount + 1);
			Log.d(TAG_UPDATE, "Showing flexible update dialog");
			return true;
		} else {
			SharedPreferencesCache.putInt(this, "update_dialog_counter", dialogCount + 1);
			return false;
		}
    }

	/**
	 * Kept so onPostResume can resume playback.
	 */
	public void setYouTubePlayer(YouTubePlayer youTubePlayer) {
    	this.youTubePlayer = youTubePlayer;
	}

	/**
	 * Kept so onPostResume and onPause can send play and pause events.
	 */
	public void setBrightCovePlayer(BrightcoveVideoView brightcoveVideoPlayer) {
    	this.brightcoveVideoView = brightcoveVideoPlayer;
	}
}
