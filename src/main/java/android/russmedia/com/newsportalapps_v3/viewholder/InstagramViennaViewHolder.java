/*
 * Builds an image grid for a ListInstagram item. Tiles are inflated, grouped into horizontal line
 * layouts of a configured width, and appended to the holder's container, followed by an optional
 * button that opens a tag page in the app's webview. Images load through Picasso, and once a
 * tile's image arrives, its height is set to its share of the screen width. For the "party" type,
 * tiles also show their titles and the configured maximum count does not apply. Taps go to the
 * activity's gallery opener for URLs with the gallery prefix, and to the webview for all others.
 */
package android.russmedia.com.newsportalapps_v3.viewholder;

import android.content.res.Resources;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.russmedia.com.newsportalapps_v3.dataobjects.DeferredData;
import android.russmedia.com.newsportalapps_v3.dataobjects.InstagramItem;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListInstagram;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListObject;
import android.russmedia.com.newsportalapps_v3.helper.Utils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

public class InstagramViennaViewHolder extends RecyclerView.ViewHolder implements RMRVViewHolder {

	private View view;
	public int position;
	private ListInstagram currentItem;
	private RMActivity act;
	/**
	 * A tile URL that starts with this path is a gallery link, and the rest of the URL becomes the
	 * gallery id.
	 */
	private static final String GALLERYLINK_PREFIX = "/galerie-anzeigen/";

	private static final int TYPE_INSTAGRAM = 0;
	private static final int TYPE_PARTY = 1;

	public InstagramViennaViewHolder(RMActivity act, View view) {
		super(view);
		this.view = view;
		this.act = act;
	}

	@Override
	public void setCurrentItem(final int position, ListObject lo) {
		this.position = position;
		this.currentItem = (ListInstagram) lo;
		LinearLayout overviewLayout = view.findViewById(R.id.instagram_viewholder);
		// Cleared because a recycled holder still holds the lines from its previous item.
		overviewLayout.removeAllViews();

		TextView title = view.findViewById(R.id.instagram_title);
		title.setText(currentItem.getTitle());

		ArrayList<InstagramItem> items = currentItem.getItems();
		// With no items only the title is updated, and the profile button is hidden.
		if(items == null) {
			view.findViewById(R.id.instagram_profile_button).setVisibility(View.GONE);
			return;
		}
		Enumeration<InstagramItem> itemsEnum = Collections.enumeration(items);

		Resources r = act.getResources();
		int maxItems = r.getInteger(R.integer.instagram_box_max_items);
		int instagramItemsPerLine = r.getInteger(R.integer.instagram_box_items_per_line);

		// A tile's share of the screen width in pixels, used as the tile height once the image loads.
		final int singleItemWidth = Utils.get_screenwidth_px() / instagramItemsPerLine;

		// The line currently being filled. A null value means the next tile starts a new line.
		LinearLayout instagramLine = null;


		LayoutInflater inflater = LayoutInflater.from(view.getContext());
		String type = currentItem.getType();
		int instagramCount = 0;
		// Set to 1 once the line just filled has been added to the container, so the add after the
		// loop does not repeat it.
		int currentLineCommitted = 0;
		boolean instagram = true;
		boolean party = false;

		if(type != null && type.equals("party")) {
			instagram = false;
			party = true;
		}

		float instagramItemWeight = 1f / instagramItemsPerLine;

		// The "instagram" type stops at maxItems tiles, while "party" takes every item. For
		// example, a maximum of 6 with 3 per line gives two full lines.
		while(itemsEnum.hasMoreElements() && (instagramCount < maxItems || instagram == false)) {
			if(instagramLine == null) {
				LinearLayout instagramDummy = (LinearLayout) inflater.inflate(R.layout.aufmacher_instagrambox_line, null);
				instagramLine = instagramDummy.findViewById(R.id.instagram_line);
				currentLineCommitted = 0;
			}
			final InstagramItem instagramItem = itemsEnum.nextElement();
			final View instagramView = inflater.inflate(R.layout.aufmacher_instagrambox_item, null);
			final RelativeLayout instagramItemLayout = instagramView.findViewById(R.id.instagram_single_item);
			if(instagramItemsPerLine > 1) {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				// A new LayoutParams starts with weight 0, so this always sets the weight to
				// 1/itemsPerLine, for example about 0.333 with three per line.
				if(layoutParams.weight < 1f) layoutParams.weight = instagramItemWeight;
				instagramView.setLayoutParams(layoutParams);
			}

			TextView instagramName = (TextView) instagramItemLayout.findViewById(R.id.instagram_user_fullname);

			String nameFromInstaItem = instagramItem.getTitle();
			// Only party tiles that have a title show a name, which is done by making the name's
			// parent row visible.
			if(party == true && nameFromInstaItem != null) {
				instagramName.setText(nameFromInstaItem);
				((LinearLayout) instagramName.getParent()).setVisibility(LinearLayout.VISIBLE);
			}

			ImageView instaItemBG = (ImageView) instagramView.findViewById(R.id.instagram_button);
			Log.v("Instagram/Picasso", instagramItem.getImage());
			Picasso.get().load(instagramItem.getImage()).into(instaItemBG, new Callback() {
				@Override
				public void onSuccess() {
					RelativeLayout instaItemLay = instagramView.findViewById(R.id.instagram_single_item);
					// Runs only after a successful load. With a 1080px screen and 3 tiles per
					// line, the tile becomes 360px tall.
					instaItemLay.getLayoutParams().height = singleItemWidth;
				}

				@Override
				public void onError(Exception e) {
					// Shows one toast for each image that fails to load.
					Toast.makeText(view.getContext(), "instagram error", Toast.LENGTH_SHORT).show();
				}
			});


			instagramItemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String url = instagramItem.getUrl();
					if (url != null) {
						if(url.startsWith(GALLERYLINK_PREFIX)) {
							// replace removes every occurrence of the prefix, not only the leading
							// one. For example, "/galerie-anzeigen/123" gives "123".
							String galleryId = url.replace(GALLERYLINK_PREFIX, "");
							act.openGalleryLink(galleryId, 0, 0, true);
						} else {
							act.navigateTo(instagramItem.getUrl(), "webview", null, 0);
						}
					}
				}
			});
			instagramLine.addView(instagramItemLayout);
			instagramCount++;
			// A line is added once it holds itemsPerLine tiles. With 3 per line, that happens
			// after the 3rd and 6th tile.
			if((instagramCount % instagramItemsPerLine) == 0) {
				overviewLayout.addView(instagramLine);
				instagramLine = null;
				currentLineCommitted = 1;
			}
		}
		// Adds a partly filled last line. For example, 7 tiles with 3 per line leave a single tile
		// in a third line.
		if(instagramLine != null && currentLineCommitted == 0) {
			overviewLayout.addView(instagramLine);
		}

		Button btn = view.findViewById(R.id.instagram_profile_button);
		final String accountName = currentItem.getAccountName();

		// Without an account name the button is hidden.
		if(accountName != null) {
			// The account name is placed in the tag path of the URL.
			final String instaUrl = "https://www.instagram.com/explore/tags/" + accountName;
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					act.navigateTo(instaUrl, "webview", null, 0);
				}
			});
			// Visibility is set in both branches because a recycled holder may keep the state from
			// an earlier item.
			btn.setVisibility(View.VISIBLE);
		} else {
			btn.setVisibility(View.GONE);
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
