package android.russmedia.com.newsportalapps_v3.misc;

import android.graphics.Bitmap;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.russmedia.com.newsportalapps_v3.dataobjects.MediaSliderItem;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;

import org.json.JSONObject;

public class ImageSliderAdapter extends RecyclerView.Adapter<ImageSliderAdapter.ViewHolder> {

	private ArrayList<MediaSliderItem> arrayMs;

	private RMActivity act;

	JSONObject config;

	private boolean showCopyright;
	private boolean fullScreen;

	public ImageSliderAdapter(ArrayList<MediaSliderItem> arrayMs, RMActivity act, JSONObject config, boolean showCopyright, boolean fullScreen) {
		this.arrayMs = arrayMs;
		this.act = act;
		this.config = config;
		this.showCopyright = showCopyright;
		this.fullScreen = fullScreen;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.media_slider_item, parent, false));
	}



	@Override
	public void onBindViewHolder(ViewHolder holder, int pos) {
		globPos = pos;


		holder.detail.setText(arrayMs.get(pos).getDetail_desc());


		if(arrayMs.get(pos).getCopyright() != null) {
			if(showCopyright) {
				holder.copyright.setText("\u00a9 " + arrayMs.get(pos).getCopyright());
			}
		} else {
			holder.copyright.setText("");
		}

		// Loads through the application context, so the request is not tied to the activity
		// lifecycle; the bitmap is dropped when the holder was bound to another item by then.
		Glide.with(act.getApplicationContext())
				.asBitmap()
				.load(arrayMs.get(pos).getPic_url())
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
						if (holder.getAdapterPosition() == pos) holder.image.setImageBitmap(resource);
					}
				});
		// The listener captures pos, so it opens the gallery for the item bound at that time;
		// gallery_id is preferred, the item itself is the fallback, and pos, 0 and false are
		// passed along.
		if (arrayMs.get(pos).getEnableOnClick() == true) {
			try {

				holder.image.setOnClickListener(v -> {
					if (arrayMs.get(pos).getGallery_id() != null) {
						act.openGalleryLink(arrayMs.get(pos).getGallery_id(), pos, 0, false);
					} else {
						act.openGalleryLink(arrayMs.get(pos).getItem(), pos, 0, false);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public int getItemCount() {
		return arrayMs.size();
	}

	private int globPos = 0;
	class ViewHolder extends RecyclerView.ViewHolder {

		private ImageView image;
		private TextView title, detail, copyright;

		/**
		 * Looks up the four views once per inflated layout so binding does not search the tree
		 * again.
		 */
		public ViewHolder(View itemView) {
			super(itemView);

			image = (ImageView)itemView.findViewById(R.id.media_slider_img);
			title = (TextView)itemView.findViewById(R.id.media_slider_title);
			detail = (TextView)itemView.findViewById(R.id.media_slider_detail);
			copyright = (TextView)itemView.findViewById(R.id.media_slider_copyright);

		}
	}
}
