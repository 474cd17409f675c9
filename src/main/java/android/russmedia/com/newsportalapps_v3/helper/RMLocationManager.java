package android.russmedia.com.newsportalapps_v3.helper;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.russmedia.com.newsportalapps_v3.dataobjects.SharedPreferencesCache;
import android.russmedia.com.newsportalapps_v3.misc.LocationResult;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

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

    public RMLocationManager(RMActivity act) {
        context = act.getApplicationContext();
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Without permission the user is asked, and RMActivity.onRequestPermissionsResult calls this
     * again with a null callback; the waiting callback then gets the location. With a null callback
     * and none waiting the location is stored through set_location.
     */
    public void getLocation(final RMActivity act, LocationResult callback) {
        if (callback != null) {
            pendingResult = callback;
        }
        if (!RMPermission.has_location_permission(act)) {
            if (!RMPermission.request_location_permissions(act)) {
                pendingResult = null;
            }
            return;
        }

        Location best = null;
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

        String provider = null;
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        }
        if (provider == null) {
            Log.d("RMLocationManager", "no location provider enabled");
            return;
        }
        locationManager.requestSingleUpdate(provider, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                deliver(act, location);
            }
        }, Looper.getMainLooper());
    }

    private void deliver(RMActivity act, Location location) {
        LocationResult callback = pendingResult;
        pendingResult = null;
        if (callback != null) {
            callback.gotLocation(location);
        } else {
            set_location(act, location);
        }
    }

    /**
     * Stores the location and the township it lies in (looked up right away, the callers read it
     * on the next line).
     */
    public void set_location(RMActivity act, Location location) {
        String township = null;
        try {
            List<Address> addresses = new Geocoder(act, Locale.GERMAN).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                // township ids are the lower-case place names, e.g. "dornbirn-hatlerdorf"
                township = addresses.get(0).getLocality().toLowerCase(Locale.GERMAN).replace(' ', '-');
            }
        } catch (IOException e) {
            Log.d("RMLocationManager", "no township for location: " + e.getMessage());
        }
        change_weather_location(act, location.getLatitude() + "," + location.getLongitude(), township);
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
        return SharedPreferencesCache.getString(context, LAT_LON, null);
    }

    /**
     * Returns the township of the last location, "" when unknown.
     */
    public String get_service_township() {
        return SharedPreferencesCache.getString(context, TOWNSHIP, "");
    }
}
