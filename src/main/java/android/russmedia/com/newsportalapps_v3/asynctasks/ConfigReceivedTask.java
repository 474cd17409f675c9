package android.russmedia.com.newsportalapps_v3.asynctasks;

import android.os.AsyncTask;
import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.russmedia.com.newsportalapps_v3.helper.JsonParser;

import org.json.JSONObject;

/**
 * Applies what a received list-page config sets in the launcher activity: a page that names its
 * own Google Analytics id ("tracking" > "ga" > "gaId") makes it the app's tracking id.
 */
public class ConfigReceivedTask extends AsyncTask<String, Void, JSONObject> {
    private JSONObject config;
    private RMActivity activity;

    public ConfigReceivedTask(JSONObject config, RMActivity activity) {
        this.config = config;
        this.activity = activity;
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        JSONObject tracking = JsonParser.getJSONObject(config, "tracking");
        // Only a tracking object that holds a "ga" object is applied. Any other config leaves the
        // app's tracking untouched.
        if (tracking != null && JsonParser.getJSONObject(tracking, "ga") != null) {
            return tracking;
        }
        return null;
    }

    @Override
    protected void onPostExecute(JSONObject tracking) {
        // The fragment's activity is null once it is detached.
        if (tracking != null && activity != null) {
            // The whole "tracking" object is handed on, not only its "ga" part.
            activity.getAppConfig().processTrackingConfig(tracking);
        }
    }
}
