/*
 * Holds the app configuration delivered by the backend as one JSON object: the constructor hands
 * each section to a JsonParser helper or config class and keeps the results, and the getters
 * expose them to the rest of the app. An RMAppConfig is always created. When the JSON is null
 * every other field keeps its default, so most getters return null, getBaseColor returns 0 and
 * getPromobarConfig an empty PromobarConfig. Some getters supply fallbacks instead: domain checks
 * pass, comment config comes from Utils and the tracking id from a string resource.
 */
package android.russmedia.com.newsportalapps_v3.dataobjects;

import android.graphics.Color;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.russmedia.com.newsportalapps_v3.caching.RMPushConfig;
import android.russmedia.com.newsportalapps_v3.helper.JsonParser;
import android.russmedia.com.newsportalapps_v3.helper.Utils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import org.json.JSONObject;

public class AppConfig {

    //this class wraps the app configuration returned by the backend

    private MenuConfig menuConfig;

    private BottomBarConfig bottomBarConfig;

    private int baseColor;

    private String appLogoUrl;

    //holds the non-cube/old config objects
    private ArrayList<PagerItemConfig> nonCubePageConfig;

    //holds the cubical page config
    private ArrayList<PagerItemConfig> cubePageConfig;

    //promo bar config
    private PromobarConfig promoBarConfig = new PromobarConfig();

    /**
     * Can be replaced later through setWeatherTopConfig.
     */
    private ArrayList<TopWeatherConfig> weatherTopConfig;

    private DomainConfig domainConfig;

    private RMPushConfig pushConfig;

    private CommentConfig commentConfig;

    private ConsoleConfig consoleConfig;

    private UpdateScreenConfig updateScreenConfig;

    private String trackingGaId;

    public AppConfig(RMActivity act, JSONObject jobj) {

        // Created before the null check, so cfg() returns it even when no JSON was given.
        rmAppConfig = new RMAppConfig(act);



        if(jobj != null) {
            cubePageConfig = JsonParser.parseCubePageConfig(jobj);

            nonCubePageConfig = JsonParser.parseNonCubePageConfig(jobj);

            menuConfig = JsonParser.getmenuConfig(jobj);

            promoBarConfig = JsonParser.getPromobarConfig(jobj);

            appLogoUrl = JsonParser.getAppLogoUrl(jobj);

            //parse domain config
            JSONObject domainObj = JsonParser.nestedJSONObject(jobj, "config>domain");

            //parse bottombar
            bottomBarConfig = JsonParser.getBottombarConfig(JsonParser.nestedJSONObject(jobj, "config>bottomMenu"));

            //parse weather config
            weatherTopConfig = JsonParser.parseTopWeather(jobj);

            Log.d("wArr", weatherTopConfig.toString());


            //parse domain object
            domainConfig = new DomainConfig(domainObj);

            //parse push config
            pushConfig = JsonParser.getPushConfig(act, jobj);

            //parse comment config
            commentConfig = JsonParser.getCommentConfig(jobj);

            //parse console.config
            consoleConfig = JsonParser.getConsoleConfig(jobj);

            //parse update screen config
            updateScreenConfig = JsonParser.getUpdateScreenConfig(jobj);

            //set ga tracking id from app config
            trackingGaId = JsonParser.getString(JsonParser.nestedJSONObject(jobj, "config>tracking>ga"), "gaId");

            //select base color
            String baseColorStr = JsonParser.getString(JsonParser.getConfig(jobj), "baseColor");

            // baseColor is a colour string for Color.parseColor, e.g. "#FF0000" gives opaque red;
            // without it the bs_primary_dark_purple resource colour is used.
            if (baseColorStr != null) {
                baseColor = Color.parseColor(baseColorStr);
            } else {
                baseColor = ContextCompat.getColor(act, R.color.bs_primary_dark_purple);
            }
        }
    }

    public PromobarConfig getPromobarConfig() {
        return promoBarConfig;
    }

    public ArrayList<PagerItemConfig> getCubePageConfig() {
        return cubePageConfig;
    }

    public ArrayList<PagerItemConfig> getNonCubePageConfig() {
        return nonCubePageConfig;
    }

    private RMAppConfig rmAppConfig;

    public RMAppConfig cfg() {
        return rmAppConfig;
    }


    /**
     * Returns the index of the first cube page, in list order, whose data URL equals pgcfg or one
     * of whose patterns equals it, and -1 if none matches or the list is null. E.g. with pages
     * whose data URLs are "a" and "b", where "b" has pattern "c": "c" gives 1 and "d" gives -1.
     */
    public int findCubePage(String pgcfg) {

        if (cubePageConfig != null) {
            for (int i = 0; i < cubePageConfig.size(); i++) {
                if (cubePageConfig.get(i).getDataUrl().equals(pgcfg))
                    return i;
                for (String pattern : cubePageConfig.get(i).getPatterns()) {
                    if (pgcfg != null && pgcfg.equals(pattern))
                        return i;
                }
            }
        }
        return -1;
    }

    /**
     * Without a domain config every URL counts as within the domain.
     */
    public boolean urlIsWIthinDomain(String url) {
        if (domainConfig != null) {
            return domainConfig.urlIsWIthinDomain(url);
        } else {
            return true;
        }
    }

    /**
     * An out-of-range index and a missing list both give null instead of an exception.
     */
    public PagerItemConfig getCubePageConfig(int num) {
        try {
            return cubePageConfig.get(num);
        } catch (IndexOutOfBoundsException iofbe) {
            return null;
        } catch (NullPointerException npe) {
            return null;
        }
    }

    public CommentConfig getCommentConfig() {
        // The fallback is stored, so later calls return the same object.
        if (commentConfig == null) {
            commentConfig = Utils.getFallbackCommentConfig();
        }

        return commentConfig;
    }

    //attach google analytics config
    public void processTrackingConfig(JSONObject config) {
        // Reads gaId from the ga object of the given tracking config, replacing the id taken from
        // config>tracking>ga in the constructor.
        trackingGaId = JsonParser.getString(JsonParser.getJSONObject(config, "ga"), "gaId");
    }

    public String getTrackingGaId(RMActivity act) {
        // When no id came from the JSON, the tracking_ga_id string resource is used.
        if (trackingGaId != null) {
            return trackingGaId;
        } else {
            return act.getString(R.string.tracking_ga_id);
        }
    }

    public String getBaseUrl() {
        if (domainConfig != null) {
            return domainConfig.getBaseUrl();
        } else return null;
    }

    public ConsoleConfig getConsoleConfig() {
        return consoleConfig;
    }

    public UpdateScreenConfig getUpdateScreenConfig() {
        return updateScreenConfig;
    }

    public MenuConfig getMenuConfig() {
        return menuConfig;
    }

    public RMPushConfig getPushConfig() {
        return pushConfig;
    }

    public int getBaseColor() {
        return baseColor;
    }

    public String getAppLogoUrl() {
        return appLogoUrl;
    }

    public BottomBarConfig getBottomBarConfig() {
        return bottomBarConfig;
    }

    public ArrayList<TopWeatherConfig> getWeatherTopConfig() {
        return weatherTopConfig;
    }

    public void setWeatherTopConfig(ArrayList<TopWeatherConfig> weatherTopConfig) {
        this.weatherTopConfig = weatherTopConfig;
    }
}
