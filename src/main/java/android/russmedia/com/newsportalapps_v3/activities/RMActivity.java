/*
 * Base activity that the app's screens extend. It loads and caches the app configuration, requests
 * JSON through a lazily built Volley queue, routes urls to the matching screen, and wraps Firebase
 * Analytics, Remote Config and Google Analytics trackers. On creation, fetchAppConfig takes the
 * config from the JSON cache or requests it. The network reply travels from getJson into
 * jsonReceived, which rebuilds appConfig, sets up tracking and advertising and, for the cube
 * screen, hands over the cube page config. Subclasses supply getTag, which selects the
 * cube-specific branches, along with apiResponseReceived and the four-argument navigateTo. Shared
 * state sits in lazily created fields and in shared-preferences keys such as dataChanged and
 * forceRemoteConfig.
 */
package android.russmedia.com.newsportalapps_v3.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.asynctasks.GetGoogleAdIdTask;
import android.russmedia.com.newsportalapps_v3.asynctasks.TrackingTask;
import android.russmedia.com.newsportalapps_v3.caching.AdCache;
import android.russmedia.com.newsportalapps_v3.caching.JsonCache;
import android.russmedia.com.newsportalapps_v3.dataobjects.ActivityMessage;
import android.russmedia.com.newsportalapps_v3.dataobjects.Advertisement;
import android.russmedia.com.newsportalapps_v3.dataobjects.AppConfig;
import android.russmedia.com.newsportalapps_v3.dataobjects.ApplinkResult;
import android.russmedia.com.newsportalapps_v3.dataobjects.ArticleDetail;
import android.russmedia.com.newsportalapps_v3.dataobjects.EmailData;
import android.russmedia.com.newsportalapps_v3.dataobjects.ServiceParams;
import android.russmedia.com.newsportalapps_v3.dataobjects.SharedPreferencesCache;
import android.russmedia.com.newsportalapps_v3.dataobjects.TrackingSetup;
import android.russmedia.com.newsportalapps_v3.dataobjects.User;
import android.russmedia.com.newsportalapps_v3.fragments.RMFragment;
import android.russmedia.com.newsportalapps_v3.helper.JsonParser;
import android.russmedia.com.newsportalapps_v3.helper.RMLocationManager;
import android.russmedia.com.newsportalapps_v3.helper.RMPermission;
import android.russmedia.com.newsportalapps_v3.helper.Utils;
import android.russmedia.com.newsportalapps_v3.intelligence.ApiCommunicator;
import android.russmedia.com.newsportalapps_v3.misc.LocationResult;
import android.russmedia.com.newsportalapps_v3.models.EventModel;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import at.lorlerex.radiofm1.views.ListActivity;

import ch.apgsga.apgconnect.APGSDKManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.jakewharton.processphoenix.ProcessPhoenix;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/***
 * The RMActivity acts as a base activity for the specific sections of the app.
 * It initializes / holds most of the app configuration. But more importantly
 * it holds most of the app state and the app's functionality.
 * It also provides api communication functionality for the application.
 */
public abstract class RMActivity extends AppCompatActivity {

    /**
     * Created by the first getJson call and stopped in onDestroy; it stays null when the activity
     * never made a request.
     */
    private RequestQueue queue;
    /**
     * Set by showProgressDialog and reset to null by hideProgressDialog, so the null check there
     * tells whether a dialog is still open.
     */
    private ProgressDialog progressDialog;
    /**
     * Assigned in onCreate; every Firebase log method below uses it, so they rely on onCreate
     * having run.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Built once by initRemoteConfig; each remote read path that uses it calls initRemoteConfig
     * first.
     */
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private String TAG;
    private AdCache adCache;
    /**
     * Current parsed configuration. jsonReceived replaces it for the APPCONFIG tag,
     * getNewAppConfig rebuilds it, and getAppConfig fills it lazily from the cache.
     */
    private AppConfig appConfig;
    private RMLocationManager locationManager;
    /**
     * Action values for the six-argument navigateTo; only NAVIGATION_TYPE_VIEWCLIENT turns on the
     * tel: and mailto: handling there.
     */
    public static final int NAVIGATION_TYPE_UNKNOWN = 0;
    public static final int NAVIGATION_TYPE_VIEWCLIENT = 1;
    /**
     * Id set through setGoogleAdId; getGoogleAdId returns it ahead of the shared-preferences copy.
     */
    private String googleAdId;
    private Advertisement advertisement;
    /**
     * Filled lazily from the launching intent by getActivityMessage.
     */
    private ActivityMessage activityMessage;
    /**
     * Design value that checkDeeplinkFromIntent and on_view_click pass on when they navigate.
     */
    private int design;
    /**
     * Created on demand by getJsonCache; holds the persisted app config and the "weatherdata"
     * entry cleared after permission results.
     */
    private JsonCache jsonCache;
    /**
     * Handles a response from the api; implemented by the concrete activity.
     * @param response response text.
     * @param tag tag.
     *
     */
    public abstract void apiResponseReceived(String response, int tag);

    /**
     * Log tag shared by all of the Firebase analytics helpers below.
     */
    public static final String TAG_FirebaseAnalyticsLog = "FirebaseAnalytics";

    /**
     * Navigation implemented by the concrete activity.
     * @param url url to navigate to.
     * @param type view type.
     * @param tracking tracking.
     * @param design int.
     *
     */
    public abstract void navigateTo(String url, String type, String tracking, int design);

    /**
     * Calls this abstract method in the activityitself. It is used to give a tag which is used for tracking in a switch operation.
     * @return informative String.
     *
     */
    public abstract String getTag();

    /**
     * Trackers keyed by name, filled on demand by getTracker while it holds the instance lock.
     */
    private HashMap<TrackingTask.TrackerName, Tracker> mTrackers = new HashMap<>();
    /**
     * Remote Config defaults, filled once by initRemoteConfig. getRemoteDefaults_length reads it
     * without initializing, so it reports 0 until something has called initRemoteConfig.
     */
    HashMap<String, Object> remote_defaults = new HashMap<>();

    /**
     * Action bar types; set_actionbar itself only tells 22 apart from every other value.
     */
    public static final int ACTION_BAR_HOME = 0;
    public static final int ACTION_BAR_BACK = 1;
    public static final int ACTION_BAR_NONE = 2;

