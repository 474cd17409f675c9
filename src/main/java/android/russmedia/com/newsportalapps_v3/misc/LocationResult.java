package android.russmedia.com.newsportalapps_v3.misc;

import android.location.Location;

/**
 * Callback for RMActivity.requestLocation: RMLocationManager hands it the location once it is known.
 */
public abstract class LocationResult {

    /**
     * This is an abstract class, not an interface, so it cannot be written as a lambda.
     */
    public abstract void gotLocation(Location location);
}
