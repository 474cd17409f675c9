package android.russmedia.com.newsportalapps_v3.viewholder;

import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.dataobjects.DeferredData;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListObject;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListTwitter;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Twitter widget (list type 20); ListTwitter adds one row per tweet into twitter_wrapper.
 */
public class TwitterViewHolder extends RecyclerView.ViewHolder implements RMRVViewHolder {

    public View convertView;

    public TwitterViewHolder(View convertView) {
        super(convertView);
        this.convertView = convertView;
    }

    /**
     * Only list type 20 reaches this holder; any other ListObject fails the cast to ListTwitter.
     * ListTwitter.set_view gets the whole row view and builds the rows itself.
     */
    @Override
    public void setCurrentItem(int position, ListObject lo) {
        // ListTwitter appends its tweets without clearing, so the rows of an earlier bind go first.
        LinearLayout wrapper = convertView.findViewById(R.id.twitter_wrapper);
        wrapper.removeAllViews();
        ((ListTwitter) lo).set_view(convertView);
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

    @Override
    public void on_data_received_after_display(DeferredData data) {

    }
}
