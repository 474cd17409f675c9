/*
 * Downloads the item list for a VPlusSlider entry from the API and stores the items on that entry.
 * doInBackground joins the versioned API base URL, which uses the dev variant when the
 * "devApiActive" preference is set, with the slider's datasource path, then downloads and parses
 * the body as a JSON array. onPostExecute runs on the UI thread, converts each element with
 * VPlusSliderItem.fromJson and hands the items to setData. The context is held only weakly, so the
 * task does not keep it alive, and if it has already been collected nothing is fetched.
 */
package android.russmedia.com.newsportalapps_v3.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListObject;
import android.russmedia.com.newsportalapps_v3.dataobjects.SharedPreferencesCache;
import android.russmedia.com.newsportalapps_v3.dataobjects.VPlusSlider;
import android.russmedia.com.newsportalapps_v3.dataobjects.VPlusSliderItem;
import android.russmedia.com.newsportalapps_v3.helper.RMHttpClient;
import android.russmedia.com.newsportalapps_v3.helper.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VPlusSliderTask extends AsyncTask<String, Void, JSONArray> {
    private WeakReference<Context> contextRef;
    /**
     * Must actually be a VPlusSlider, because both methods cast it to that type.
     */
    private ListObject listObject;

    public VPlusSliderTask(Context context, ListObject listObject) {
        this.listObject = listObject;
        contextRef = new WeakReference<Context>(context);
    }

    @Override
    protected JSONArray doInBackground(String... params) {

        Context context = contextRef.get();
        if (context != null) {
            String apiEndpoint = ((VPlusSlider) listObject).getDatasource();
            String url = Utils.get_versioned_url(context, context.getString(R.string.url_api_base), SharedPreferencesCache.getBoolean(context, "devApiActive", false));
            // The datasource is appended as given, so it has to be a path relative to the API base
            // URL.
            url += apiEndpoint;
            String result = new RMHttpClient().download(url);
            JSONArray response = null;
            try {
                // A failed download or a body that is not a JSON array ends in the catch, leaving
                // the response null.
                response = new JSONArray(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
        return null;
    }

    @Override
    protected void onPostExecute(JSONArray response) {
        ArrayList<VPlusSliderItem> items = new ArrayList<VPlusSliderItem>();
        // If the response is null, setData is not called and the slider keeps its previous items.
        if (response != null) {
            try {
                for (int i = 0; i < response.length(); i++) {
                    JSONObject obj = response.getJSONObject(i);
                    // One malformed element throws, skipping setData, so the whole batch is
                    // discarded rather than stored in part.
                    items.add(VPlusSliderItem.fromJson(obj));
                }
                ((VPlusSlider) listObject).setData(items);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
