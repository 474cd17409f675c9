package android.russmedia.com.newsportalapps_v3.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.russmedia.com.newsportalapps_v3.dataobjects.ChartbeatItem;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListObject;
import android.russmedia.com.newsportalapps_v3.helper.JsonParser;
import android.russmedia.com.newsportalapps_v3.helper.RMHttpClient;

import org.json.JSONObject;

/**
 * One poll of the live-visitor gauge: loads the item's datasource and sets visitors and
 * percentage on it on the UI thread.
 */
public class ChartBeatTask extends AsyncTask<String, Void, JSONObject> {
    private Context context;
    private ListObject listObject;

    public ChartBeatTask(Context context, ListObject listObject) {
        this.context = context;
        this.listObject = listObject;
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        // listObject must be a ChartbeatItem (list type 19); the cast throws otherwise.
        String datasource = ((ChartbeatItem) listObject).getDatasource();
        // The download happens off the UI thread. The item itself is changed only in
        // onPostExecute, on the UI thread.
        return JsonParser.JSONObject(new RMHttpClient().download(datasource));
    }

    @Override
    protected void onPostExecute(JSONObject response) {
        // A failed poll leaves the previous values on the item. A missing "visitors" or
        // "percentage" is set as 0.
        if (response != null) {
            ((ChartbeatItem) listObject).set_values(JsonParser.getInt(response, "visitors", 0), JsonParser.getInt(response, "percentage", 0));
        }
    }
}
