package android.russmedia.com.newsportalapps_v3.viewholder;

import android.os.AsyncTask;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.russmedia.com.newsportalapps_v3.asynctasks.TrafficWidgetData;
import android.russmedia.com.newsportalapps_v3.dataobjects.DeferredData;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListObject;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListTrafficBox;
import android.russmedia.com.newsportalapps_v3.helper.Utils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Traffic summary box showing the number of current events, opening a web page when tapped.
 */
public class TrafficBoxViewHolder extends RecyclerView.ViewHolder implements RMRVViewHolder {
    private final RMActivity activity;
    private boolean initialized = false;
    public View convertView;
    private int design;
    private TextView nr_of_events;
    private TextView nr_of_events_addition;
    private RelativeLayout trafficbox_frame;

    public TrafficBoxViewHolder(View v, int design) {
        super(v);

        convertView = v;
        this.design = design;

        activity = (RMActivity) convertView.getContext();

        nr_of_events = convertView.findViewById(R.id.nr_of_events);
        nr_of_events_addition = convertView.findViewById(R.id.nr_of_events_addition);
        trafficbox_frame = convertView.findViewById(R.id.trafficbox_frame);
    }

    /**
     * Starts an AsyncTask to fetch and display traffic data
     *
     * @param position      the position of the view in the recycler view holding it
     * @param item          the data that this View should display
     *
     */
    @Override
    public void setCurrentItem(int position, ListObject item) {
        // This uses the 'initialized' boolean to fetch the data only once when initializing the view
        if (!initialized) {
            // Set before the task starts, so a rebind of this holder never starts a second fetch,
            // even for another item.
            initialized = true;
            ListTrafficBox lobj = (ListTrafficBox) item;
            // actually performs the background task in a new thread
            new TrafficWidgetData(lobj, nr_of_events, nr_of_events_addition, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Update view according so newly fetched info
     *
     * @param result  search result in json format
     * @param trafficBox traffic box data
     *
     */
    public void set_results(String result, ListTrafficBox trafficBox) {
        // We need the result wrapped into a try catch here because we have to parse the json string
        try {
            // we make a JSONObject of the result
            JSONObject summeryObject = new JSONObject(result);

            // There is only one thing the object needs to have, resp the array events
            if (summeryObject.has("events")) {
                // first we get all the events of the object
                JSONArray eventList = summeryObject.getJSONArray("events");
                int events = eventList.length();

                // if we don't have any event we just say 'no events' and hide the additional text
                if (events == 0) {
                    nr_of_events.setText(convertView.getContext().getString(R.string.trafficbox_no_event));
                    nr_of_events_addition.setVisibility(View.GONE);
                } else if (events > 0) {
                    // if we get event, we set the list length to our main text
                    nr_of_events.setText(Integer.toString(events));
                    // and set the additional text, depending on the amount of events
                    nr_of_events_addition.setText(Utils.pluralize(events, convertView.getContext().getString(R.string.trafficbox_addition), "en", true));
                    nr_of_events_addition.setVisibility(View.VISIBLE);
                }
                // we determine the url, that gets called when the trafficBox is clicked
                final String url = trafficBox.click_url;

                // The listener is set only after a result with events has been parsed, so the box
                // can't be tapped before that.
                trafficbox_frame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.navigateTo(url, "webview", null, design);
                    }
                });

            }
        } catch (JSONException e) {
            // Invalid JSON is shown as no events, the same as an empty list.
            e.printStackTrace();
            nr_of_events.setText(convertView.getContext().getString(R.string.trafficbox_no_event));
            nr_of_events_addition.setVisibility(View.GONE);
        }
    }

    @Override
    public void translate(boolean runtime_translation) {
    }

    @Override
    public void on_reload() {
    }

    @Override
    public void on_detach() {
    }

    @Override
    public void on_attach() {
    }

    @Override
    public void on_data_received_after_display(DeferredData deferred_data) {
    }
}
