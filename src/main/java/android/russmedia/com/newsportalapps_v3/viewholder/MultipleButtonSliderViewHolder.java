package android.russmedia.com.newsportalapps_v3.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Slider of several link buttons (list type 11). The data layer builds no list object of this
 * type, so the row has nothing to bind and stays empty.
 */
public class MultipleButtonSliderViewHolder extends RecyclerView.ViewHolder {

    public MultipleButtonSliderViewHolder(View v, int design) {
        // Not an RMRVViewHolder, so the row gets neither bind calls nor attach events.
        super(v);
    }
}
