/*
 * Reads a JSON tracking config on a background thread and sends page-view hits to several
 * analytics services, each only when its key is present. doInBackground uses the nested "tracking"
 * object, or the config itself when it has no "tracking" key but has a top-level "chartbeat" key,
 * and hands each key to its own method for OEWA, GA/Firebase, Chartbeat, IVW and the digital-data
 * bus. The netmetrix request is made only in the nested case. GA and IVW follow opt-out flags read
 * from SharedPreferencesCache, which default to allowed, and the activity given at construction
 * supplies resources, preferences, the GA tracker and the Firebase context.
 */
package android.russmedia.com.newsportalapps_v3.asynctasks;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.russmedia.com.newsportalapps_v3.dataobjects.SharedPreferencesCache;
import android.russmedia.com.newsportalapps_v3.helper.DigitalDataMessageBus;
import android.russmedia.com.newsportalapps_v3.helper.JsonParser;
import android.util.Log;

import com.chartbeat.androidsdk.Tracker;
import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;

import de.infonline.lib.IOLSession;
import de.infonline.lib.IOLSessionType;
import de.infonline.lib.IOLViewEvent;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The String parameters passed to execute are ignored and the task produces no result, so all of
 * its work happens in doInBackground.
 */
public class TrackingTask extends AsyncTask<String, Void, Void> {

    /**
     * Preference key for the IVW opt-out flag, read with a default of true so that tracking stays
     * on until something stores false.
     */
    public static final String CACHE_KEY_IVW = "TRACKIVW";
    /**
     * Preference key for the GA/Firebase opt-out flag, also read with a default of true.
     */
    public static final String CACHE_KEY_GA = "TRACKGA";
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * The only type for which getConfigIfTrackingCallIsNotFromApi builds a config.
     */
    public static final int CONFIG_NETMETRIX = 0;
    /**
     * trackNetMetrix scans response headers with this name for the cookie.
     */
    static final String COOKIES_HEADER = "Set-Cookie";
    /**
     * Prefix that trackNetMetrix looks for in Set-Cookie values, and also the preference key under
     * which the matched cookie is stored.
     */
    static final String COOKIE_NAME = "i00";

    public static final Integer TYPE_IVW = 0;
    public static final Integer TYPE_GA = 1;

    /**
     * Passed to activity.getTracker to select the GA tracker.
     */
    public static enum TrackerName {
        APP_TRACKER,
    }
    /**
     * "-1" means the version has not been looked up yet, so trackGA(JSONObject) asks the
     * PackageManager at most once per task instance.
     */
    public String localAppVersion = "-1";

    JSONObject config;
    RMActivity activity;

