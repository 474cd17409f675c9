/*
 * Fetches one service list from the api and builds its rows by hand into a LinearLayout. onCreate
 * reads the service type and requests the page named after it. The GET_JSON answer comes back to
 * apiResponseReceived, which passes it to showService. showService picks the array key and the row
 * layout by type: traffic rows go through ListTrafficItem and addTrafficRow, and every other type
 * uses a plain title-and-text row.
 */
package android.russmedia.com.newsportalapps_v3.activities;

import android.os.Bundle;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListTrafficItem;
import android.russmedia.com.newsportalapps_v3.helper.JsonParser;
import android.russmedia.com.newsportalapps_v3.intelligence.ApiCommunicator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Native service page for the "serviceType" extra: on-duty pharmacies and doctors, fuel prices
 * (rows of title and text) or traffic reports (ListTrafficItem rows), as the api lists them.
 */
public class ActivityService extends RMActivity {

    private final String TAG = "ActivityService";
    /**
     * Read once in onCreate; it decides the url, the array key and the row layout.
     */
    private UtilsService.ServiceType serviceType;
    private TextView serviceTitle;
    private LinearLayout serviceWrapper;

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        set_actionbar("", 0);
        serviceTitle = findViewById(R.id.service_title);
        serviceWrapper = findViewById(R.id.service_wrapper);

        // The type arrives as a Serializable enum, and enum deserialization returns the same
        // constant, so the cast and the == check in showService both hold.
        serviceType = (UtilsService.ServiceType) getIntent().getSerializableExtra("serviceType");
        // The page name in the url is the one navigateTo took the type from, e.g. "verkehr".
        ApiCommunicator.get_json(this, getString(R.string.url_api_services) + serviceType.name().toLowerCase(Locale.ROOT));
    }

    @Override
    public void apiResponseReceived(String response, int tag) {
        if (tag == ApiCommunicator.GET_JSON) {
            showService(JsonParser.JSONObject(response));
        }
    }

    private void showService(JSONObject json) {
        boolean traffic = serviceType == UtilsService.ServiceType.VERKEHR;
        // An array missing under the expected key is handled the same as an empty one.
        JSONArray rows = JsonParser.getJSONArray(json, traffic ? "events" : "elements");
        // The title is set first and replaced by the notice when there are no rows.
        serviceTitle.setText(JsonParser.getString(json, "title"));
        // Clears the rows of an earlier answer, so a second response does not append to the first.
        serviceWrapper.removeAllViews();
        if (rows == null || rows.length() == 0) {
            serviceTitle.setText("Zurzeit gibt es keine Einträge.");
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = JsonParser.getJSONObject(rows, i);
            if (traffic) {
                // A missing icon_id or severity reads as 0.
                addTrafficRow(inflater, new ListTrafficItem(JsonParser.getString(row, "title"), JsonParser.getString(row, "from"),
                        JsonParser.getString(row, "to"), JsonParser.getString(row, "length"), JsonParser.getString(row, "delay"),
                        JsonParser.getInt(row, "icon_id", 0), JsonParser.getInt(row, "severity", 0),
                        JsonParser.getString(row, "country"), JsonParser.getString(row, "road")));
            } else {
                // Inflated with the wrapper as parent so its layout params apply, but not attached
                // (false), because addView attaches it below.
                View item = inflater.inflate(R.layout.pl_service_item, serviceWrapper, false);
                ((TextView) item.findViewById(R.id.service_item_title)).setText(JsonParser.getString(row, "title"));
                ((TextView) item.findViewById(R.id.service_item_text)).setText(JsonParser.getString(row, "text"));
                serviceWrapper.addView(item);
            }
        }
    }

    private void addTrafficRow(LayoutInflater inflater, ListTrafficItem traffic) {
        View item = inflater.inflate(R.layout.pl_traffic_item, serviceWrapper, false);
        // getSeverityColor yields a colour resource id, which ContextCompat turns into the colour
        // value.
        item.findViewById(R.id.traffic_severity).setBackgroundColor(ContextCompat.getColor(this, traffic.getSeverityColor()));
        // Icons and country signs without a mapping are left out.
        Object icon = ListTrafficItem.icon_mapping.get(traffic.getIcon());
        // The mapping values are resource ids held as Object, hence the cast to Integer.
        if (icon != null) ((ImageView) item.findViewById(R.id.traffic_icon)).setImageResource((Integer) icon);
        Object country = ListTrafficItem.country_mapping.get(traffic.getCountry());
        if (country != null) ((ImageView) item.findViewById(R.id.traffic_country)).setImageResource((Integer) country);
        ((TextView) item.findViewById(R.id.traffic_road)).setText(traffic.getRoad());
        ((TextView) item.findViewById(R.id.traffic_title)).setText(traffic.getTitle());
        ((TextView) item.findViewById(R.id.traffic_route)).setText(traffic.getFrom() + " – " + traffic.getTo());
        ((TextView) item.findViewById(R.id.traffic_delay)).setText(traffic.getLength() + ", " + traffic.getDelay());
        serviceWrapper.addView(item);
    }

    @Override
    public void navigateTo(String url, String view_type, String tracking, int design) {
        // This screen handles no link itself, so every link goes to the generic navigation with
        // null and 0 as its last two arguments.
        navigateTo(url, view_type, tracking, design, null, 0);
    }
}
