/*
 * Builds the push switches and keeps them in step with the push backend. onCreate wires the global
 * switch and then calls init_category_switches. That method fills the category switches from the
 * cached push config and, when pushes are on and a token is stored, asks the backend for the saved
 * states. The answer updates the switches in apiResponseReceived. A config delivered later through
 * jsonReceived rebuilds the categories.
 */
package android.russmedia.com.newsportalapps_v3.activities;

import android.os.Bundle;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.caching.RMPushConfig;
import android.russmedia.com.newsportalapps_v3.dataobjects.SharedPreferencesCache;
import android.russmedia.com.newsportalapps_v3.dataobjects.User;
import android.russmedia.com.newsportalapps_v3.dataobjects.UserObject;
import android.russmedia.com.newsportalapps_v3.helper.JsonParser;
import android.russmedia.com.newsportalapps_v3.helper.PushWoosh;
import android.russmedia.com.newsportalapps_v3.intelligence.ApiCommunicator;
import android.russmedia.com.newsportalapps_v3.listeners.OnPushSettingChange;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Push settings: a global switch and one switch per push category of the app config. The
 * switches are tagged with the category name (its title) and handled by OnPushSettingChange,
 * which calls back into this screen to subscribe or unsubscribe a category.
 */
public class ActivitySettings extends RMActivity {

    private final String TAG = "ActivitySettings";
    /**
     * A single listener instance shared by the global switch and every category switch, each of
     * which carries its name in tags.
     */
    private OnPushSettingChange pushSettingChange;
    private LinearLayout categoryWrapper;
    /**
     * Mirrors the switches added to categoryWrapper, so they can be set together or updated from
     * the backend answer.
     */
    private ArrayList<SwitchCompat> categorySwitches = new ArrayList<>();

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        set_actionbar("", 0);
        pushSettingChange = new OnPushSettingChange(this);

        SwitchCompat globalSwitch = findViewById(R.id.settings_push_global);
        globalSwitch.setTag(R.string.setting_push_tag, getString(R.string.setting_push_global));
        globalSwitch.setTag(R.string.setting_push_tag_title, globalSwitch.getText());
        // Checked before the listener is set, so the initial state is not reported as a change.
        // The category switches follow the same order.
        globalSwitch.setChecked(PushWoosh.user_enabled_push(this));
        globalSwitch.setOnCheckedChangeListener(pushSettingChange);

