package android.russmedia.com.newsportalapps_v3.helper;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.dataobjects.ApplinkResult;
import android.russmedia.com.newsportalapps_v3.dataobjects.SharedPreferencesCache;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The devApiActive setting moves the app's API URLs from the live to the dev API, and only those.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void devApiSettingSwitchesApiUrlsBetweenLiveAndDev() {
        Context ctx = RuntimeEnvironment.getApplication();
        Uri webLink = Uri.parse("https://www.newsportal.example/category/politik");
        String site = "https://www.newsportal.example";

        // a web category link becomes an API list URL (ApplinkResult versions the API base)
        assertEquals("https://api.newsportal.example/1.1/at/volat/category/politik", new ApplinkResult(webLink, ctx, site).getData());

        // The setting applies to every URL built after it, including a new ApplinkResult.
        SharedPreferencesCache.putBoolean(ctx, "devApiActive", true, true);
        String dev = "https://api-dev.newsportal.example/1.1/at/volat/category/politik";
        assertEquals(dev, new ApplinkResult(webLink, ctx, site).getData());
        // versioning an already versioned URL (ApiCommunicator.get_json) keeps it
        assertEquals(dev, Utils.get_versioned_url(ctx, dev, true));
        // web pages stay where they are
        assertEquals(site + "/wetter", Utils.get_versioned_url(ctx, site + "/wetter", true));
        // Resolves the resource's URL against the dev API as well.
        assertEquals("https://api-dev.newsportal.example/1.1/at/volat/appconfig",
                Utils.get_versioned_url(ctx, ctx.getString(R.string.bs_drawer_menu_url), true));
    }
}
