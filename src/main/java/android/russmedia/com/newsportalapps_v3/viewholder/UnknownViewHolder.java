package android.russmedia.com.newsportalapps_v3.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row for list types this list does not show: an empty view that takes no space.
 */
public class UnknownViewHolder extends RecyclerView.ViewHolder {

    /**
     * Holds no data and binds nothing, whatever the row's list object.
     */
    public UnknownViewHolder(View v) {
        super(v);
    }
}
