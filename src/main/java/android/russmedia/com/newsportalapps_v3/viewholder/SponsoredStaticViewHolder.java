/*
 * Shows a sponsored block in a list row: the item's sponsor title goes into a text view, and a
 * container is rebuilt with one inflated entry per image string. Each image is loaded with Glide,
 * and a click on it opens the URL at the same index of the item's URL list as a view intent. The
 * remaining lifecycle hooks of RMRVViewHolder do nothing here.
 */
package android.russmedia.com.newsportalapps_v3.viewholder;

import android.content.Intent;
import android.net.Uri;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.russmedia.com.newsportalapps_v3.dataobjects.DeferredData;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListObject;
import android.russmedia.com.newsportalapps_v3.dataobjects.StaticSponsored;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The holder can be rebound to other items as the list recycles it, so setCurrentItem rebuilds the
 * row contents on every call.
 */
public class SponsoredStaticViewHolder extends RecyclerView.ViewHolder implements RMRVViewHolder {
    private final RMActivity activity;
    private boolean initialized = false;
    public View convertView;
    private int design;

    public SponsoredStaticViewHolder(View v, int design) {
        super(v);

        convertView = v;
        this.design = design;

        // The view's context is cast to RMActivity, so this layout must be inflated with that
        // activity's context; the activity is later used to start the link intents.
        activity = (RMActivity) convertView.getContext();
    }

    @Override
    public void setCurrentItem(int position, ListObject obj) {
        StaticSponsored so = (StaticSponsored) obj;
        TextView text = convertView.findViewById(R.id.sponsoringStaticTitle);
        LinearLayout holderLayout = convertView.findViewById(R.id.staticSponsorLinearHolder);

        String titleSponsor = so.getTitleSponsor();

        text.setText(titleSponsor);

        ArrayList<String> svgList = so.getSvgList();

        // The two lists are paired by index: image i opens URL i, so the URL list is expected to
        // be at least as long as the image list.
        final ArrayList<String> urlList = so.getUrlList();

        LayoutInflater inflater =
                LayoutInflater.from(convertView.getContext());

        // Clearing the container first matters because a recycled holder still holds the previous
        // item's entries; without it, entries would pile up on each bind.
        holderLayout.removeAllViews();

        // The entry count follows the image list; an empty list leaves the container empty, with
        // only the title shown.
        for (int i = 0; i < svgList.size(); i++) {
            // 1. Inflate the item layout.
            View inflatedLayout = inflater.inflate(R.layout.bs_sponsored_item,
                    null);

            ImageView svgImage = inflatedLayout.findViewById(R.id.itemSponsorStaticImageView);

            String imgString = svgList.get(i);

            // 2. Load the image into the item and open the matching url on click.
            if (imgString != null) {
                // An entry whose image string is null is still added below, but it gets no image
                // and no click listener.
                Glide.with(convertView.getContext()).load(imgString).into(svgImage);

                // The loop index is copied into a final local so each anonymous listener keeps the
                // index of its own iteration.
                final int finali = i;

                svgImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String urlSponsor = urlList.get(finali);

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlSponsor));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // setPackage limits the intent to that single package, so only that app is
                        // asked to handle the URL.
                        intent.setPackage("com.android.chrome");

                        activity.startActivity(intent);

                    }
                });


            }

            // 3. Attach the item to the container.
            holderLayout.addView(inflatedLayout);
        }
    }

    @Override
    public void on_reload() {

    }

    @Override
    public void translate(boolean force_translation) {

    }

    @Override
    public void on_detach() {

    }

    @Override
    public void on_attach() {

    }

    @Override
    public void on_data_received_after_display(DeferredData deferred_data) {

    }
}