    /**
     * Resolves the id in three steps: the in-memory field, then the "googleAdId"
     * shared-preferences entry, and otherwise it starts GetGoogleAdIdTask on the thread pool. In
     * that last case it returns the fixed zeroed id string at once without waiting for the task,
     * so a caller on a fresh install gets that string first.
     */
    public String getGoogleAdId() {
        if (googleAdId != null) {
            return googleAdId;
        }
        String gaId = SharedPreferencesCache.getString(this, "googleAdId", null);
        if (gaId != null) {
            return gaId;
        } else {
            try {
                // A RuntimeException while starting the task, such as the executor refusing it, is
                // swallowed, so the caller still receives the fallback string.
                new GetGoogleAdIdTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (RuntimeException e) {
                // ignored, the zero id is returned below
            }
        }
        return "00000000-0000-0000-0000-000000000000";
    }

    /**
     * Subscribes to the EventModel scoped to this activity through ViewModelProviders, so any
     * fragment posting to the same model reaches this observer. Because the activity is the
     * lifecycle owner, events are delivered only while it is active. Only event type 2 is handled:
     * its data is parsed as JSON and passed to track_view. Every other type is ignored.
     */
    public void initObservers() {
        EventModel eventModel = ViewModelProviders.of(this).get(EventModel.class);
        eventModel.getRequest().observe(this, eventData -> {
            int eventType = eventData.getEventType();
            JSONObject eventJsonData = JsonParser.JSONObject(eventData.getEventData());
            switch (eventType) {
                case 2:
                    Log.d("EventDataRM", eventType + " " + eventJsonData.toString());
                    track_view(eventJsonData);
                    break;

                default:
                    break;
            }
        });
    }

    public void setGoogleAdId(String id) {
        googleAdId = id;
    }

    public Advertisement getAdvertisement() {
        return advertisement;
    }

    public void setAdvertisement(Advertisement a) {
        this.advertisement = a;
    }

    /**
     * Lazily creates the single location manager that requestLocation and isPositionEnabled share.
     */
    public RMLocationManager getLocatonManager() {
        if (locationManager == null) {
            locationManager = new RMLocationManager(this);
        }
        return locationManager;
    }

    /**
     * Returns the held config. Otherwise it builds one from the cached JSON, which is null when
     * nothing has been cached yet, and AppConfig receives that null.
     */
    public AppConfig getAppConfig() {
        if (appConfig != null) {
            return appConfig;
        }
        JSONObject appConfigJson = getAppconfigFromCache();
        appConfig = new AppConfig(this, appConfigJson);
        return appConfig;
    }

    /**
     * Unlike getAppConfig, this always rebuilds from the cache and replaces the field, so it picks
     * up JSON that jsonReceived has stored since the last build.
     */
    public AppConfig getNewAppConfig() {
        JSONObject appConfigJson = getAppconfigFromCache();
        appConfig = new AppConfig(this, appConfigJson);
        return appConfig;
    }

    public AdCache getAdCache() {
        if (adCache == null) {
            adCache = new AdCache();
        }
        return adCache;
    }

    public JsonCache getJsonCache() {
        if (jsonCache == null) {
            jsonCache = new JsonCache(this);
        }
        return jsonCache;
    }

    /**
     * The dialog cannot be cancelled by the user, so every call must be paired with
     * hideProgressDialog. A null message leaves the dialog without text.
     */
    public void showProgressDialog(String message) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        if (message != null) {
            progressDialog.setMessage(message);
        }
        progressDialog.show();
    }

    /**
     * The null check lets this run safely when no dialog is open or when it is called twice in a
     * row.
     */
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Generic backneutton functionality.
     * @param v View.
     *
     */
    public void onNavBarBackClick(View v) {
        // Delegates to the system back handling, so the action bar text and icon behave like the
        // back key.
        onBackPressed();
    }

    /**
     * Passes this activity and the callback to the shared location manager; the permission handler
     * calls it with a null callback.
     */
    public void requestLocation(LocationResult callback) {
        getLocatonManager().getLocation(this, callback);
    }


    /**
     * Generic method to open a gallery. Depending on the app design a gallery is opened. gallerid or Json object can be provided.
     * @param galleryID gallery id.
     * @param getPageNr page number.
     * @param design design.
     * @param showAds whether ads are shown.
     *
     */
    public void openGalleryLink(String galleryID, int getPageNr, int design, boolean showAds) {
        // Opens the gallery by id under the "galleryid" extra. The JSON overload below sends the
        // whole gallery under "json" instead, and both pass the page number, design and ad flag.
        // FLAG_ACTIVITY_NEW_TASK starts the gallery as a new task.
        Intent galleryIntent = new Intent(this, ActivityGallery.class);
        Bundle bundle = new Bundle();
        bundle.putString("galleryid", galleryID);
        bundle.putInt("page_nr", getPageNr);
        bundle.putInt("design", design);
        bundle.putBoolean("showAds", showAds);
        galleryIntent.putExtras(bundle);
        galleryIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(galleryIntent);
    }

    public void openGalleryLink(JSONObject json, int getPageNr, int design, boolean showAds) {
        Intent galleryIntent = new Intent(this, ActivityGallery.class);
        Bundle bundle = new Bundle();
        // The gallery JSON is sent as text, so json must be non-null here.
        bundle.putString("json", json.toString());
        bundle.putInt("page_nr", getPageNr);
        bundle.putInt("design", design);
        bundle.putBoolean("showAds", showAds);
        galleryIntent.putExtras(bundle);
        galleryIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(galleryIntent);
    }

    /**
     * Artictle can be opened based on article and design.
     * @param articleId articleId.
     * @param design design.
     * @param articleDetail articleDetail.
     *
     */
    public void openArticle(String articleId, int design, ArticleDetail articleDetail) {
        // "id" and "design" are always set. When a detail object is given, it is serialized into a
        // string extra and its permalink becomes "urlToLoad"; otherwise the detail screen receives
        // only the id.
        Intent articleIntent = new Intent(this, ActivityArticleDetail.class);
        articleIntent.putExtra("id", articleId);
        articleIntent.putExtra("design", design);
        if (articleDetail != null) {
            String article = Utils.serialize(articleDetail);
            articleIntent.putExtra("articleDetail", article);
            articleIntent.putExtra("urlToLoad", articleDetail.getPermalink());
        }
        startActivity(articleIntent);
    }

