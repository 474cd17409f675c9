/*
 * Drives an activity's location permission flow under Robolectric: a shadow LocationManager
 * supplies a fixed last-known GPS position, the activity asks for permission, and answer() plays
 * back the user's choice through the dispatch path the platform uses. One test checks that a
 * granted request stores the position and the township the local server names for it. The other
 * checks that a denial is remembered until the permission cache is flushed, and that the callback
 * runs only after a grant.
 */
package android.russmedia.com.newsportalapps_v3.helper;

import static android.russmedia.com.newsportalapps_v3.activities.BrowseScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.russmedia.com.newsportalapps_v3.activities.ActivityPrivacyDialog;
import android.russmedia.com.newsportalapps_v3.misc.LocationResult;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Location permission requests reach RMActivity.onRequestPermissionsResult under the code that
 * gives the location to the right receiver, and a denial is not asked again and again.
 */
@RunWith(RobolectricTestRunner.class)
public class RMPermissionTest {

    private ActivityPrivacyDialog act;
    /**
     * Set by the callback in the second test; it stays null until a location is delivered.
     */
    private Location got;

    @Before
    public void setUp() {
        // The local server must be running before the activity starts, because the township lookup
        // goes to it.
        NewsServer.start();
        act = Robolectric.buildActivity(ActivityPrivacyDialog.class).setup().get();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(47.41);
        here.setLongitude(9.74);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) act.getSystemService(Context.LOCATION_SERVICE);
        // Enabling the provider and giving it a last-known position lets the activity read a
        // location without a real fix.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** The user's answer to the last request, handed to the activity the way Android does. */
    private void answer(int expectedCode, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(act).getLastRequestedPermission();
        // Fails if the last request used a different code from the one the caller expects.
        assertEquals(expectedCode, request.requestCode);
        int result = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        // Granting in the shadow application makes later permission checks report granted, as
        // after a real user grant.
        if (grant) shadowOf(act.getApplication()).grantPermissions(request.requestedPermissions);
        // Both result entries get the same outcome; the extras are the ones the platform puts into
        // its permission result intent.
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result, result});
        // Calls Activity's hidden dispatcher by reflection so the answer reaches
        // onRequestPermissionsResult as it would on a device.
        ReflectionHelpers.callInstanceMethod(Activity.class, act, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, request.requestCode), ReflectionHelpers.ClassParameter.from(Intent.class, data));
    }

    @Test
    public void welcomeSliderRequestStoresTheLocationWhenGranted() throws InterruptedException {
        RMPermission.request_gps_location_permissions(act);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(act).getLastRequestedPermission().requestedPermissions[0]);
        answer(RMPermission.GPS_LOCATION_REQUEST, true);
        // The position is handled asynchronously, so the test waits until the activity reports it
        // enabled.
        waitFor(act::isPositionEnabled);
        // Latitude and longitude are joined by a comma.
        assertEquals("47.41,9.74", act.getLocatonManager().get_lat_lon());
        // the server names the township of the position
        assertEquals("dornbirn", act.getLocatonManager().get_service_township());
    }

    @Test
    public void locateAsksOnceAfterDenialAndAgainAfterFlushThenCallsBack() throws InterruptedException {
        LocationResult callback = new LocationResult() {
            @Override
            public void gotLocation(Location location) {
                got = location;
            }
        };
        act.requestLocation(callback);
        ShadowActivity.PermissionsRequest first = shadowOf(act).getLastRequestedPermission();
        // denied: RMActivity asks for the location again, which must not ask the user again
        answer(RMPermission.LOCATION_REQUEST, false);
        // The same request object means no new permission dialog was shown after the denial.
        assertSame(first, shadowOf(act).getLastRequestedPermission());
        // A denial does not call the callback.
        assertNull(got);

        // the menu's "locate" flushes the cache first
        RMPermission.flush_location_permission_cache(act);
        act.requestLocation(callback);
        // After the flush, a new request is made.
        assertNotSame(first, shadowOf(act).getLastRequestedPermission());
        answer(RMPermission.LOCATION_REQUEST, true);
        waitFor(() -> got != null);
        assertEquals(47.41, got.getLatitude(), 0.0);
    }
}
