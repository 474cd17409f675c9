/*
 * Binds a gauge row by looking up its views on each bind and handing them to the ChartbeatItem,
 * which keeps and updates them itself. The holder keeps no state beyond the row view and the
 * activity. All lifecycle callbacks of the list contract are empty, so attach, detach, reload and
 * translation change nothing here.
 */
package android.russmedia.com.newsportalapps_v3.viewholder;

import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.russmedia.com.newsportalapps_v3.dataobjects.ChartbeatItem;
import android.russmedia.com.newsportalapps_v3.dataobjects.DeferredData;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListObject;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Chartbeat gauge (list type 19): hands the gauge views to the ChartbeatItem, which moves the
 * needle and shows the visitors whenever the realtime poll of the cube activity delivers values.
 */
public class ChartBeatViewHolder extends RecyclerView.ViewHolder implements RMRVViewHolder {

    public View convertView;
    private RMActivity act;

    public ChartBeatViewHolder(View convertView, RMActivity act) {
        super(convertView);
        this.convertView = convertView;
        this.act = act;
    }

    @Override
    public void setCurrentItem(int position, ListObject lo) {
        // The cast assumes the adapter binds only ChartbeatItem objects to this holder; any other
        // ListObject throws a ClassCastException here.
        ChartbeatItem item = (ChartbeatItem) lo;
        TextView title = convertView.findViewById(R.id.chartbeat_title);
        TextView subtitle = convertView.findViewById(R.id.chartbeat_subtitle);
        title.setText(item.get_title());
        subtitle.setText(item.get_subtitle());

        // The views are handed over again on every bind, so the item being bound always gets this
        // row's current views.
        item.setImageViews((ImageView) convertView.findViewById(R.id.chartbeat_background),
                (ImageView) convertView.findViewById(R.id.chartbeat_filling),
                (ImageView) convertView.findViewById(R.id.chartbeat_needle));
        item.setChartbeatItems((ProgressBar) convertView.findViewById(R.id.chartbeat_loading), title,
                (RelativeLayout) convertView.findViewById(R.id.chartbeat_layout));
        item.set_visitors((TextView) convertView.findViewById(R.id.chartbeat_visitors));
    }

    @Override
    public void on_attach() {

    }

    @Override
    public void on_detach() {

    }

    @Override
    public void on_reload() {

    }

    @Override
    public void translate(boolean language_changed) {

    }

    /**
     * Overrides the interface default with the same empty behaviour, so deferred data is ignored.
     */
    @Override
    public void on_data_received_after_display(DeferredData data) {

    }
}