    /**
     * Based on an url and design a InApp Browser is opened.
     * @param url url.
     * @param design design.
     * @param directExit directExit.
     *
     */
    public void openInappBrowser(String url, int design, boolean directExit) {
        // Unlike the gallery, the browser is started in the current task; directExit is passed
        // through unchanged for the browser screen.
        Intent webviewIntent = new Intent(this, ActivityWebViewSimplified.class);
        Bundle bundle = new Bundle();
        bundle.putString("urlToLoad", url);
        bundle.putInt("design", design);
        bundle.putBoolean("directExit", directExit);
        webviewIntent.putExtras(bundle);
        startActivity(webviewIntent);
    }

    /**
     * Opens a popup showing either an url or html markup.
     * @param url url to load.
     * @param html markup, used if no url is given.
     *
     */
    public void showPopup(String url, String html) {
        // A url takes precedence over html, and when both are null nothing opens. The popup is
        // started for a result under ActivityPopup.POPUP_REQUEST, so its answer arrives in
        // onActivityResult.
        Bundle b = new Bundle();
        if (url != null) {
            b.putString("urlToLoad", url);
        } else if (html != null) {
            b.putString("markup", html);
        } else return;
        Intent intent = new Intent(this, ActivityPopup.class);
        intent.putExtras(b);
        startActivityForResult(intent, ActivityPopup.POPUP_REQUEST);
    }

    /**
     * Based on an url an external browser is opened.
     * @param url url.
     *
     */
    public void openExternalBrowser(String url) {
        // First targets one fixed browser package. If that package is missing,
        // ActivityNotFoundException clears the package so any app handling ACTION_VIEW can open
        // the url. If that also fails, the stack trace is printed and nothing opens.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.android.chrome");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            intent.setPackage(null);
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Generic method for opening a category correct category will be opened on basis of categoryUrl.
     * @param categoryUrl categoryUrl.
     * @param design design.
     *
     */
    public void openCategory(String categoryUrl, int design) {
        // Opens the category list for the url. openTrackedCategory below does the same and adds a
        // "tracking" extra.
        Intent myIntent = new Intent(this, ActivityCategory.class);
        myIntent.putExtra("category_url", categoryUrl);
        myIntent.putExtra("design", design);
        this.startActivity(myIntent);
    }

    /**
     * Generic method for opening a category with tracking.
     * @param categoryUrl categoryUrl.
     * @param design design.
     * @param tracking tracking.
     *
     */
    public void openTrackedCategory(String categoryUrl, int design, String tracking) {
        Intent myIntent = new Intent(this, ActivityCategory.class);
        myIntent.putExtra("category_url", categoryUrl);
        myIntent.putExtra("design", design);
        myIntent.putExtra("tracking", tracking);
        this.startActivity(myIntent);
    }


    /**
     * This is a generic method for getting Json. It is called by other methods which pass a specific url.
     * @param url url.
     * @param tag tag.
     *
     */
    public void getJson(final String url, final int tag) {
        // The queue is built on first use with the ApiCommunicator cache size. Each response is
        // parsed as JSON, and only a non-null result reaches jsonReceived with writeToCache true,
        // so a body that does not parse is dropped without notice. Errors are only logged, and no
        // callback reaches the caller.
        if (queue == null) {
            queue = setUpQueue(ApiCommunicator.REQUESTQUEUECACHESIZEMB);
        }
        // Initialize a new StringRequest
        StringRequest stringRequest = new StringRequest(
                Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject json = JsonParser.JSONObject(response);
                        if (json != null) {
                            jsonReceived(json, tag, true);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("VolleyError", error.toString());
                    }
                }
        );
        // Sets a 10000 ms initial timeout and keeps Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        // Add StringRequest to the RequestQueue
        queue.add(stringRequest);
    }

    /**
     * Converts megabytes to bytes for the disk cache in the app cache directory, for example 10 MB
     * becomes 10 * 1024 * 1024 = 10485760 bytes, computed in int arithmetic. The queue is started
     * before it is returned, so added requests are sent right away.
     */
    private RequestQueue setUpQueue(int stackSizeMb) {
        DiskBasedCache cache = new DiskBasedCache(getCacheDir(), stackSizeMb * 1024 * 1024);
        BasicNetwork network = new BasicNetwork(new HurlStack());
        RequestQueue queue = new RequestQueue(cache, network);
        queue.start();
        return queue;
    }

