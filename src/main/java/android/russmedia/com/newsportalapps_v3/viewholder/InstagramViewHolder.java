package android.russmedia.com.newsportalapps_v3.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Instagram embed row (list type 17), in the web widget layout. The data layer builds no list
 * object of this type, so the row has nothing to bind and stays empty.
 */
public class InstagramViewHolder extends RecyclerView.ViewHolder {

    /**
     * A plain holder: the adapter sets nothing and the attach listener ignores it.
     */
    public InstagramViewHolder(View v) {
        super(v);
    }
}
