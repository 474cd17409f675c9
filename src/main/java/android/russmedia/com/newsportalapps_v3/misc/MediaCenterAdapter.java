/*
 * Binds a list of video items to tiles and manages one fullscreen player at a time. A tap on a
 * tile records the item in current and calls setFullscreen(true). That call builds an ExoPlayer
 * with a caching data source, adds a black PlayerView over the activity's content view and starts
 * playback. setFullscreen(false) releases that player and removes the view. playerView doubles as
 * the state flag, since non-null means a video is showing. The context must be an Activity,
 * because setFullscreen casts it to find the content view.
 */
package android.russmedia.com.newsportalapps_v3.misc;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.dataobjects.MediaCenterItem;
import android.russmedia.com.newsportalapps_v3.helper.CacheDataSourceFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.ArrayList;

/**
 * Videos of the media center widget: a tile per video (thumbnail, title, duration); tapping a tile
 * plays the video fullscreen over the activity until setFullscreen(false), e.g. on back.
 */
public class MediaCenterAdapter extends RecyclerView.Adapter<MediaCenterAdapter.ViewHolder> {

    private ArrayList<MediaCenterItem> items;
    private Context context;
    /**
     * Last tapped item; it stays set after playback ends, so a later setFullscreen(true) plays it
     * again.
     */
    private MediaCenterItem current = null;
    /**
     * Non-null only while a fullscreen video is on screen.
     */
    private PlayerView playerView = null;

    public MediaCenterAdapter(ArrayList<MediaCenterItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        TextView duration;

        public ViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.mediacenter_item_image);
            title = v.findViewById(R.id.mediacenter_item_title);
            duration = v.findViewById(R.id.mediacenter_item_duration);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pl_mediacenter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final MediaCenterItem item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.duration.setText(item.getDuration());
        // The thumbnail is loaded with the adapter's context and cropped to fill the tile.
        Glide.with(context).load(item.getImageSrc()).centerCrop().into(holder.image);
        // Each bind sets a new listener that captures this row's item, so a recycled view opens
        // the video it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current = item;
                setFullscreen(true);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Starts or ends the fullscreen playback of the last tapped video; returns true only when this
     * changed something, so a back press is consumed only while a video is shown.
     */
    public boolean setFullscreen(Boolean fullscreen) {
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        // A further call while a video is showing does nothing and returns false, because
        // playerView is already set.
        if (fullscreen && playerView == null && current != null) {
            SimpleExoPlayer player = new SimpleExoPlayer.Builder(context).build();
            player.setMediaSource(new ProgressiveMediaSource.Factory(new CacheDataSourceFactory(context, 30 * 1000 * 1000, 30 * 1000 * 1000))
                    .createMediaSource(Uri.parse(current.getVideoSrc())));
            player.prepare();
            player.setPlayWhenReady(true);
            playerView = new PlayerView(context);
            playerView.setBackgroundColor(Color.BLACK);
            playerView.setPlayer(player);
            // Added as the last child of android.R.id.content at full size, so it covers the whole
            // activity layout.
            content.addView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return true;
        } else if (!fullscreen && playerView != null) {
            // The player is released before its view is removed, which frees its decoding and
            // network resources.
            playerView.getPlayer().release();
            content.removeView(playerView);
            playerView = null;
            return true;
        }
        return false;
    }
}
