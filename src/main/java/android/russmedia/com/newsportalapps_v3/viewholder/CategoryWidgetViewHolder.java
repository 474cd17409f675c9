/*
 * Renders a category widget as a title plus one inflated item per entry in the widget's SVG list.
 * Each item shows a tinted icon loaded by Glide and a title. When the icon URL is present, tapping
 * the item opens the matching category URL through the activity, passing its tracking value. The
 * widget's SVG, title, tracking and URL lists are read at the same index, so each must be at least
 * as long as the SVG list. The activity is taken from the view's context, which must be an
 * RMActivity.
 */
package android.russmedia.com.newsportalapps_v3.viewholder;

import android.graphics.PorterDuff;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.russmedia.com.newsportalapps_v3.dataobjects.CategoryWidget;
import android.russmedia.com.newsportalapps_v3.dataobjects.DeferredData;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListObject;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class CategoryWidgetViewHolder extends RecyclerView.ViewHolder implements RMRVViewHolder {

    private final RMActivity activity;
    public View convertView;


    public CategoryWidgetViewHolder(View convertView) {
        super(convertView);
        this.convertView = convertView;
        // Throws ClassCastException if the view was inflated with a context that is not an
        // RMActivity.
        this.activity = (RMActivity) this.convertView.getContext();

    }

    @Override
    public void setCurrentItem(int position, ListObject lo) {
        CategoryWidget categoryWidget = (CategoryWidget) lo;
        TextView wCatTitle = convertView.findViewById(R.id.category_widget_title);
        wCatTitle.setText(categoryWidget.getTitle());
        LinearLayout wCategories = convertView.findViewById(R.id.category_widget_categories);
        ArrayList<String> wSvgCat = categoryWidget.getSvgList();
        ArrayList<String> wUrlCat = categoryWidget.getUrlList();
        ArrayList<String> wTitleCat = categoryWidget.getTitleList();
        ArrayList<String> wTrackingCat = categoryWidget.getTrackingList();

        LayoutInflater inflater = LayoutInflater.from(convertView.getContext());
        // Cleared first because a recycled holder still holds the items added during its previous
        // bind.
        wCategories.removeAllViews();
        for (int i = 0; i < wSvgCat.size(); i++) {
            // With a null root, the layout_* attributes on the item's root view are not applied
            // when it is inflated.
            View catItem = inflater.inflate(R.layout.bs_category_item, null);
            ImageView svgImage = catItem.findViewById(R.id.category_item_logo);
            TextView svgTitle = catItem.findViewById(R.id.category_item_text);
            String svg = wSvgCat.get(i);
            String title = wTitleCat.get(i);
            String tracking = wTrackingCat.get(i);
            svgTitle.setText(title);
            // The tint is set before the image loads. SRC_IN keeps the image's alpha shape and
            // fills it with the color.
            svgImage.setColorFilter(ContextCompat.getColor(activity, R.color.bs_primary_dark_purple), android.graphics.PorterDuff.Mode.SRC_IN);

            final int itemIndex = i; // declare a new final int, and copy over the value from i
            // An item with a null icon URL is still added and shows its title, but it gets no
            // click listener.
            if (svg != null) {
                Glide.with(convertView.getContext()).load(svg).into(svgImage);
                catItem.setOnClickListener(c -> {
                    // The URL is looked up when the item is clicked rather than when it is bound,
                    // using the index captured for this item.
                    String url = wUrlCat.get(itemIndex); //itemIndex is now final
                    activity.openTrackedCategory(url, 0, tracking);
                });
            }
            wCategories.addView(catItem);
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
