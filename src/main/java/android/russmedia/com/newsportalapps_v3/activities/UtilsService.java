package android.russmedia.com.newsportalapps_v3.activities;

import android.content.Context;
import android.russmedia.com.newsportalapps_v3.dataobjects.ServiceParams;
import android.russmedia.com.newsportalapps_v3.dataobjects.SharedPreferencesCache;
import android.russmedia.com.newsportalapps_v3.helper.Utils;

import java.util.HashMap;

/**
 * The app's native services: their types, the last parameters chosen per service (kept in the
 * preferences) and the web paths that stand for them.
 */
public class UtilsService {

    public enum ServiceType {
        HYPERLOCAL, WEATHER, NOTDIENSTE, SPRITPREISE, VERKEHR;

        /**
         * The type of a "services/<name>" route, or null.
         */
        public static ServiceType fromUrl(String name) {
            for (ServiceType type : values()) {
                // Case-insensitive, e.g. "verkehr" gives VERKEHR; a null name matches nothing.
                if (type.name().equalsIgnoreCase(name)) return type;
            }
            return null;
        }
    }

    /**
     * One entry per type, e.g. "serviceParams_WEATHER".
     */
    private static final String CACHE_KEY = "serviceParams_";

    // web path segment -> service route name handled by RMActivity.navigateTo
    private static final HashMap<String, String> urlMapping = new HashMap<String, String>();
    static {
        urlMapping.put("leserreporter", "leserreporter");
        // The only path whose route name differs from the segment.
        urlMapping.put("einstellungen", "settings");
        urlMapping.put("notdienste", "notdienste");
        urlMapping.put("spritpreise", "spritpreise");
        urlMapping.put("verkehr", "verkehr");
        urlMapping.put("charts", "charts");
        urlMapping.put("login", "login");
    }

    public static void setServiceParamsCached(Context ctx, ServiceParams params) {
        // The params must have a type, since the key is built from it.
        SharedPreferencesCache.putString(ctx, CACHE_KEY + params.getType().name(), Utils.serialize(params));
    }

    /**
     * null when no parameters were kept for the type.
     */
    public static ServiceParams getServiceParamsCached(Context ctx, ServiceType type) {
        return (ServiceParams) Utils.deSerialize(SharedPreferencesCache.getString(ctx, CACHE_KEY + type.name(), null));
    }

    /**
     * Parameters for the device position; the caller sets the township found for it.
     */
    public static ServiceParams getStandardServiceParams(String latLon, ServiceType type) {
        return new ServiceParams(type, null, latLon, false, true);
    }

    /**
     * The service route name for a web path segment, or null when it is no service page.
     */
    public static String getServiceUrlMapping(String lastPathSegment) {
        // An exact, case-sensitive match, unlike ServiceType.fromUrl.
        return urlMapping.get(lastPathSegment);
    }
}