    /**
     * This is a jsonReceieved method a generic json is received.
     * @param json json.
     * @param tag tag.
     * @param writeToCache whether the json is stored in the cache.
     *
     */
    public void jsonReceived(JSONObject json, int tag, boolean writeToCache) {
        // Only the APPCONFIG tag is handled; every other tag falls through with no effect. The
        // order is: optional cache write under the pageconfig key, new AppConfig, optional aymo
        // SDK setup, TrackingSetup, advertisement from the "config" object, and last the cube
        // handoff, which therefore sees the fully set-up config.
        switch (tag) {
            case ApiCommunicator.APPCONFIG:
                if (writeToCache) {
                    getJsonCache().putJsonObject(getString(R.string.pageconfig), json, 0);
                }
                this.appConfig = new AppConfig(this, json);
                Log.d("JsonReceived", "Appcfg");
                // getAppConfig returns the field assigned just above, so this check reads the
                // newly received config.
                if (getAppConfig().cfg().trackAymo()) {
                    APGSDKManager.setup(this.getString(R.string.aymo_token), getApplication());
                }
                TrackingSetup.init(this);
                JSONObject config = JsonParser.getJSONObject(json, "config");
                if (config != null) {
                    this.setAdvertisement(JsonParser.processAppConfig(this, config));
                }
                // The getTag string decides the cast, so a subclass returning "CubeActivity" must
                // actually be a CubeActivity or the cast throws.
                if ("CubeActivity".equals(getTag())) {
                    ((CubeActivity) this).init_data_received(appConfig.getCubePageConfig());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case RMPermission.LOCATION_REQUEST: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestLocation(null);
                } else {
                    requestLocation(null);
                }
                getJsonCache().removeObject("weatherdata");
                return;
            }
            case RMPermission.GPS_LOCATION_REQUEST: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestLocation(null);
                }
                getJsonCache().removeObject("weatherdata");
                return;
            }
        }
    }

    /**
     * This method passed in the title of the actionbar and the design and then determines the action methods to be executed in the ation bar.
     * In case weather should be shown design 22 will be used.
     * @param title title.
     * @param actionBarType actionBarType.
     *
     */
    public void set_actionbar(String title, int actionBarType) {
        // Returns without changes when there is no support action bar. Each call replaces the
        // display options with DISPLAY_SHOW_CUSTOM alone and inflates a fresh custom view. Type 22
        // hides the menu text and icon and shows the weather bar. Any other value shows the text
        // and icon, wires them to onNavBarBackClick and keeps the weather bar hidden.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        int requiredOptions = ActionBar.DISPLAY_SHOW_CUSTOM;
        actionBar.setDisplayOptions(requiredOptions);
        View decorView = LayoutInflater.from(this).inflate(R.layout.bs_action_bar_default, null);
        if (decorView != null) {
            Utils.removeActionbarMargin(decorView);
            TextView menuText = decorView.findViewById(R.id.navbar_menu_text);
            ImageView menuIcon = decorView.findViewById(R.id.navbar_menu_icon);
            HorizontalScrollView weatherBar = decorView.findViewById(R.id.topWeatherBarHolder);
            // The weather bar starts hidden and only the type 22 branch shows it again.
            weatherBar.setVisibility(View.GONE);
            switch (actionBarType) {
                case 22:
                    menuText.setVisibility(View.INVISIBLE);
                    menuIcon.setVisibility(View.INVISIBLE);
                    weatherBar.setVisibility(View.VISIBLE);
                    break;
                default:

                    menuText.setVisibility(View.VISIBLE);
                    menuIcon.setVisibility(View.VISIBLE);
                    weatherBar.setVisibility(View.GONE);
                    if ((menuText != null && menuIcon != null)) {
                        menuText.setOnClickListener(this::onNavBarBackClick);
                        menuIcon.setOnClickListener(this::onNavBarBackClick);
                    }
                    break;
            }
            // The inflated view is installed only after its children are configured, replacing any
            // earlier custom view.
            actionBar.setCustomView(decorView);
        }
    }

    /**
     * Checks the intent for an appLink and handles it accordingly. Depending on whether push or launcher is used the uri data differs.
     *
     */
    public String checkDeeplinkFromIntent() {
        // Returns a value only for article and service applinks, and the caller is expected to
        // open those. Every other case acts here and returns null. When the intent carries no
        // data, a "pushUrl" extra is sent to the subclass navigateTo as type "push" and is not
        // parsed as an applink. A login link opens the login screen only for users not logged in.
        // Verify and reset links pass their token as an extra, and any other type goes to
        // ApplinkResult's own handling.
        Intent intent = getIntent();
        if (intent != null) {
            Uri data = intent.getData();
            if (data == null) {
                data = getDataFromPush(intent);
                if (data != null) {
                    navigateTo(data.toString(), "push", null, design);
                    return null;
                }
            }
            if (data != null) {
                ApplinkResult applinkResult = new ApplinkResult(data, this, getString(R.string.url_base));
                if (applinkResult.getType() == ApplinkResult.TYPE_ARTICLE) {
                    return applinkResult.getData();
                }
                if (applinkResult.getType() == ApplinkResult.TYPE_SERVICE) {
                    return applinkResult.getData();
                }
                if (applinkResult.getType() == ApplinkResult.TYPE_LOGIN) {
                    if (!User.isUserLoggedin(this)) {
                        Intent loginIntent = new Intent(this, ActivityLogin.class);
                        // NEW_TASK combined with REORDER_TO_FRONT brings a running login screen
                        // forward instead of stacking another copy.
                        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(loginIntent);
                    }
                } else if (applinkResult.getType() == ApplinkResult.TYPE_VERIFY) {
                    Intent loginIntent = new Intent(this, ActivityLogin.class);
                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    loginIntent.putExtra("verifyToken", applinkResult.getData());
                    startActivity(loginIntent);
                } else if (applinkResult.getType() == ApplinkResult.TYPE_RESET) {
                    Intent userIntent = new Intent(this, ActivityUser.class);
                    userIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    userIntent.putExtra("resetToken", applinkResult.getData());
                    startActivity(userIntent);
                } else {
                    applinkResult.handleApplinkresult(this);
                }
            }
        }
        return null;
    }

    /**
     * hasExtra runs first, so getExtras() is non-null when "pushUrl" is read.
     */
    private Uri getDataFromPush(Intent intent) {
        if (intent.hasExtra("pushUrl")) {
            String pushUrl = intent.getExtras().getString("pushUrl");
            return Uri.parse(pushUrl);
        } else return null;
    }

    /**
     * Runs a TrackingTask on the thread pool with the event JSON, passing one empty-string
     * parameter.
     */
    public void track_view(JSONObject eventJsonData) {
        new TrackingTask(eventJsonData, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
    }

    /**
     * Generic Navigation method.
     * @param url url.
     * @param view_type view_type.
     * @param tracking tracking.
     * @param design design.
     * @param cubeActivity Cubeactivity.
     * @param action action.
     *
     */
    public void navigateTo(final String url, String view_type, final String tracking, final int design, CubeActivity cubeActivity, final int action) {
        // Phone and mail links are handled only for view-client navigation. Dialing or composing
        // an email ends the call before any view-type logic runs.
        if (action == NAVIGATION_TYPE_VIEWCLIENT) {
            if (url.startsWith("tel:")) {
                Utils.dialNumber(this, url);
                return;
            }
            if (url.startsWith("mailto:")) {
                EmailData emailData = Utils.getEmailData(url);
                Utils.applyApplicationEmailSendLogic(emailData, this);
                Utils.sendEmail(emailData, getString(R.string.common_text_email_send), this);
                return;
            }
        }
        // When no view type is given, it is inferred from the url's shape, in this order:
        // native-article prefix, "article/", "category/", http(s) scheme, then "services/". For
        // example, an https url containing "category/" becomes "listview", because the category
        // test comes before the scheme test.
        if (view_type == null) {
            if (url.startsWith(getString(R.string.url_native_article))) {
                String id = Utils.getAfterLastSlash(url);
                // This branch looks up the article detail on cubeActivity, so callers reaching it
                // pass a cube activity. view_type stays null, so all of the later blocks skip.
                openArticle(id, design, cubeActivity.getArticleDetail(id));
            } else if (url.contains("article/")) {
                view_type = "webview";
                if (cubeActivity != null) {
                    // Every path of this branch returns. A mapped article id opens the article;
                    // otherwise navigation ends with nothing opened.
                    String articleId = UtilsArticleDetailKt.GetArticleIDFromRegexMapping(url, cubeActivity);
                    if (articleId != null) {
                        openArticle(articleId, design, cubeActivity.getArticleDetail(articleId));
                        return;
                    } else {
                        return;
                    }
                } else return;
            } else if (url.contains("category/")) view_type = "listview";
            else if (url.startsWith("http://") || url.startsWith("https://")) view_type = "webview";
            else if (url.contains("services/")) view_type = "nativeview";
        }
        if (cubeActivity != null) {
            // Universal handling of listviews and webviews that map to a cube page
            if (view_type != null && appConfig != null && (view_type.equals("listview") || view_type.equals("webview") || view_type.equals("nativeview"))) {
                int posi = appConfig.findCubePage(url);
                if (posi != -1) {
                    cubeActivity.showCubePos(posi);
                    return;
                }
            }
            // An api url reloads the current fragment in place when it is a hyperlocal or weather
            // page, after the chosen township is stored in the cached service parameters. Any
            // other page opens the url as a category. Either ends the navigation.
            if (view_type != null && url.startsWith("https://api")) {
                if (cubeActivity.mPager != null && cubeActivity.mAdapter != null && cubeActivity.fragmentList != null) {

                    // The pager position is translated by the adapter's getRealPosition before
                    // fragmentList is indexed, because the two numbering schemes are kept separate
                    // here.
                    int real_cube_pos = cubeActivity.mPager.getCurrentItem();
                    int cube_pos = cubeActivity.mAdapter.getRealPosition(real_cube_pos);
                    RMFragment frag = cubeActivity.fragmentList.get(cube_pos);
                    RMFragment.Page page = frag.getPageType();
                    if (page == RMFragment.Page.Hyperlocal) {
                        // The "township" query parameter is stored as cached hyperlocal service
                        // parameters before the fragment reloads, so the reload sees the new
                        // township.
                        String townid = Utils.getUrlParam(url, "township");
                        UtilsService.setServiceParamsCached(this, new ServiceParams(UtilsService.ServiceType.HYPERLOCAL,
                                townid, null, true, false));
                        View view = new View(this);
                        view.setId(R.id.hyperlocal_change);
                        frag.reloadFragment(url);
                    } else if (page == RMFragment.Page.Weather) {
                        String townid = Utils.getUrlParam(url, "township");
                        UtilsService.setServiceParamsCached(this, new ServiceParams(UtilsService.ServiceType.WEATHER, townid, null, true, false));
                        frag.reloadFragment(url);
                    } else {
                        openCategory(url, design);
                    }
                    return;
                }
            }
            // For "cube" the url is the tab index in decimal, for example "3" shows cube position
            // 3. A non-numeric url throws NumberFormatException. There is no return, but the later
            // blocks do not match "cube".
            if (view_type != null && view_type.equals("cube")) {
                int new_cube_tab = Integer.parseInt(url);
                cubeActivity.showCubePos(new_cube_tab);
            }
            if (view_type != null && view_type.equals("push")) {
                // A weather push arriving before any cube page config exists is parked in
                // native_service_pushurl for the cube activity to use later. Otherwise it
                // navigates to the weather cube page now.
                if (url.startsWith("/services/weather")) {
                    if (getAppConfig().getCubePageConfig() == null) {
                        cubeActivity.native_service_pushurl = "services/weather";
                    } else {
                        cubeActivity.navigate_to_cubepage(url, "services/weather");
                    }
                } else {
                    if (url.startsWith("http")) {
                        openInappBrowser(url, design, false);
                    } else {
                        ApplinkResult applinkResult = new ApplinkResult(Uri.parse(url), this, getAppConfig().getBaseUrl());
                        applinkResult.handleApplinkresult(this);
                    }
                }
            }
        }

        // In-domain urls first try the regex article mapping against this activity, and article
        // detail is passed only when a cube activity is available. When no article id is found,
        // and for every out-of-domain url, the applink handler is used if it can handle the link;
        // otherwise the in-app browser opens.
        if (view_type != null && view_type.equals("webview")) {
            if (getAppConfig().urlIsWIthinDomain(url)) {
                String articleId = UtilsArticleDetailKt.GetArticleIDFromRegexMapping(url, this);
                if (articleId != null) {
                    openArticle(articleId, design, cubeActivity != null ? cubeActivity.getArticleDetail(articleId) : null);
                } else {
                    ApplinkResult applinkResult = new ApplinkResult(Uri.parse(url), this, getAppConfig().getBaseUrl());
                    if (applinkResult.canHandleApplink()) {
                        applinkResult.handleApplinkresult(this);
                    } else {
                        openInappBrowser(url, design, false);
                    }
                }
            } else {
                ApplinkResult applinkResult = new ApplinkResult(Uri.parse(url), this, getAppConfig().getBaseUrl());
                if (applinkResult.canHandleApplink()) {
                    applinkResult.handleApplinkresult(this);
                } else {
                    openInappBrowser(url, design, false);
                }
            }
        }
        // Native screens are chosen by exact url match, apart from the "services/login" prefix.
        // Login acts as a toggle: a logged-in user is logged out, and anyone else sees the login
        // screen. The three service urls lose their "services/" prefix to give the ServiceType,
        // for example "services/verkehr" becomes fromUrl("verkehr"). Any unmatched url does
        // nothing.
        if (view_type != null && (view_type.equals("nativeview") || view_type.equals("listview"))) {
            if (url.equals("services/leserreporter")) {
                Intent leserreporterIntent = new Intent(this, ActivityLeserreporter.class);
                startActivity(leserreporterIntent);
            } else if (url.equals("services/settings")) {
                Intent settingsIntent = new Intent(this, ActivitySettings.class);
                startActivity(settingsIntent);
            } else if (url.equals("services/notdienste") || url.equals("services/spritpreise") || url.equals("services/verkehr")) {
                Intent serviceIntent = new Intent(this, ActivityService.class);
                serviceIntent.putExtra("serviceType", UtilsService.ServiceType.fromUrl(url.replace("services/", "")));
                startActivity(serviceIntent);
            } else if (url.equals("services/girls")) {
                Intent girlsIntent = new Intent(this, ActivityGirls.class);
                startActivity(girlsIntent);
            } else if (url.startsWith("services/login")) {
                if (User.isUserLoggedin(this)) {
                    User.logout(this);
                } else {
                    Intent loginIntent = new Intent(this, ActivityLogin.class);
                    startActivity(loginIntent);
                }
            } else if (url.equals("services/charts")) {
                Intent chartsIntent = new Intent(this, ListActivity.class);
                startActivity(chartsIntent);
            }
        }

    }

    public void flushAdCache() {
        // Goes through getAdCache, so the cache is created first if it did not exist yet.
        getAdCache().flush();
    }

    /**
     * Navigates to the url stored in the view's tag as "url:...".
     * @param view view.
     *
     */
    public void on_view_click(View view) {
        // The view tag must be a String or the cast throws, and a null tag is ignored. Every
        // "url:" occurrence is removed, so a tag "url:services/settings" becomes
        // "services/settings" and goes to the four-argument navigateTo with no view type.
        String tag = (String) view.getTag();
        if (tag == null) return;
        if (tag.contains("url:")) {
            String url = tag.replace("url:", "");
            navigateTo(url, null, null, design);
        }
    }

    /**
     * Sets the status bar color configured for the given cube page.
     * @param cubePos int.
     *
     */
    public void changeStatusbarColor(int cubePos) {
        // Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets
        // setStatusBarColor take effect. A missing cube page or a missing "statusbarColor" entry
        // leaves the color unchanged. Color.parseColor accepts forms such as "#RRGGBB" and throws
        // IllegalArgumentException on text it cannot parse. The appConfig field is read directly,
        // so the config must already be loaded.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        JSONObject config = appConfig.getCubePageConfig(cubePos) != null ? appConfig.getCubePageConfig(cubePos).getConfig() : null;
        String colorHex = JsonParser.getString(config, "statusbarColor");
        if (colorHex != null) {
            window.setStatusBarColor(Color.parseColor(colorHex));
        }
    }

    /**
     * Checks whether the gps-position is enabled or not.
     * @return boolean true if gps-position is enabled or false if gps-position is disabled.
     *
     */
    public boolean isPositionEnabled() {
        // Reports whether the location manager currently holds a lat/lon pair.
        if (getLocatonManager().get_lat_lon() == null) {
            return false;
        } else return true;
    }

    /**
     * Sets that the data has been changed.
     *
     */
    public void setDataChanged() {
        // Sets a persistent flag; hasDataChanged reads it back and clears it.
        SharedPreferencesCache.putBoolean(this, "dataChanged", true);
    }

    /**
     * Returns if the data has been changed since last fetching of data.
     * @return boolean - returns true if data has changed and false if not
     *
     */
    public boolean hasDataChanged() {
        // Read-and-clear: after setDataChanged, exactly one call returns true, and later calls
        // return false until the flag is set again.
        boolean flag = SharedPreferencesCache.getBoolean(this, "dataChanged", false);
        SharedPreferencesCache.putBoolean(this, "dataChanged", false);
        return flag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When restored state carries a "pid" that differs from the current process, the whole
        // process is restarted through ProcessPhoenix, and setup stops before anything else runs.
        // On a normal start, the analytics instance is fetched first, then fetchAppConfig
        // guarantees appConfig is non-null for the aymo check at the end.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            int pid = savedInstanceState.getInt("pid", -1);
            if (pid != -1 && pid != android.os.Process.myPid()) {
                ProcessPhoenix.triggerRebirth(this);
                return;
            }
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        fetchAppConfig();
        initObservers();
        TrackingSetup.init(this);
        if (getAppConfig().cfg().trackAymo()) {
            APGSDKManager.setup(this.getString(R.string.aymo_token), getApplication());
        }
    }

    /**
     * The null check on the field makes setup run once per activity. Developer mode is off, and
     * the defaults mix resource values with literal ones. The same map is kept in remote_defaults
     * so that setRemoteDefaultsSettings can list its keys.
     */
    public void initRemoteConfig() {
        if (mFirebaseRemoteConfig == null) {
            Log.i("FA_Remote_Fetch: ", "Initializing remote config");
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setDeveloperModeEnabled(false)
                    .build();
            mFirebaseRemoteConfig.setConfigSettings(configSettings);

            remote_defaults.put("vol_android_emergency_url", "");

            remote_defaults.put("override_menu_colors", getResources().getBoolean(R.bool.override_colors));
            remote_defaults.put("widget_girls_enabled", getResources().getBoolean(R.bool.widget_girls_enabled));
            remote_defaults.put("inapp_review_dialog", getResources().getBoolean(R.bool.inapp_review_dialog));
            remote_defaults.put("update_flexible_prompt_every", getResources().getInteger(R.integer.show_update_screen_every));
            remote_defaults.put("show_review_popup_later", 21);

            remote_defaults.put("vplus_offer_identifier", "at.volnews.v_plus_monthly_regular");
            remote_defaults.put("vplus_screen_initial", 2);
            remote_defaults.put("vplus_screen_frequency", 25);
            remote_defaults.put("vplus_screen_enabled", false);
            remote_defaults.put("fallback_site", "");
            remote_defaults.put("fallback_site_test", "");
            remote_defaults.put("portrait_mode_is_available", true);
            remote_defaults.put("navigationbar_display_aniversary_logo", false);
            remote_defaults.put("external_paywall_android_enabled", false);
            remote_defaults.put("navigationbar_tee_button_background_color_hex", "#FFFFFF");
            remote_defaults.put("show_review_popup", getResources().getBoolean(R.bool.show_review_popup));
            remote_defaults.put("article_forum_enabled_for_anonymous_users", getResources().getBoolean(R.bool.article_forum_enabled_for_anonymous_users));

            mFirebaseRemoteConfig.setDefaults(remote_defaults);
        }
    }

    /**
     * Initializes first, so the returned map always holds the defaults.
     */
    public HashMap<String, Object> getRemote_defaults() {
        initRemoteConfig();
        return remote_defaults;
    }

    public int getRemoteDefaults_length() {
        return remote_defaults.size();
    }

    /**
     * Acts only while the "forceRemoteConfig" preference is true. Each default whose text contains
     * "true" or "false" gets an entry "rc:<key>-ra" in the caller's map, holding that key's stored
     * preference, which defaults to false. For example, "vplus_screen_enabled" yields
     * "rc:vplus_screen_enabled-ra", while the integer default "vplus_screen_frequency" (25) is
     * skipped. The parsed default is only logged.
     */
    public void setRemoteDefaultsSettings(HashMap<String, Boolean> remote_settings) {
        if (SharedPreferencesCache.getBoolean(getApplicationContext(), "forceRemoteConfig", false)) {
            for (Map.Entry<String, Object> entry : getRemote_defaults().entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                // Only boolean values
                if (value.toString().contains("true") || value.toString().contains("false")) {
                    Boolean bool = Boolean.valueOf(value.toString());
                    boolean RCadmin = SharedPreferencesCache.getBoolean(getApplicationContext(), key, false);
                    remote_settings.put("rc:" + key + "-ra", RCadmin);
                    Log.i("FA_Debug_create", "Key: " + key + " with bool: " + bool);
                }
            }
        }
    }

    /**
     * While the debug override preference is set, the answer comes from the shared preference of
     * the same key, default false, and Remote Config is not touched. Otherwise the app named
     * "VOL.AT" starts an asynchronous fetch with a 7200-second cache expiry and activates it on
     * success. The return reads the currently active value, so a fetch started here only affects
     * later calls.
     */
    public Boolean getRemoteBool(String remoteConfigKey) {
        Log.i("FA_Remote_Fetch: ", "getRemoteBool fetching key: " + remoteConfigKey);
        if (SharedPreferencesCache.getBoolean(getApplicationContext(), "forceRemoteConfig", false)) {
            Log.i("FA_Remote_Fetch: ", "Remote Config OVERRIDE by Debug Console");
            return SharedPreferencesCache.getBoolean(getApplicationContext(), remoteConfigKey, false);
        } else {
            String appName = getString(R.string.app_name);
            // Always initialize first
            initRemoteConfig();
            if (appName.equals("VOL.AT")) {
                mFirebaseRemoteConfig.fetch(7200)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                if (task.isSuccessful()) {
                                    mFirebaseRemoteConfig.activateFetched();
                                    Log.i("FA_Remote_Fetch: ", "getRemoteBool Fetch successful: " + mFirebaseRemoteConfig.getString(remoteConfigKey));
                                }
                            }
                        });
            }
        }
        return mFirebaseRemoteConfig.getBoolean(remoteConfigKey);
    }

    /**
     * Unlike getRemoteBool, there is no debug override here. The fetch works the same way and only
     * affects later calls. The active string is parsed by Integer.valueOf, which throws
     * NumberFormatException for text that is not an integer.
     */
    public Integer getRemoteInt(String remoteConfigKey) {
        Log.i("FA_Remote_Fetch: ", "getRemoteInt fetching key: " + remoteConfigKey);
        String appName = getString(R.string.app_name);
        // Always initialize first
        initRemoteConfig();
        if (appName.equals("VOL.AT")) {
            mFirebaseRemoteConfig.fetch(7200)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if (task.isSuccessful()) {
                                mFirebaseRemoteConfig.activateFetched();
                                Log.i("FA_Remote_Fetch: ", "getRemoteInt Fetch successfull");
                                Log.i("FA_Remote_Fetch: ", "Fetched: " + mFirebaseRemoteConfig.getString(remoteConfigKey));
                            }
                        }
                    });
        }
        if (mFirebaseRemoteConfig.getString(remoteConfigKey) != null) {
            return Integer.valueOf(mFirebaseRemoteConfig.getString(remoteConfigKey));
        } else return null;
    }

    /**
     * Follows the same init and fetch sequence as getRemoteInt and returns the active string value
     * unparsed.
     */
    public String getRemoteString(String remoteConfigKey) {
        Log.i("FA_Remote_Fetch: ", "getRemoteString fetching key: " + remoteConfigKey);
        String appName = getString(R.string.app_name);
        // Always initialize first
        initRemoteConfig();
        if (appName.equals("VOL.AT")) {
            mFirebaseRemoteConfig.fetch(7200)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if (task.isSuccessful()) {
                                mFirebaseRemoteConfig.activateFetched();
                                Log.i("FA_Remote_Fetch: ", "getRemoteString Fetch successfull");
                                Log.i("FA_Remote_Fetch: ", "Fetched: " + mFirebaseRemoteConfig.getString(remoteConfigKey));
                            }
                        }
                    });
        }
        if (mFirebaseRemoteConfig.getString(remoteConfigKey) != null) {
            return mFirebaseRemoteConfig.getString(remoteConfigKey);
        } else return null;
    }


    /**
     * Log on click to engagement view. Tag: ENG_CLICK
     * `R.bool.use_fb_analytics` is a global switch for FA analytics data logging
     * @param engCont ViewGroup for setOnClickListerner
     * @param engSource string: tells where engagement was clicked from
     *
     */
    public void logEngagementViewClick(ViewGroup engCont, final String engSource) {
        // Installs a click listener only when the use_fb_analytics switch is on, replacing any
        // listener already on the container. The listener writes a local log line with the source
        // and sends no analytics event.
        if (getResources().getBoolean(R.bool.use_fb_analytics)) {
            engCont.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG_FirebaseAnalyticsLog, "EngagementClick logged:source:" + engSource);
                }
            });
        }
    }

    /**
     * Log successful Share event to Firebase Analytics
     * Trigger this function if a social share event finished successfully within the app.
     *
     * @param shareMethod is string with share type
     *
     */
    public void logFirebaseShareEvent(final String shareMethod) {
        // Logs the "share" event with the share method in the "method" parameter.
        if (getResources().getBoolean(R.bool.use_fb_analytics)) {
            // Log share event:
            Bundle logParams = new Bundle();
            logParams.putString("method", shareMethod);
            mFirebaseAnalytics.logEvent("share", logParams);
            Log.d(TAG_FirebaseAnalyticsLog, "ShareEvent logged:method:" + shareMethod);
        }
    }

    /**
     * Log custom Firebase event
     * @param FirebaseEventType name of the event
     * @param type value stored as "method" in the event data
     *
     */
    public void logCustomFirebaseEvent(String FirebaseEventType, final String type) {
        // Every custom-event overload is gated by use_fb_analytics. This one sends the value under
        // "method". The overloads below use a caller-named string or int parameter, or pass a
        // ready Bundle unchanged.
        if (getResources().getBoolean(R.bool.use_fb_analytics)) {
            // Log custom event:
            Bundle logParams = new Bundle();
            logParams.putString("method", type);
            mFirebaseAnalytics.logEvent(FirebaseEventType, logParams);
            Log.d(TAG_FirebaseAnalyticsLog, "CustomEvent logged:" + FirebaseEventType + ":" + type);
        }
    }
    public void logCustomFirebaseEvent(String FirebaseEventType, final String name, final String value) {
        if (getResources().getBoolean(R.bool.use_fb_analytics)) {
            // Log custom event:
            Bundle logParams = new Bundle();
            logParams.putString(name, value);
            mFirebaseAnalytics.logEvent(FirebaseEventType, logParams);
            Log.d(TAG_FirebaseAnalyticsLog, "CustomEvent logged:" + FirebaseEventType + ":" + name + ":" + value);
        }
    }
    public void logCustomFirebaseEvent(String FirebaseEventType, final String name, final int value) {
        if (getResources().getBoolean(R.bool.use_fb_analytics)) {
            // Log custom event:
            Bundle logParams = new Bundle();
            logParams.putInt(name, value);
            mFirebaseAnalytics.logEvent(FirebaseEventType, logParams);
            Log.d(TAG_FirebaseAnalyticsLog, "CustomEvent logged:" + FirebaseEventType + ":" + name + ":" + String.valueOf(value));
        }
    }
    /**
     * The bundle is sent as given, and its toString is used for the log line, so it must be
     * non-null.
     */
    public void logCustomFirebaseEvent(String FirebaseEventType, final Bundle bundle) {
        if (getResources().getBoolean(R.bool.use_fb_analytics)) {
            // Log custom event:
            mFirebaseAnalytics.logEvent(FirebaseEventType, bundle);
            Log.d(TAG_FirebaseAnalyticsLog, "CustomEvent logged:" + FirebaseEventType + ":" + bundle.toString());
        }
    }

    /**
     * Log successful Login event to Firebase Analytics
     * @param type login method
     *
     */
    public void logFirebaseLoginEvent(final String type) {
        // Logs the "login" event with the login method under "method".
        if (getResources().getBoolean(R.bool.use_fb_analytics)) {
            // Log login event:
            Bundle logParams = new Bundle();
            logParams.putString("method", type);
            mFirebaseAnalytics.logEvent("login", logParams);

            Log.d(TAG_FirebaseAnalyticsLog, "LoginEvent logged:method:" + type);
        }
    }

    /**
     * Log successful Register event to Firebase Analytics
     * @param type registration method
     *
     */
    public void logFirebaseRegisterEvent(final String type) {
        // Logs the "sign_up" event with the registration method under "method".
        if (getResources().getBoolean(R.bool.use_fb_analytics)) {
            // Log registration event:
            Bundle logParams = new Bundle();
            logParams.putString("method", type);
            mFirebaseAnalytics.logEvent("sign_up", logParams);
            Log.d(TAG_FirebaseAnalyticsLog, "RegisterEvent logged:method:" + type);
        }
    }

    /**
     * The drawer menu url is versioned through Utils, with the "devApiActive" preference choosing
     * the API. The cube screen builds an interim config from the cache, which may be null, and
     * always reloads from the network. Other screens replay cached JSON through jsonReceived with
     * writeToCache false, which avoids rewriting the same data, and go to the network only when
     * nothing is cached. An empty AppConfig covers the wait in that case.
     */
    private void fetchAppConfig() {
        String appConfigTag = getTag();
        String bsdrawermenuUrl = Utils.get_versioned_url(this, getString(R.string.bs_drawer_menu_url), SharedPreferencesCache.getBoolean(this, "devApiActive", false));
        if ("CubeActivity".equals(appConfigTag)) {
            // CubeActivity uses the cached appconfig first and always reloads it from the network
            JSONObject appConfigJson = getJsonCache().getJsonObject(getString(R.string.pageconfig));
            appConfig = new AppConfig(this, appConfigJson);
            getJson(bsdrawermenuUrl, ApiCommunicator.APPCONFIG);
        } else {
            JSONObject appConfigJson = getAppconfigFromCache();
            if (appConfigJson != null) {
                jsonReceived(appConfigJson, ApiCommunicator.APPCONFIG, false);
            } else {
                appConfig = new AppConfig(this, null);
                getJson(bsdrawermenuUrl, ApiCommunicator.APPCONFIG);
            }
        }
    }

    /**
     * Reads the config under the pageconfig string key, the same key jsonReceived writes to.
     */
    private JSONObject getAppconfigFromCache() {
        return getJsonCache().getJsonObject(getString(R.string.pageconfig));
    }

    /**
     * The message is serialized into a string and wrapped in a Bundle stored under
     * "ActivityMessage". getActivityMessage unwraps the same nesting. Call this before starting
     * the activity with the intent.
     */
    public void addActivityMessage(Intent intent, ActivityMessage.MESSAGE_TYPE messageType, String messageText) {
        ActivityMessage activityMessage = new ActivityMessage(messageType, messageText);
        String ao = Utils.serialize(activityMessage);
        Bundle b = new Bundle();
        b.putString("ActivityMessage", ao);
        intent.putExtra("ActivityMessage", b);
    }

    /**
     * Caches the first message it finds. When the intent has none, it returns null and checks
     * again on the next call.
     */
    public ActivityMessage getActivityMessage() {
        if (activityMessage == null) {
            Bundle b = getIntent().getBundleExtra("ActivityMessage");
            if (b != null) {
                String am = b.getString("ActivityMessage");
                activityMessage = (ActivityMessage) Utils.deSerialize(am);
            }
        }
        return activityMessage;
    }

    public void refreshConfig() {
        // Reruns the same cache-or-network choice as onCreate, so the cube screen always requests
        // a fresh config.
        this.fetchAppConfig();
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
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops the dispatcher threads started in setUpQueue, but only when a request ever created
        // the queue.
        if (queue != null)
            queue.stop();
        super.onDestroy();
    }

    /**
     * Synchronized so concurrent callers share one tracker per name. Only APP_TRACKER is ever
     * created, using the GA id from the config, so any other name returns null. The 3-second local
     * dispatch period is applied each time a missing tracker is requested.
     */
    synchronized public Tracker getTracker(TrackingTask.TrackerName trackerId) {

        if (!mTrackers.containsKey(trackerId)) {
            Tracker t;
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            analytics.setLocalDispatchPeriod(3);

            if (trackerId == TrackingTask.TrackerName.APP_TRACKER) {
                t = analytics.newTracker(getAppConfig().getTrackingGaId(this));
                mTrackers.put(trackerId, t);
            }

        }
        Log.d("trackerID", trackerId.toString());
        return mTrackers.get(trackerId);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * When nothing has focus, a throwaway View supplies the window token, so the hide call can
     * still be made.
     */
    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // check if no view has focus:
        View v = this.getCurrentFocus();
        if (v == null)
            v = new View(this);
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
