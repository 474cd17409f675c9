package android.russmedia.com.newsportalapps_v3.viewholder;

import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Image banner row (list type 25). The data layer builds no list object of this type, so the row
 * has nothing to bind and stays empty.
 */
public class BannerViewHolder extends RecyclerView.ViewHolder {

    /**
     * Not an RMRVViewHolder, so attach and detach events skip this row.
     */
    public BannerViewHolder(RMActivity act, View v) {
        super(v);
    }
}
