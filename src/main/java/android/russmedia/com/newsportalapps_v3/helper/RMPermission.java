package android.russmedia.com.newsportalapps_v3.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.russmedia.com.newsportalapps_v3.dataobjects.SharedPreferencesCache;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Location permission requests. The request codes are the ones RMActivity.onRequestPermissionsResult
 * handles: 1 asks for the location again whatever the answer, 2 only when it was granted.
 */
public class RMPermission {

    /**
     * Both codes have to match the cases in RMActivity.onRequestPermissionsResult.
     */
    public static final int LOCATION_REQUEST = 1;
    public static final int GPS_LOCATION_REQUEST = 2;

    // set once the user was asked, so that a denial does not lead to asking again and again
    private static final String LOCATION_PERMISSION_ASKED = "location_permission_asked";

    /**
     * Both are asked in one request; either one granted counts in has_location_permission.
     */
    private static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    public static boolean has_location_permission(Context ctx) {
        // Coarse location alone is enough.
        return ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the location permission on behalf of a location request, unless the user was asked
     * already since the last flush. Returns whether it asked.
     */
    public static boolean request_location_permissions(RMActivity act) {
        // Kept in the shared preferences, so it stays true across app starts until
        // flush_location_permission_cache.
        if (SharedPreferencesCache.getBoolean(act, LOCATION_PERMISSION_ASKED, false)) {
            return false;
        }
        request(act, LOCATION_REQUEST);
        // True means an answer will come through onRequestPermissionsResult; only then does
        // RMLocationManager keep its callback waiting.
        return true;
    }

    /**
     * The user asked for location use himself (welcome slider): always asks.
     */
    public static void request_gps_location_permissions(RMActivity act) {
        // This also sets the asked flag, so later automatic requests stay silent.
        request(act, GPS_LOCATION_REQUEST);
    }

    public static void flush_location_permission_cache(Context ctx) {
        SharedPreferencesCache.putBoolean(ctx, LOCATION_PERMISSION_ASKED, false);
    }

    private static void request(RMActivity act, int requestCode) {
        // Set before the dialog appears, so a request made while it is showing does not ask again.
        SharedPreferencesCache.putBoolean(act, LOCATION_PERMISSION_ASKED, true);
        ActivityCompat.requestPermissions(act, LOCATION_PERMISSIONS, requestCode);
    }
}
