/*
 * The constructor only starts the download and returns, so the widget has no data and dataReady is
 * false until onPostExecute calls set_warnings on the main thread. set_warnings keeps the raw
 * array for the detail screen, derives the highest severity level and one icon per warning group,
 * and passes the icons to setData, which tells a registered row holder. The region is stored but
 * plays no part in the request.
 */
package android.russmedia.com.newsportalapps_v3.dataobjects;

import android.content.Context;
import android.os.AsyncTask;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.helper.JsonParser;
import android.russmedia.com.newsportalapps_v3.helper.RMHttpClient;
import android.russmedia.com.newsportalapps_v3.helper.Utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Weather-warning widget of a region. The warnings (a JSON array in the shape
 * ActivityWeatherwarning reads) are loaded from the datasource after the widget is created; its
 * data is then {"data": [icon drawable ids]}, one icon per warning group.
 */
public class ListWeatherWarningWidget extends DeferredData {

    /**
     * A warning's level is its position here plus one: Minor is 1 and Extreme is 4, while any
     * other value gives indexOf -1, so level 0.
     */
    private static final List<String> SEVERITIES = Arrays.asList("Minor", "Moderate", "Severe", "Extreme");

    /**
     * Keyed by those levels 1 to 4; level 0 has no icon.
     */
    public static final Map<Integer, Integer> severity_icon_mapping = new HashMap<Integer, Integer>();
    /**
     * Keyed by EC_GROUP; groups not listed here get the default icon.
     */
    private static final Map<String, Integer> group_icon_mapping = new HashMap<String, Integer>();
    static {
        severity_icon_mapping.put(1, R.drawable.weatherwarning_level_1_detail);
        severity_icon_mapping.put(2, R.drawable.weatherwarning_level_2_detail);
        severity_icon_mapping.put(3, R.drawable.weatherwarning_level_3_detail);
        severity_icon_mapping.put(4, R.drawable.weatherwarning_level_4_detail);
        group_icon_mapping.put("WIND", R.drawable.weatherwarning_state_wind_detail);
        group_icon_mapping.put("SNOWFALL", R.drawable.weatherwarning_state_snow_detail);
        group_icon_mapping.put("SNOWDRIFT", R.drawable.weatherwarning_state_slippery_detail);
        group_icon_mapping.put("RAIN", R.drawable.weatherwarning_state_rain_detail);
        group_icon_mapping.put("FROST", R.drawable.weatherwarning_state_freezy_detail);
    }

    private String region;
    private JSONArray detail_data = new JSONArray();
    private int severity_state_max = 0;

    /**
     * @param datasource path below the (versioned) API base that answers the warnings array
     */
    public ListWeatherWarningWidget(Context ctx, String region, String datasource) {
        this.region = region;
        // Utils.get_versioned_url picks the base from the API base string and the devApiActive
        // preference, and the datasource is appended to it as is.
        final String url = Utils.get_versioned_url(ctx, ctx.getString(R.string.url_api_base), SharedPreferencesCache.getBoolean(ctx, "devApiActive", false)) + datasource;
        // Runs on the thread pool rather than the default serial executor, so it does not wait
        // behind other queued tasks.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return new RMHttpClient().download(url);
            }

            @Override
            protected void onPostExecute(String result) {
                set_warnings(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A missing or unreadable answer counts as no warnings, so the row stays hidden.
     */
    private void set_warnings(String json) {
        // Example: WIND Moderate, RAIN Severe, WIND Minor gives the icons [wind, rain] in
        // first-seen order, with no repeat, and severity_state_max 3.
        LinkedHashSet<Integer> icons = new LinkedHashSet<Integer>();
        try {
            detail_data = new JSONArray(json);
        } catch (Exception e) {
            detail_data = new JSONArray();
        }
        for (int i = 0; i < detail_data.length(); i++) {
            JSONObject warning = detail_data.optJSONObject(i);
            if (warning == null) continue;
            severity_state_max = Math.max(severity_state_max, SEVERITIES.indexOf(warning.optString("SEVERITY")) + 1);
            Integer icon = group_icon_mapping.get(warning.optString("EC_GROUP"));
            icons.add(icon != null ? icon : R.drawable.weatherwarning_state_default_detail);
        }
        JSONObject data = new JSONObject();
        JsonParser.put(data, "data", new JSONArray(icons));
        // Called from onPostExecute, so it keeps setData's main-thread rule.
        setData(data);
    }

    public String get_region() {
        return region;
    }

    public int get_severity_state_max() {
        return severity_state_max;
    }

    public JSONArray get_detail_data() {
        return detail_data;
    }

    @Override
    public int getListType() {
        return List_Type_WeatherWarning;
    }
}
