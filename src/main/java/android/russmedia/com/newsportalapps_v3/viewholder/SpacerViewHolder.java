package android.russmedia.com.newsportalapps_v3.viewholder;

import android.russmedia.com.newsportalapps_v3.fragments.RMFragment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Empty gap between list rows (list type 7); its height comes from the layout the adapter picks
 * for the page.
 */
public class SpacerViewHolder extends RecyclerView.ViewHolder {

    /**
     * Page and design are not read here; the gap's size comes only from the layout.
     */
    public SpacerViewHolder(View v, RMFragment.Page page, int design) {
        super(v);
    }
}
