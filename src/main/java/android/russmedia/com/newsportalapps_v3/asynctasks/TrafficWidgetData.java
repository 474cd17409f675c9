package android.russmedia.com.newsportalapps_v3.asynctasks;

import android.os.AsyncTask;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListTrafficBox;
import android.russmedia.com.newsportalapps_v3.helper.RMHttpClient;
import android.russmedia.com.newsportalapps_v3.viewholder.TrafficBoxViewHolder;
import android.widget.TextView;

/**
 * Loads the traffic summary of a traffic box from its datasource and hands it to the box's view
 * holder, which fills the two text views.
 */
public class TrafficWidgetData extends AsyncTask<Void, Void, String> {
    private ListTrafficBox trafficBox;
    private TrafficBoxViewHolder holder;

    /**
     * Only the box and the holder are kept; the holder fills its own text views.
     */
    public TrafficWidgetData(ListTrafficBox trafficBox, TextView nr_of_events, TextView nr_of_events_addition, TrafficBoxViewHolder holder) {
        this.trafficBox = trafficBox;
        this.holder = holder;
    }

    @Override
    protected String doInBackground(Void... params) {
        // The result is null when the download fails, and onPostExecute turns that into an empty
        // string.
        return new RMHttpClient().download(trafficBox.getDatasource());
    }

    @Override
    protected void onPostExecute(String result) {
        // A failed download reaches the holder as invalid JSON, which it shows as no events.
        holder.set_results(result != null ? result : "", trafficBox);
    }
}
