package android.russmedia.com.newsportalapps_v3.misc;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The application as Android's process start makes it, for Robolectric (which takes a "Test" class beside the
 * manifest's application): the content providers of the merged manifest (Picasso's, the SDKs' init providers) are
 * created before Application.onCreate, as on a device; Robolectric alone creates them only on first use. This device
 * has no Google Play services: binding to its advertising id service fails, as it does on such a device, instead of
 * waiting for ever. Its media player plays any source as a clip of 10 s (the length of the charts' previews), ready
 * at once.
 */
public class TestRussmediaApplication extends RussmediaApplication {

    @Override
    public void onCreate() {
        // Duration 10000 ms and preparation delay 0: prepare completes at once and a started clip
        // completes after 10 s, which ListActivityTest waits out.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        // Binding to this action then fails at once, so the advertising id lookup cannot block.
        Shadows.shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // the manifest's install-time (normal) permissions, which a device grants at installation
        Shadows.shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.VIBRATE);
        try {
            // The providers are created in the order the merged manifest lists them, each with its
            // ProviderInfo.
            for (ProviderInfo info : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(android.content.ContentProvider.class)).create(info);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            // A provider class missing from the classpath stops the application at start rather
            // than at first use.
            throw new IllegalStateException(e);
        }
        // Called last, so every provider exists before the application's own initialisation runs.
        super.onCreate();
    }
}
