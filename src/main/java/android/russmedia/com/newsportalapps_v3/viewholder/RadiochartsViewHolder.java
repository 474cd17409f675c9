/*
 * Binds a static teaser row whose only behaviour is a click handler. The list item is ignored, and
 * every lifecycle callback is empty.
 */
package android.russmedia.com.newsportalapps_v3.viewholder;

import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListObject;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The radio charts teaser; a tap opens the charts screen (navigateTo "services/charts").
 */
public class RadiochartsViewHolder extends RecyclerView.ViewHolder implements RMRVViewHolder {

    public View convertView;

    public RadiochartsViewHolder(View v) {
        super(v);
        this.convertView = v;
    }

    @Override
    public void setCurrentItem(int position, ListObject item) {
        // The view's context is cast to RMActivity, so it must be one. The listener is set again
        // on each bind, which changes nothing because it never depends on the item.
        convertView.setOnClickListener(v -> ((RMActivity) v.getContext()).navigateTo("services/charts", "nativeview", null, 0));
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
    public void translate(boolean flag) {

    }
}
