/*
 * Binds a MediaSlider row: setCurrentItem sets the title, empties the article container and
 * refills it with one inflated view per slider item, each filled by its own short-lived
 * AufmacherViewHolder. The RMRVViewHolder hooks do nothing, so the row keeps what it showed until
 * the next bind.
 */
package android.russmedia.com.newsportalapps_v3.viewholder;

import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.dataobjects.DeferredData;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListObject;
import android.russmedia.com.newsportalapps_v3.dataobjects.MediaSlider;
import android.russmedia.com.newsportalapps_v3.fragments.RMFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontally scrolling row of news teasers (list type 6): the slider's title, then each article
 * rendered by a temporary AufmacherViewHolder, which also handles its click.
 */
public class SliderViewHolder extends RecyclerView.ViewHolder implements RMRVViewHolder {

    /**
     * Root of the row, kept so each bind can look up its title and container again.
     */
    public View convertView;

    public SliderViewHolder(View convertView) {
        super(convertView);
        this.convertView = convertView;
    }

    @Override
    public void setCurrentItem(int position, ListObject lo) {
        // The adapter must pass a MediaSlider here; any other ListObject fails this cast.
        MediaSlider slider = (MediaSlider) lo;
        TextView title = convertView.findViewById(R.id.slider_title);
        title.setText(slider.getTitle());

        LinearLayout items = convertView.findViewById(R.id.slider_items);
        LayoutInflater inflater = LayoutInflater.from(convertView.getContext());
        // A recycled holder still shows the articles of the previous slider.
        items.removeAllViews();
        // get_itemcount must not exceed the size of getItems(), since every index below it is read
        // from that list.
        for (int i = 0; i < slider.get_itemcount(); i++) {
            // Inflated without a parent, so the container's default layout params replace the
            // article root's own.
            View listItem = inflater.inflate(R.layout.aufmacher_mediaslider_article, null);
            new AufmacherViewHolder(listItem, RMFragment.Page.Dashboard, 0).setCurrentItem(i, slider.getItems().get(i));
            items.addView(listItem);
        }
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