    public TrackingTask(JSONObject config, RMActivity activity) {
        this.config = config;
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(String... params) {

        // With no config nothing is tracked and the task ends at once.
        if (config == null) {
            return null;
        }
        Log.d("trackingConfig", config.toString());
        if (config.has("tracking")) {
            try {
                if (config.has("tracking")) {
                    // An empty netmetrix URL resource turns off the netmetrix request.
                    String netMetrixUrl = activity.getString(R.string.tracking_netmetrix_url);
                    if (!netMetrixUrl.equals("")) {
                        trackNetMetrix(netMetrixUrl);
                    }

                    JSONObject tracking = config.getJSONObject("tracking");

                    if (tracking.has("oewa")) {
                        String oewa = tracking.getString("oewa");
                        trackOEWA(oewa);
                        Log.i("Tracking", "Tracked OEWA with value: " + oewa);
                    }
                    // If "ga4" holds an array it goes to the screen-view overload. If it holds an
                    // object, getJSONArray throws and the catch sends it to the Firebase event
                    // overload instead.
                    if (tracking.has("ga4") && activity != null) {
                        Log.d("gaDebug", "started");
                        try {
                            //track DS data
                            JSONArray ds = tracking.getJSONArray("ga4");
                            boolean isGATrackingAllowed = SharedPreferencesCache.getBoolean(activity, CACHE_KEY_GA,true);
                            Log.d("gaDebug", ds.toString());
                            trackGA(ds, isGATrackingAllowed, activity.getTracker(TrackerName.APP_TRACKER),activity);
                        } catch (JSONException e) {
                            //track category
                            trackGA(tracking.getJSONObject("ga4"), SharedPreferencesCache.getBoolean(activity, CACHE_KEY_GA,true), activity.getTracker(TrackerName.APP_TRACKER), activity);
                        }
                    }
                    // Chartbeat needs both "title" and "url". A missing one throws JSONException,
                    // and because the catch surrounds the whole block, the IVW and digitalData
                    // steps that follow are skipped too.
                    if (tracking.has("chartbeat")) {
                        JSONObject chartbeat = tracking.getJSONObject("chartbeat");

                        trackChartbeat(chartbeat.getString("title"), chartbeat.getString("url"), activity);
                    }
                    if (tracking.has("ivw")) {
                        boolean isIVWTrackingAllowed = SharedPreferencesCache.getBoolean(activity, CACHE_KEY_IVW,true);
                        trackIvw(tracking.getString("ivw"), isIVWTrackingAllowed);
                    }
                    if (tracking.has("digitalData")){

                        // The digitalData value is forwarded as a string, whether it is a JSON
                        // object or a plain value.
                        trackDigitalData(JsonParser.getString(tracking,"digitalData"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(config.has("chartbeat")){
            try {

                JSONObject tracking = config;
                Log.d("gaDebugCate", tracking.toString());
                activity.getString(R.string.tracking_netmetrix_url);

                if (tracking.has("oewa")) {
                    String oewa = tracking.getString("oewa");
                    trackOEWA(oewa);
                    Log.i("Tracking", "Tracked OEWA with value: " + oewa);
                }
                if (tracking.has("ga4") && activity != null) {
                    Log.d("gaDebugCalled4", "category");
                    try {
                        //track DS data
                        JSONArray ds = tracking.getJSONArray("ga4");

                        trackGA(ds, SharedPreferencesCache.getBoolean(activity, CACHE_KEY_GA,true), activity.getTracker(TrackerName.APP_TRACKER),activity);
                    } catch (JSONException e) {
                        //track category
                        trackGA(tracking.getJSONObject("ga4"), SharedPreferencesCache.getBoolean(activity, CACHE_KEY_GA,true), activity.getTracker(TrackerName.APP_TRACKER), activity);
                    }
                }
                if (tracking.has("chartbeat")) {
                    JSONObject chartbeat = tracking.getJSONObject("chartbeat");

                    trackChartbeat(chartbeat.getString("title"), chartbeat.getString("url"), activity);
                }
                if (tracking.has("ivw")) {
                    trackIvw(tracking.getString("ivw"), SharedPreferencesCache.getBoolean(activity, CACHE_KEY_IVW,true));
                }
                if (tracking.has("digitalData")) {
                    trackDigitalData(JsonParser.getString(tracking, "digitalData"));
                }
            }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Always returns null whichever branch ran, since the task has no result to
                // deliver.
                return null;
            }

    /**
     * Logs an Appeared view event with the tag on the OEWA session. Unlike trackIvw it takes no
     * opt-out flag, so callers decide whether to call it.
     */
    public static void trackOEWA(String tag) {
        IOLViewEvent event = new IOLViewEvent(IOLViewEvent.IOLViewEventType.Appeared, tag, null);
        IOLSession.getSessionForType(IOLSessionType.OEWA).logEvent(event);
    }


    /**
     * Logs the same kind of Appeared event on the SZM session, but only when isEnabled is true.
     */
    public void trackIvw(String tag, boolean isEnabled) {

        if (isEnabled) {
            IOLViewEvent event = new IOLViewEvent(IOLViewEvent.IOLViewEventType.Appeared, tag, null);
            IOLSession.getSessionForType(IOLSessionType.SZM).logEvent(event);
        }
    }

    public void trackDigitalData(String dataLayer){

        // Posts the raw data-layer string on the message bus with an empty event name.
        DigitalDataMessageBus.trackEvent("", dataLayer);
    }

    /**
     * Sets up the Chartbeat tracker on every call, using the ID and host from resources and the
     * application context, and then records one view. Nothing happens if title or url is null.
     */
    public void trackChartbeat(String title, String url, Context c) {
        if (title != null && url != null) {
            Log.d("chartbeatStart", "yes");
            Tracker.setupTracker(c.getString(R.string.chartbeat_id), c.getString(R.string.chartbeat_host), c.getApplicationContext());

            Tracker.trackView(c.getApplicationContext(), url, title);
        }
    }

    private void trackNetMetrix(String url) {
        URL urlObject = null;
        HttpURLConnection urlConnection = null;
        String cookieValue = null;
        // Appending the current time in milliseconds gives each request a different URL, so no
        // cache answers it.
        url += "?d=" + System.currentTimeMillis();

        try {
            urlObject = new URL(url);
            urlConnection = (HttpURLConnection) urlObject.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Redirect responses are not followed, so their own Set-Cookie headers can be read.
        urlConnection.setInstanceFollowRedirects(false);
        urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; U; Android-phone)");

        // A cookie stored by an earlier run is sent back as the Cookie header. Only when none is
        // stored are the response headers searched for a new one.
        cookieValue = SharedPreferencesCache.getString(activity, COOKIE_NAME, null);

        if (cookieValue != null) {
            urlConnection.setRequestProperty("Cookie", cookieValue);
        } else {
            // no stored cookie yet: take it from the response's Set-Cookie headers
            Map<String, List<String>> headerFields = urlConnection.getHeaderFields();

            if (headerFields != null) {
                List<String> cookiesHeader = headerFields.get(COOKIES_HEADER);

                if (cookiesHeader != null) {
                    for (String cookie : cookiesHeader) {
                        if (cookie.startsWith(COOKIE_NAME)) {
                            // Keeps only the name=value pair before the first semicolon, so
                            // "i00=abc; path=/" is stored as "i00=abc". If several headers match,
                            // the last one wins.
                            cookieValue = cookie.split(";")[0];
                            SharedPreferencesCache.putString(activity, COOKIE_NAME, cookieValue);
                        }
                    }
                }
            }
        }


        try {

            urlConnection.connect();

            // success is 200
            int responseCode = urlConnection.getResponseCode();
            // The status code is only logged, so a non-200 reply changes nothing and the stored
            // cookie is kept.
            if (responseCode == 200) {
                Log.i("Request Status", "This is success response status from server: " + responseCode);
            } else {
                Log.i("Request Status", "This is failure response status from server: " + responseCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even after an exception, so the connection is always released.
            urlConnection.disconnect();
        }
    }

    /**
     * Sends classic GA screen views. An array with four or more entries counts as one record, and
     * its element 3 becomes the screen name. A shorter array is read as a list of records.
     */
    private void trackGA(JSONArray ds, boolean isGATrackingAllowed, final com.google.android.gms.analytics.Tracker t, final Context c) {

        if (isGATrackingAllowed) {
            try {
                //an array with at least four entries is tracked directly, otherwise only article entries are tracked
                if (ds.length() >= 4) {
                    Object tag = ds.get(3);
                    t.setScreenName(tag.toString());
                    t.send(new HitBuilders.ScreenViewBuilder()
                            .setCustomDimension(14, Boolean.toString(SharedPreferencesCache.getBoolean(c, "dashboard_new", false)))
                            .build());
                    Log.i("GA Tracked1", tag.toString());
                } else {
                    for (int i = 0; i < ds.length(); i++) {
                        JSONArray ds_item = (JSONArray) ds.get(i);
                        // Only records whose element 2 is "Article" are sent. For example,
                        // [["a","b","Article","4711"]] yields the screen "/news/4711", and records
                        // of other types are skipped without a hit.
                        if (ds_item.get(2).toString().equals("Article")) {
                            String id = ds_item.get(3).toString();
                            // set Screenname
                            t.setScreenName("/news/" + id);
                            t.send(new HitBuilders.ScreenViewBuilder()
                                    .setCustomDimension(14, Boolean.toString(SharedPreferencesCache.getBoolean(c, "dashboard_new", false)))
                                    .build());
                            Log.i("GA Tracked2", "/news/" + id);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Turns a {"key": ..., "params": {...}} object into one Firebase event named by "key", with
     * every param converted to a string. For example,
     * {"key":"page_view","params":{"section":"sport"}} logs page_view with section=sport,
     * app_type=native_android and app_version set to the versionCode.
     */
    private void trackGA(JSONObject tag, boolean isGATrackingAllowed, final com.google.android.gms.analytics.Tracker t, final Context c) {
        if(localAppVersion.equals("-1")) {
            localAppVersion = getAppVersionLocal(c);
        }

        if (isGATrackingAllowed) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity.getBaseContext());
            // An object without "params" logs no event at all.
            if(tag.has("params")){
                try {
                    JSONObject params = tag.getJSONObject("params");
                    Iterator<String> iter = params.keys();
                    JSONArray valuesNew = new JSONArray();
                    ArrayList<String> keysNew = new ArrayList<>();
                    ArrayList<String> valuesNew2 = new ArrayList<>();
                    Bundle bundle = new Bundle();

                    while(iter.hasNext()) {
                        String key = iter.next();
                        String value = params.get(key).toString();
                        keysNew.add(key);
                        valuesNew2.add(value);
                    }
                    // These two entries are added after the config params and are therefore put
                    // into the bundle last, so they override a param of the same name.
                    keysNew.add("app_type");
                    valuesNew2.add("native_android");
                    keysNew.add("app_version");
                    valuesNew2.add(localAppVersion);
                    Log.d("localAppVersion", localAppVersion);


                    for(int i=0; i<keysNew.size(); i++){
                        bundle.putString(keysNew.get(i), valuesNew2.get(i));
                    }


                    // A missing "key" throws before logEvent, and the catch drops the event.
                    mFirebaseAnalytics.logEvent(tag.getString("key").toString(), bundle);
                    Log.i("GA Tracked3", "DS");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }
    /**
     * Returns the installed versionCode as a decimal string, or "0" if the package cannot be
     * found.
     */
    private String getAppVersionLocal(Context c) {
        try {
            PackageInfo pInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);

            return String.valueOf(pInfo.versionCode);


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return String.valueOf(0);
        }

    }
    private void trackGA(String tag, boolean isGATrackingAllowed, final com.google.android.gms.analytics.Tracker t, final RMActivity c) {

    }

    /**
     * Sends a GA event hit through the activity's app tracker. It does not check the GA opt-out
     * flag, so callers must check it themselves.
     */
    public static void trackGAEvent(String category, String action, String label, RMActivity activity) {
        // gets the tracker from the app
        com.google.android.gms.analytics.Tracker mTracker = activity.getTracker(TrackerName.APP_TRACKER);
        // sets the category, action and label
        mTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }

    public static JSONObject getConfigIfTrackingCallIsNotFromApi(int type) {
        if (type == CONFIG_NETMETRIX) {
            // Replacing the placeholder produces {"meta":{"tracking":{"netmetrix":{}}}}. Any other
            // type returns null.
            return JsonParser.JSONObject("{\"meta\":{\"tracking\":{%}}}".replace("%", "\"netmetrix\":{}"));
        } else {
            return null;
        }
    }


}
