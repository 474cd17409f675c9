/*
 * Registers the app for push notifications in each category listed in the backend's push config
 * array. The constructor keeps the array and the calling activity. registerAllCategs rereads the
 * stored push token and, for each category whose config object has both an action and a title,
 * sends one registration through ApiCommunicator, adding the user's name when one is known.
 * Nothing is sent while no token is stored or the array is null.
 */
package android.russmedia.com.newsportalapps_v3.caching;

import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.russmedia.com.newsportalapps_v3.dataobjects.SharedPreferencesCache;
import android.russmedia.com.newsportalapps_v3.dataobjects.User;
import android.russmedia.com.newsportalapps_v3.dataobjects.UserObject;
import android.russmedia.com.newsportalapps_v3.helper.JsonParser;
import android.russmedia.com.newsportalapps_v3.intelligence.ApiCommunicator;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class RMPushConfig {

    private JSONArray pushCategs = null;

    private String pushtoken = null;

    private RMActivity act = null;

    public RMPushConfig(RMActivity act, JSONArray pushCategs) {
        this.pushCategs = pushCategs;
        this.act = act;
        pushtoken = SharedPreferencesCache.getString(act, "pushtoken", null);
    }

    public JSONArray getPushCategs() {
        return pushCategs;
    }

    public void registerAllCategs() {
        //reload the token, it may have been stored after construction
        pushtoken = SharedPreferencesCache.getString(act, "pushtoken", null);
        if (pushtoken != null) {
            if (pushCategs != null) {
                int count = pushCategs.length();
                for (int i = 0; i < count; i++) {
                    JSONObject categObj = JsonParser.getJSONObject(pushCategs, i);
                    JSONObject configObj = JsonParser.getJSONObject(categObj, "config");
                    String action = JsonParser.getString(configObj, "action");
                    String title = JsonParser.getString(configObj, "title");
                    // Entries lacking either field are skipped; the action is sent as the push
                    // alias and the title as the category name.
                    if (action != null && title != null) {
                        Log.i("Pushnotifications", "added Categ " + title);
                        enable_push_category(action, title, act);
                    }
                }

            }
        }
    }


    /**
     * Uses the overload with the user name only when user data exists and its name is non-null;
     * pushtoken is the value last read by registerAllCategs.
     */
    private void enable_push_category(String pushAlias, String name, RMActivity act) {
        UserObject u = User.getUserData(act);
        if (u != null && u.name != null)
            ApiCommunicator.pushnotification_add(act, pushAlias, name, pushtoken, u.name);
        else
            ApiCommunicator.pushnotification_add(act, pushAlias, name, pushtoken);
    }
}
