package android.russmedia.com.newsportalapps_v3.viewholder;

import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Most-read box (list type 18); the most-read list shown on pages is the most-everything box (type
 * 26). The data layer builds no list object of this type, so the row has nothing to bind and stays
 * empty.
 */
public class MostReadViewHolder extends RecyclerView.ViewHolder {

    /**
     * The attach listener's instanceof check skips this holder, so the row never receives attach,
     * detach or reload calls.
     */
    public MostReadViewHolder(RMActivity act, View v, int design) {
        super(v);
    }
}
