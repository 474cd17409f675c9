package android.russmedia.com.newsportalapps_v3.asynctasks;

import android.os.AsyncTask;
import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.russmedia.com.newsportalapps_v3.dataobjects.SharedPreferencesCache;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Reads the device's advertising id from Google Play services and keeps it in the activity and
 * in the preferences ("googleAdId"). Without Play services nothing is set and the activity keeps
 * answering its zero id.
 */
public class GetGoogleAdIdTask extends AsyncTask<Void, Void, String> {
    private RMActivity activity;

    public GetGoogleAdIdTask(RMActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            // This call blocks and may not run on the main thread, which is why it sits in
            // doInBackground.
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(activity);
            return info.getId();
        } catch (Exception e) {
            Log.i("GetGoogleAdIdTask", "no advertising id: " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String id) {
        // With no id, the activity and the stored preference keep their previous values.
        if (id != null) {
            activity.setGoogleAdId(id);
            SharedPreferencesCache.putString(activity, "googleAdId", id);
        }
    }
}
