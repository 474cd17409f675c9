package android.russmedia.com.newsportalapps_v3.dataobjects;

import android.content.Context;

import java.util.HashMap;

/**
 * Maps a weather condition of the hourly weather data (lower case, "_m" appended at night) to one
 * of the app's weather icons (bs_weather_icon_<symbol>; night symbols are 100 + the day symbol).
 */
public class WeatherConfig {

    /**
     * Keys are lower case, and umlauts are written out ("bewoelkt"). Condition text must match
     * these keys exactly.
     */
    private static final HashMap<String, Integer> symbols = new HashMap<String, Integer>();
    static {
        symbols.put("sonnig", 1);
        symbols.put("klar", 1);
        symbols.put("heiter", 2);
        symbols.put("leicht bewoelkt", 3);
        symbols.put("bewoelkt", 5);
        symbols.put("bedeckt", 6);
        symbols.put("nebel", 7);
        symbols.put("regen", 16);
        symbols.put("regenschauer", 19);
        symbols.put("gewitter", 28);
        symbols.put("schneeregen", 40);
        symbols.put("schnee", 43);
        symbols.put("schneeschauer", 55);
        symbols.put("hagel", 90);
    }

    private Context ctx;

    public WeatherConfig(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Unknown conditions get the same fallback icon as the action bar's weather.
     */
    public int get_weather_icon(String key) {
        // A key ending in "_m" is a night condition. For example, "regen_m" looks up "regen" (16)
        // and then tries icon 116.
        boolean night = key.endsWith("_m");
        Integer symbol = symbols.get(night ? key.substring(0, key.length() - 2) : key);
        int id = 0;
        if (symbol != null) {
            if (night) {
                // getIdentifier returns 0 when no such drawable exists, so a missing night icon
                // falls back to the day icon below.
                id = ctx.getResources().getIdentifier("bs_weather_icon_" + (symbol + 100), "drawable", ctx.getPackageName());
            }
            if (id == 0) {
                id = ctx.getResources().getIdentifier("bs_weather_icon_" + symbol, "drawable", ctx.getPackageName());
            }
        }
        if (id == 0) {
            // This covers unknown conditions and missing icons. The result is still 0 if this
            // drawable does not exist either.
            id = ctx.getResources().getIdentifier("bs_menu_fasnacht", "drawable", ctx.getPackageName());
        }
        return id;
    }
}