        categoryWrapper = findViewById(R.id.settings_push_categories);
        init_category_switches();
    }

    /**
     * A config that arrives after the screen was built (none was cached) rebuilds the category
     * switches.
     */
    @Override
    public void jsonReceived(JSONObject json, int tag, boolean writeToCache) {
        super.jsonReceived(json, tag, writeToCache);
        // categoryWrapper is null until onCreate has looked it up, so a config that arrives
        // earlier builds nothing here and onCreate builds the switches itself.
        if (tag == ApiCommunicator.APPCONFIG && categoryWrapper != null) {
            init_category_switches();
        }
    }

    /**
     * Categories start as on while pushes are enabled; the states the push backend holds for this
     * token replace that when they arrive (request code 20).
     */
    private void init_category_switches() {
        // Clearing both the views and the list keeps them in step on a rebuild, with no duplicate
        // switches.
        categoryWrapper.removeAllViews();
        categorySwitches.clear();
        boolean pushEnabled = PushWoosh.user_enabled_push(this);
        JSONArray categs = getPushCategs();
        // A missing push config gives no categories, but the backend request below still runs.
        for (int i = 0; categs != null && i < categs.length(); i++) {
            JSONObject config = JsonParser.getJSONObject(JsonParser.getJSONObject(categs, i), "config");
            String title = JsonParser.getString(config, "title");
            // A category whose config has no title is skipped. The title is the name that
            // find_action_by_name later matches.
            if (title == null) continue;
            SwitchCompat categorySwitch = new SwitchCompat(this);
            categorySwitch.setText(title);
            categorySwitch.setTag(R.string.setting_push_tag, title);
            categorySwitch.setTag(R.string.setting_push_tag_title, title);
            categorySwitch.setChecked(pushEnabled);
            categorySwitch.setOnCheckedChangeListener(pushSettingChange);
            categoryWrapper.addView(categorySwitch);
            categorySwitches.add(categorySwitch);
        }
        String token = SharedPreferencesCache.getString(this, "pushtoken", "");
        // No request is made without a stored token or while pushes are off; the switches then
        // keep the global state.
        if (pushEnabled && !token.equals("")) {
            ApiCommunicator.pushnotification_get(this, getString(R.string.setting_push_service), token);
        }
    }

    private JSONArray getPushCategs() {
        RMPushConfig pushConfig = getAppConfig().getPushConfig();
        return pushConfig != null ? pushConfig.getPushCategs() : null;
    }

    /**
     * Sets every category switch; each change goes through OnPushSettingChange.
     * @param state "ON" or "OFF".
     */
    public void change_category_switches(String state) {
        for (SwitchCompat categorySwitch : categorySwitches) {
            // Anything but "ON", null included, unchecks. setChecked notifies the listener only
            // for switches whose state actually changes.
            categorySwitch.setChecked("ON".equals(state));
        }
    }

    /**
     * @return the push action of the category with this name, or null if there is none.
     */
    public String find_action_by_name(String name) {
        JSONArray categs = getPushCategs();
        for (int i = 0; categs != null && i < categs.length(); i++) {
            JSONObject config = JsonParser.getJSONObject(JsonParser.getJSONObject(categs, i), "config");
            // Matching is exact and case-sensitive, and the first category with this title wins if
            // titles repeat.
            if (name.equals(JsonParser.getString(config, "title"))) {
                return JsonParser.getString(config, "action");
            }
        }
        return null;
    }

    public void enable_push_category(String action, String title) {
        String token = SharedPreferencesCache.getString(this, "pushtoken", "");
        UserObject u = User.getUserData(this);
        // When a logged-in user has a name, the request carries it; otherwise the overload without
        // the name is used. The token is the empty string when none is stored.
        if (u != null && u.name != null)
            ApiCommunicator.pushnotification_add(this, action, title, token, u.name);
        else
            ApiCommunicator.pushnotification_add(this, action, title, token);
    }

    public void disable_push_category(String action) {
        String token = SharedPreferencesCache.getString(this, "pushtoken", "");
        UserObject u = User.getUserData(this);
        if (u != null && u.name != null)
            ApiCommunicator.pushnotification_disable(this, action, token, u.name);
        else
            ApiCommunicator.pushnotification_disable(this, action, token);
    }

    @Override
    public void apiResponseReceived(String response, int tag) {
        if (tag == ApiCommunicator.PUSHNOTIFICATION_GET) {
            JSONObject states = JsonParser.getJSONObject(JsonParser.JSONObject(response), "notificationStates");
            if (states == null) return;
            for (SwitchCompat categorySwitch : categorySwitches) {
                // The switch text is the category title, turned back into its push action so its
                // state can be looked up.
                String action = find_action_by_name(categorySwitch.getText().toString());
                // Only actions present in the answer change; the others keep the state set when
                // the switches were built.
                if (action != null && states.has(action)) {
                    // Shown without a listener, so the stored state is not sent back.
                    categorySwitch.setOnCheckedChangeListener(null);
                    categorySwitch.setChecked(states.optBoolean(action));
                    categorySwitch.setOnCheckedChangeListener(pushSettingChange);
                }
            }
        }
    }

    @Override
    public void navigateTo(String url, String view_type, String tracking, int design) {
        // This screen handles no link itself, so every link goes to the generic navigation with
        // null and 0.
        navigateTo(url, view_type, tracking, design, null, 0);
    }
}
