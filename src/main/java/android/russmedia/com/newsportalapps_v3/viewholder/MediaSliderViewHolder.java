/*
 * Shows a media slider widget made of a title, a logo image loaded by Glide, and a vertical list
 * of article rows. Each row is inflated and bound once by a new AufmacherViewHolder for the
 * dashboard page. Those inner holders are not kept after binding, so only the views they filled
 * remain. The hosting context must be an RMActivity.
 */
package android.russmedia.com.newsportalapps_v3.viewholder;

import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.russmedia.com.newsportalapps_v3.dataobjects.DeferredData;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListObject;
import android.russmedia.com.newsportalapps_v3.dataobjects.MediaSlider;
import android.russmedia.com.newsportalapps_v3.fragments.RMFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

public class MediaSliderViewHolder extends RecyclerView.ViewHolder implements RMRVViewHolder {

    public View convertView;
    private final RMActivity activity;

    public MediaSliderViewHolder(View convertView) {
        super(convertView);
        this.convertView = convertView;
        // Throws ClassCastException if the view's context is not an RMActivity.
        this.activity = (RMActivity) this.convertView.getContext();

    }

    @Override
    public void setCurrentItem(int position, ListObject lo) {
        MediaSlider mediaSlider = (MediaSlider) lo;
        TextView wTitle = convertView.findViewById(R.id.mediaslider_widget_title);
        wTitle.setText(mediaSlider.getTitle());
        ImageView wImage = convertView.findViewById(R.id.mediaslider_widget_logo);

        Glide.with(convertView.getContext()).load(mediaSlider.getImageUrl()).into(wImage);

        LinearLayout wCategories = convertView.findViewById(R.id.mediaslider_widget_items);

        LayoutInflater inflater = LayoutInflater.from(convertView.getContext());
        // Cleared so a recycled holder does not keep the rows from its previous bind.
        wCategories.removeAllViews();
        // The loop counts to get_itemcount() but reads from getItems(), so the count must not
        // exceed that list's size.
        for (int i = 0; i < mediaSlider.get_itemcount(); i++) {
            View listItem = inflater.inflate(R.layout.aufmacher_mediaslider_article, null);

            // Each row is bound as dashboard content with its index as the position, and the row
            // view is added to the list afterwards.
            AufmacherViewHolder aufmacherViewHolder = new AufmacherViewHolder(listItem, RMFragment.Page.Dashboard, 0);
            aufmacherViewHolder.setCurrentItem(i, mediaSlider.getItems().get(i));
            wCategories.addView(listItem);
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
