package android.russmedia.com.newsportalapps_v3.helper;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.russmedia.com.newsportalapps_v3.dataobjects.SharedPreferencesCache;
import android.russmedia.com.newsportalapps_v3.misc.LocationResult;
import android.util.Log;

import org.json.JSONObject;

/**
 * Gets the device location from Android's LocationManager and keeps the last one (as "lat,lon")
 * with its township in the shared preferences, so every activity's manager sees it.
 */
public class RMLocationManager {

    private static final String LAT_LON = "location_lat_lon";
    private static final String TOWNSHIP = "location_township";

    private LocationManager locationManager;
    private Context context;
    // the callback waiting for the location, also while the user answers the permission request
    private LocationResult pendingResult = null;
    // the township the server named for the last location handed on
    private String located_township = null;

    public RMLocationManager(RMActivity act) {
        // Only the application context is kept, so the getters below work without an activity.
        context = act.getApplicationContext();
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Without permission the user is asked, and RMActivity.onRequestPermissionsResult calls this
     * again with a null callback; the waiting callback then gets the location. With a null callback
     * and none waiting the location is stored through set_location.
     */
    public void getLocation(final RMActivity act, LocationResult callback) {
        // A null callback leaves an already waiting one in place; that is how the call after the
        // permission answer reaches it.
        if (callback != null) {
            pendingResult = callback;
        }
        if (!RMPermission.has_location_permission(act)) {
            // False means the user was asked already and no answer will come, so the waiting
            // callback is dropped without ever being called.
            if (!RMPermission.request_location_permissions(act)) {
                pendingResult = null;
            }
            // While the permission request is showing, the callback stays in pendingResult until
            // the answer calls getLocation again.
            return;
        }

        Location best = null;
        // Takes the newest cached fix among the enabled providers by time, however old it is.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        if (best != null) {
            deliver(act, best);
            return;
        }

        // No cached fix: one fresh update is requested, GPS before network.
        String provider = null;
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        }
        if (provider == null) {
            Log.d("RMLocationManager", "no location provider enabled");
            // The waiting callback stays in pendingResult and is not called here.
            return;
        }
        locationManager.requestSingleUpdate(provider, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                deliver(act, location);
            }
        }, Looper.getMainLooper());
    }

    /**
     * Asks the server for the township of the location (off the main thread) before the location
     * is handed on, so that set_location can store both.
     */
    private void deliver(final RMActivity act, final Location location) {
        // The coordinates go in as Java doubles, e.g. "?lat=47.5&lon=9.7". devApiActive moves the
        // request to the dev API.
        final String url = Utils.get_versioned_url(act, act.getString(R.string.url_api_com_address), SharedPreferencesCache.getBoolean(act, "devApiActive", false))
                + "?lat=" + location.getLatitude() + "&lon=" + location.getLongitude();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return new RMHttpClient().download(url);
            }

            @Override
            protected void onPostExecute(String result) {
                // Reset first, so a failed request (null result, no JSON, no township) leaves null
                // and not the township of an earlier location.
                located_township = null;
                try {
                    located_township = JsonParser.getString(new JSONObject(result), "township");
                } catch (Exception e) {
                    Log.d("RMLocationManager", "no township for location: " + e.getMessage());
                }
                // Taken and cleared before the call, so a getLocation from inside the callback can
                // register a new one.
                LocationResult callback = pendingResult;
                pendingResult = null;
                if (callback != null) {
                    callback.gotLocation(location);
                } else {
                    // set_location reads located_township, which was set just above.
                    set_location(act, location);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Stores the location with the township the server named for it (null when it lies in none).
     */
    public void set_location(RMActivity act, Location location) {
        // Stored as e.g. "47.5,9.7", with the township from the most recent deliver.
        change_weather_location(act, location.getLatitude() + "," + location.getLongitude(), located_township);
    }

    /**
     * Sets the stored position and township; null forgets them (before a new locate).
     */
    public void change_weather_location(RMActivity act, String lat_lon, String township) {
        SharedPreferencesCache.putString(act, LAT_LON, lat_lon);
        SharedPreferencesCache.putString(act, TOWNSHIP, township);
    }

    /**
     * Returns "lat,lon" of the last location, or null when none is known.
     */
    public String get_lat_lon() {
        // Note the different defaults: null here, "" for the township.
        return SharedPreferencesCache.getString(context, LAT_LON, null);
    }

    /**
     * Returns the township of the last location, "" when unknown.
     */
    public String get_service_township() {
        return SharedPreferencesCache.getString(context, TOWNSHIP, "");
    }
}
