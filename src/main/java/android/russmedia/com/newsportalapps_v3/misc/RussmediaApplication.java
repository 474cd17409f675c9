/*
 * Application class that, at start-up, registers Outbrain and replaces the default typefaces, and
 * that hands out process-wide media objects from static fields: one SimpleCache for ExoPlayer in a
 * media folder under the cache directory, and a small rotating pool of ExoPlayer instances. Both
 * are created lazily on first request and live as long as the process.
 */
package android.russmedia.com.newsportalapps_v3.misc;

import android.content.Context;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.helper.FontsOverride;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.outbrain.OBSDK.Outbrain;
import com.outbrain.OBSDK.OutbrainException;

import java.io.File;
import java.util.ArrayList;

public class RussmediaApplication extends MultiDexApplication {

    private static SimpleCache simpleCache = null;
    public static SimpleCache getSimpleCache(Context context, long exo_cache_size) {
        // Only the first call creates the cache, so exo_cache_size from later calls has no effect;
        // the evictor drops least recently used entries beyond that many bytes.
        if (RussmediaApplication.simpleCache == null) {
            LeastRecentlyUsedCacheEvictor leastRecentlyUsedCacheEvictor = new LeastRecentlyUsedCacheEvictor(exo_cache_size);
            RussmediaApplication.simpleCache = new SimpleCache(new File(context.getApplicationContext().getCacheDir(), "media"), leastRecentlyUsedCacheEvictor);
        }
        return simpleCache;
    }

    private static ArrayList<ExoPlayer> exoPlayers = null;
    private static int useNext = 0;
    public static ExoPlayer getExoPlayer(Context context) {
        if (exoPlayers == null) {
            exoPlayers = new ArrayList<>();

            SimpleExoPlayer newPlayer = new SimpleExoPlayer.Builder(context).build();

            exoPlayers.add(newPlayer);
        }

        // The counter is advanced before use and a player is added whenever the list is too short;
        // with the wrap to 0 to 4 below, successive calls return indexes 1, 2, 3, 4, 0, 1 and so
        // on, so players are shared in turn.
        useNext++;

        if (exoPlayers.size() < useNext + 1) {
            SimpleExoPlayer newPlayer = new SimpleExoPlayer.Builder(context).build();
            exoPlayers.add(newPlayer);
        }

		useNext = useNext % 5;

        return exoPlayers.get(useNext);
    }

    @Override
    public void onCreate() {
        super.onCreate();


        boolean use_engagement = getResources().getBoolean(R.bool.use_engagement);

        // A failed Outbrain registration is caught and ignored so start-up goes on.
        try {
            Outbrain.register(getApplicationContext(), getString(R.string.outbrain_key));
            Outbrain.setTestMode(false);
        } catch (OutbrainException e) {
        }

        // Two app names get bold and bolder fonts for SERIF and SANS_SERIF; all others get
        // semibold and bold.
        if (getString(R.string.app_name).equals("VOL.AT") || getString(R.string.app_name).equals("VIENNA.AT")) {

            FontsOverride.setDefaultFont(this, "DEFAULT", getString(R.string.custom_font_regular));
            FontsOverride.setDefaultFont(this, "MONOSPACE", getString(R.string.custom_font_regular));
            FontsOverride.setDefaultFont(this, "SERIF", getString(R.string.custom_font_bold));
            FontsOverride.setDefaultFont(this, "SANS_SERIF", getString(R.string.custom_font_bolder));
        } else {

            FontsOverride.setDefaultFont(this, "DEFAULT", getString(R.string.custom_font_regular));
            FontsOverride.setDefaultFont(this, "MONOSPACE", getString(R.string.custom_font_regular));
            FontsOverride.setDefaultFont(this, "SERIF", getString(R.string.custom_font_semibold));
            FontsOverride.setDefaultFont(this, "SANS_SERIF", getString(R.string.custom_font_bold));
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
