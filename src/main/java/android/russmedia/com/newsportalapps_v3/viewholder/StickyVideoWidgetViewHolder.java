/*
 * Runs a video widget in a list row that plays either a Brightcove playlist or a list of YouTube
 * videos, chosen per item by preferBrightcove. setCurrentItem binds the width, header colours and
 * title, and it must run first, because on_attach and on_detach both read currentItem. The first
 * on_attach builds the player. Later calls to on_detach move the live player view from the row
 * into the CubeActivity's youtube_holder_cube container, and later calls to on_attach move it
 * back. Full screen starts a separate activity with the video id and position, and a broadcast
 * receiver resumes playback when a result action ending in "-cube" arrives. The item's volume
 * field, 0 or 100, is the mute state shared by both players.
 */
package android.russmedia.com.newsportalapps_v3.viewholder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.activities.ActivityBrightcoveVid;
import android.russmedia.com.newsportalapps_v3.activities.ActivityYoutubeVid;
import android.russmedia.com.newsportalapps_v3.activities.CubeActivity;
import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.russmedia.com.newsportalapps_v3.dataobjects.DeferredData;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListObject;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListStickyVideoWidget;
import android.russmedia.com.newsportalapps_v3.helper.Utils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.PlaylistListener;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventType;
import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.model.Playlist;
import com.brightcove.player.view.BrightcoveVideoView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.DefaultPlayerUiController;

import java.util.HashMap;
import java.util.Map;

public class StickyVideoWidgetViewHolder extends RecyclerView.ViewHolder implements RMRVViewHolder {

    public int position;
    /**
     * Read by both lifecycle hooks and by the player listeners, so setCurrentItem has to have run
     * before any of them fires.
     */
    private ListStickyVideoWidget currentItem;
    /**
     * Assigned only in onReady, so null means the YouTube player is not ready yet; both lifecycle
     * hooks treat it that way.
     */
    private YouTubePlayer youTubePlayer;
    /**
     * Created at the start of the first YouTube attach, so non-null means initialization has
     * begun; it also supplies the video id and current second for full screen and resume.
     */
    private YouTubePlayerTracker tracker;
    /**
     * Set on the first Brightcove attach; once it is non-null, later attaches only move the player
     * back instead of rebuilding it.
     */
    private BrightcoveVideoView brightcoveVideoView;

    public StickyVideoWidgetViewHolder(View v) {
        super(v);
    }

    @Override
    public void setCurrentItem(int position, ListObject obj) {
        this.position = position;
        this.currentItem = (ListStickyVideoWidget) obj;

        // first we determine the width of the screen
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        ((RMActivity) itemView.getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // widthPixels is measured on the activity's display, in pixels.
        int width = displayMetrics.widthPixels;

        minimum_size_RV_item(width);

        // Here we customize our header
        if (currentItem.getBackgroundColor() != null) {
            RelativeLayout stickyVideoTitleHeader = itemView.findViewById(R.id.sticky_video_header);
            GradientDrawable drawable = (GradientDrawable) stickyVideoTitleHeader.getBackground();
            // Color.parseColor throws IllegalArgumentException for strings it cannot parse, such
            // as a missing '#'; the header background must be a GradientDrawable for the cast to
            // succeed.
            drawable.setColor(Color.parseColor(currentItem.getBackgroundColor()));
        }
        TextView stickyVideoTitle = itemView.findViewById(R.id.sticky_video_text);
        if (currentItem.getFontColor() != null) stickyVideoTitle.setTextColor(Color.parseColor(currentItem.getFontColor()));
        // The title is only replaced when present, so a recycled holder without a title keeps the
        // previous text.
        if (currentItem != null && currentItem.getVideoTitle() != null) stickyVideoTitle.setText(currentItem.getVideoTitle());
    }

    /**
     * Ties each receiver to the host activity's lifecycle: it is unregistered in onDestroy, so it
     * lives as long as the activity, not as long as this holder.
     */
    private void unregisterOnDestroy(BroadcastReceiver receiver) {
        ((RMActivity) itemView.getContext()).getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner owner) {
                // Unregisters through the same itemView context that was used for registerReceiver
                // in on_attach.
                itemView.getContext().unregisterReceiver(receiver);
            }
        });
    }

    private void minimum_size_RV_item(int width) {
        // the item is at least as wide as the screen
        itemView.setMinimumWidth(width);
    }

    @Override
    public void translate(boolean runtime_translation) {

    }

    @Override
    public void on_reload() {
    }

    /**
     * Does nothing unless the context is a CubeActivity and a player view is still in the row's
     * holder; otherwise it re-parents the player into the activity container.
     */
    @Override
    public void on_detach() {
        // when the item is detached, the player is moved into the holder of the cube activity
        if (currentItem.preferBrightcove()) {
            if (itemView.getContext() instanceof CubeActivity) {
                LinearLayout brightcoveHolder = itemView.findViewById(R.id.brightcove_holder);
                // getChildAt(0) returns null when the holder is empty, for example when the player
                // was already moved out, and the method then ends.
                BrightcoveVideoView brightcoveChild = (BrightcoveVideoView) brightcoveHolder.getChildAt(0);
                // in case the player is not yet started exit this method
                if (brightcoveChild == null) return;

                // pause the player
                brightcoveChild.getEventEmitter().emit(EventType.PAUSE);

                // the activity of the widget holding cube
                CubeActivity act = (CubeActivity) itemView.getContext();
                // While visible, the blocker absorbs touches on the area it covers, because
                // on_attach gives it a touch listener that consumes every event.
                act.findViewById(R.id.brightcove_blocker).setVisibility(View.VISIBLE);
                LinearLayout ytHolderAct = act.findViewById(R.id.youtube_holder_cube);

                // this animates the player into the cube activity
                Utils.expandView(ytHolderAct);
                ytHolderAct.removeAllViews();
                // Both holders are emptied before addView, since a view with a parent cannot be
                // added elsewhere; addView would throw IllegalStateException.
                brightcoveHolder.removeAllViews();
                ytHolderAct.addView(brightcoveChild);

                // Playback was paused before the move, so it is restarted once the view sits in
                // its new parent.
                brightcoveChild.getEventEmitter().emit(EventType.PLAY);
            }
        } else {
            // if the youtube player wasn't initialized yet exit this method
            if (itemView.getContext() instanceof CubeActivity && youTubePlayer != null) {
                // A non-null youTubePlayer means onReady has run, so the view in the holder is a
                // working player.
                LinearLayout ytHolder = itemView.findViewById(R.id.youtube_holder);
                YouTubePlayerView ytChild = (YouTubePlayerView) ytHolder.getChildAt(0);
                // in case the player is not yet started exit this method
                if (ytChild == null) return;
                CubeActivity act = (CubeActivity) itemView.getContext();
                LinearLayout ytHolderAct = act.findViewById(R.id.youtube_holder_cube);

                // this animates the player into the cube activity
                Utils.expandView(ytHolderAct);
                ytHolderAct.removeAllViews();
                ytHolder.removeAllViews();
                ytHolderAct.addView(ytChild);

                // Unlike the Brightcove path, the YouTube player is not paused before the move;
                // play only makes sure it keeps running afterwards.
                youTubePlayer.play();
            }
        }
    }

    /**
     * On the first call this builds the player; on later calls it returns early, after moving an
     * existing player back from the activity container.
     */
    @Override
    public void on_attach() {
        // the item decides whether the brightcove or the youtube player is used
        if (currentItem.preferBrightcove()) {
            if (brightcoveVideoView != null) {
                if (itemView.getContext() instanceof CubeActivity) {
                    CubeActivity act = (CubeActivity) itemView.getContext();
                    LinearLayout ytHolderAct = act.findViewById(R.id.youtube_holder_cube);
                    // Null means the player is still in the row, so there is nothing to bring
                    // back.
                    BrightcoveVideoView brightcoveChild = (BrightcoveVideoView) ytHolderAct.getChildAt(0);
                    if (brightcoveChild == null) return;
                    // pause the player
                    brightcoveChild.getEventEmitter().emit(EventType.PAUSE);

                    LinearLayout brightcoveHolder = itemView.findViewById(R.id.brightcove_holder);

                    act.findViewById(R.id.brightcove_blocker).setVisibility(View.GONE);
                    // Utils.collapseView receives the activity container, the player and the row's
                    // holder; it is the counterpart of the Utils.expandView call in on_detach.
                    Utils.collapseView(ytHolderAct, brightcoveChild, brightcoveHolder);
                }
                // This return is reached whenever a player already exists, whatever the context,
                // so the setup below runs only once per holder.
                return;
            }
            LinearLayout ytHolder = itemView.findViewById(R.id.youtube_holder);
            LinearLayout brightcoveHolder = itemView.findViewById(R.id.brightcove_holder);
            // Only one of the two holders is shown; the Brightcove path hides the YouTube holder.
            ytHolder.setVisibility(View.GONE);
            brightcoveHolder.setVisibility(View.VISIBLE);
            brightcoveVideoView = itemView.findViewById(R.id.sticky_video_player_brightcove);

            // we force aspect 16/9 here
            DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
            // The holder height is width/16*9 from the system display metrics; for example, 1080
            // px gives 607.5, truncated to 607.
            brightcoveHolder.getLayoutParams().height = (int) ((float) displayMetrics.widthPixels / 16 * 9);
            brightcoveHolder.requestLayout();

            // the activity of the widget
            CubeActivity act = (CubeActivity) itemView.getContext();
            LinearLayout ytHolderAct = act.findViewById(R.id.youtube_holder_cube);
            // Emptied so it holds no older player before on_detach later moves this one in.
            ytHolderAct.removeAllViews();

            // The CubeActivity keeps a reference to this player view.
            act.setBrightCovePlayer(brightcoveVideoView);

            View blockingView = (View) act.findViewById(R.id.brightcove_blocker);
            blockingView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes every touch event, which is how the blocker stops
                    // touches while visible.
                    return true;
                }
            });

            // Starts hidden; on_detach shows it when the player moves into the activity container.
            blockingView.setVisibility(View.GONE);

            // media controller of the brightcove player
            BrightcoveMediaController mediaController = new BrightcoveMediaController(brightcoveVideoView);
            brightcoveVideoView.setMediaController(mediaController);

            EventEmitter eventEmitter = brightcoveVideoView.getEventEmitter();
            // The catalog is built on the player's event emitter, so its playback requests go
            // through that emitter; the base URL is the Brightcove playback API.
            Catalog catalog = new Catalog.Builder(eventEmitter, "YOUR_BRIGHTCOVE_ACCOUNT_ID")
                    .setBaseURL("https://edge.api.brightcove.com/playback/v1")
                    .setPolicy("YOUR_BRIGHTCOVE_POLICY_KEY")
                    .build();


            // we remove the close button of the player
            Button close_button = (Button) brightcoveVideoView.findViewById(R.id.close);
            ViewGroup close_parent = (ViewGroup) close_button.getParent();
            close_parent.removeView(close_button);


            // we have to find the full screen button to add a listener to it, then we send all the necessary data to the next activity
            Button full_screen = (Button) brightcoveVideoView.findViewById(R.id.full_screen);
            full_screen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i;
                    i = new Intent(itemView.getContext(), ActivityBrightcoveVid.class);
                    Bundle bundle = new Bundle();
                    // Sends the current video id and playback position with origin "cube", the
                    // same suffix the receiver below filters on.
                    bundle.putString("videoid", brightcoveVideoView.getVideoDisplay().getCurrentVideo().getId());
                    bundle.putString("origin", "cube");
                    bundle.putLong("second", brightcoveVideoView.getVideoDisplay().getPlayerCurrentPosition());
                    i.putExtras(bundle);
                    itemView.getContext().startActivity(i);
                }
            });

            // For our bidirectional communication we are using BroadcastReceivers
            final BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A missing "second" extra defaults to 0, so playback then resumes from the
                    // start.
                    long second = intent.getLongExtra("second", 0);
                    brightcoveVideoView.getEventEmitter().emit(EventType.PLAY);
                    brightcoveVideoView.seekTo(second);
                }
            };
            IntentFilter filter = new IntentFilter();
            // The action is "brightcoveActivityResult-cube"; any broadcast with this action plays
            // the video and seeks.
            filter.addAction("brightcoveActivityResult" + "-" + "cube");
            // A new receiver is registered on each first attach and unregistered when the
            // activity ends.
            itemView.getContext().registerReceiver(receiver, filter);
            unregisterOnDestroy(receiver);

            // here we replace the rewind button with a mute button
            Button rewind = (Button) brightcoveVideoView.findViewById(R.id.rewind);
            ViewGroup rewind_parent = (ViewGroup) rewind.getParent();
            // The index is taken before removal so the mute icon lands in rewind's slot; if rewind
            // was child 2, mute becomes child 2.
            int index = rewind_parent.indexOfChild(rewind);
            rewind_parent.removeView(rewind);
            ImageView mute = new ImageView(itemView.getContext());
            mute.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.mute));
            mute.setPadding(8, 8, 8, 8);
            // The icon starts as the mute drawable, whatever the stored volume is.
            rewind_parent.addView(mute, index, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only 100 and 0 are handled, so any other stored volume makes the click do
                    // nothing.
                    if (currentItem.getVolume() == 100) {
                        currentItem.setVolume(0);

                        Map<String, Object> properties = new HashMap<>();
                        properties.put("volume", currentItem.getVolume());
                        // The channel volumes are scaled to 0..1: 100 gives 1.0 and 0 gives 0.0.
                        properties.put("leftVolume", currentItem.getVolume() / 100.0F);
                        properties.put("rightVolume", currentItem.getVolume() / 100.0F);
                        // After muting, the icon shows the mute drawable, and after unmuting the
                        // unmute drawable, so the icon mirrors the current state.
                        mute.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.mute));

                        eventEmitter.emit(EventType.SET_VOLUME, properties);
                    } else if (currentItem.getVolume() == 0) {
                        currentItem.setVolume(100);

                        mute.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.unmute));

                        Map<String, Object> properties = new HashMap<>();
                        properties.put("volume", currentItem.getVolume());
                        properties.put("leftVolume", currentItem.getVolume() / 100.0F);
                        properties.put("rightVolume", currentItem.getVolume() / 100.0F);

                        eventEmitter.emit(EventType.SET_VOLUME, properties);
                    }
                }
            });

            // the volume is applied again whenever a new video is set
            eventEmitter.on(EventType.DID_SET_VIDEO, event -> {
                Map<String, Object> properties = new HashMap<>();
                properties.put("volume", currentItem.getVolume());
                properties.put("leftVolume", currentItem.getVolume() / 100.0F);
                properties.put("rightVolume", currentItem.getVolume() / 100.0F);
                eventEmitter.emit(EventType.SET_VOLUME, properties);
                // Each newly set video starts automatically at the remembered volume.
                brightcoveVideoView.start();
            });
            // On every PLAY, the parent of the end_time view is shown while the activity container
            // is empty (the player is in the row) and hidden while the player sits in the activity
            // container.
            eventEmitter.on(EventType.PLAY, event -> {
                BrightcoveVideoView brightcoveChild = (BrightcoveVideoView) ytHolderAct.getChildAt(0);
                View start = brightcoveVideoView.findViewById(R.id.end_time);
                if (brightcoveChild == null) {
                    View p = (View) start.getParent();
                    p.setVisibility(View.VISIBLE);
                } else {
                    View p = (View) start.getParent();
                    p.setVisibility(View.GONE);
                }
            });

            // The playlist is looked up asynchronously by the item's Brightcove id, and all of its
            // videos are added to the view when it arrives.
            catalog.findPlaylistByID(currentItem.getBrightcoveID(), new PlaylistListener() {
                @Override
                public void onPlaylist(Playlist playList) {
                    brightcoveVideoView.addAll(playList.getVideos());
                }
            });
        } else {
            // A ready player means this is a later attach: it is only moved back.
            if (youTubePlayer != null) {
                if (itemView.getContext() instanceof CubeActivity) {
                    CubeActivity act = (CubeActivity) itemView.getContext();
                    LinearLayout ytHolderAct = act.findViewById(R.id.youtube_holder_cube);
                    YouTubePlayerView ytChild = (YouTubePlayerView) ytHolderAct.getChildAt(0);
                    // in case the player is not yet started exit this method
                    if (ytChild == null) return;

                    // Playback is resumed before the view is moved back into the row.
                    youTubePlayer.play();

                    // this animates the player from the cube activity into the widget
                    LinearLayout ytHolder = itemView.findViewById(R.id.youtube_holder);
                    Utils.collapseView(ytHolderAct, ytChild, ytHolder);
                }
                // Returns whatever the context, so once the player is ready the setup below never
                // repeats.
                return;
            }
            // An attach before the player is ready (e.g. the list was refreshed) must not build it
            // a second time.
            if (tracker != null) return;
            // Set before initialize so that an attach arriving before onReady returns at the guard
            // above.
            tracker = new YouTubePlayerTracker();
            YouTubePlayerView youTubePlayerView = itemView.findViewById(R.id.sticky_video_player);

            AbstractYouTubePlayerListener ytListener = new AbstractYouTubePlayerListener() {

                @Override
                public void onReady(YouTubePlayer player) {
                    super.onReady(player);
                    // Stored first so later attach and detach calls can find the ready player.
                    youTubePlayer = player;

                    // we set the YouTubePlayer of the cube
                    ((CubeActivity) itemView.getContext()).setYouTubePlayer(player);

                    // The tracker listens to the player's events, which is how it knows the
                    // current video id and second.
                    player.addListener(tracker);

                    // this is the initial volume
                    player.setVolume((int) currentItem.getVolume());

                    // we load the default player and remove the youtube button
                    DefaultPlayerUiController defaultPlayerUiController =
                            new DefaultPlayerUiController(youTubePlayerView, player);
                    // Hides the YouTube button in the default player UI.
                    defaultPlayerUiController.showYouTubeButton(false);

                    // we want a mute button, so we have to add a view to the default player several views
                    ImageView imageView = new ImageView(itemView.getContext());
                    imageView.setPadding(20, 20, 20, 20);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Unlike the Brightcove toggle, any non-zero volume counts as unmuted;
                            // a stored 50 is muted to 0, and the next click sets 100.
                            if (currentItem.getVolume() == 0) {
                                currentItem.setVolume(100);
                                player.setVolume(100);
                                imageView.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.unmute));
                            } else {
                                currentItem.setVolume(0);
                                player.setVolume(0);
                                imageView.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.mute));
                            }
                        }
                    });
                    // The icon starts as the mute drawable, whatever the initial volume is.
                    imageView.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.mute));
                    // The mute icon is added to the default player UI's views.
                    defaultPlayerUiController.addView(imageView);

                    // we set the modified defaultPlayerUiController as our custom UI
                    youTubePlayerView.setCustomPlayerUi(defaultPlayerUiController.getRootView());

                    // we load the inital video
                    player.loadVideo(currentItem.getYoutubeIDs().get(0), 0);
                }

                // when the video ends, the next video is loaded into the player
                @Override
                public void onStateChange(com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer, com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState state) {
                    super.onStateChange(youTubePlayer, state);
                    if (state == PlayerConstants.PlayerState.ENDED) {
                        // On ENDED, the id returned by the item's getNextVideo is loaded at 0
                        // seconds.
                        youTubePlayer.loadVideo(currentItem.getNextVideo(), 0);
                    }
                }
            };

            // If the layout has no player view, nothing is registered and the player is never
            // initialized, but tracker stays set, so later attaches stop at the guard.
            if (youTubePlayerView != null) {
                // we add a youtube video listener for our fullscreen button
                youTubePlayerView.addFullScreenListener(new YouTubePlayerFullScreenListener() {
                    @Override
                    public void onYouTubePlayerEnterFullScreen() {
                        // we pass the second on which we were into the next activity
                        Intent i;
                        i = new Intent(itemView.getContext(), ActivityYoutubeVid.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("videoid", tracker.getVideoId());
                        bundle.putString("origin", "cube");
                        // The tracker reports fractional seconds, for example 12.5, and these are
                        // passed on as a float.
                        float startAt = tracker.getCurrentSecond();
                        bundle.putFloat("second", startAt);
                        i.putExtras(bundle);
                        itemView.getContext().startActivity(i);

                        // Leaving the library's full screen right away keeps the row in its normal
                        // layout while the other activity plays.
                        youTubePlayerView.exitFullScreen();
                    }

                    @Override
                    public void onYouTubePlayerExitFullScreen() {
                        // here we don't need to do anything
                    }
                });

                // here we forward our communication with the other activity
                final BroadcastReceiver receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        float second = intent.getFloatExtra("second", 0);
                        // Reloads the tracked video at the returned second instead of seeking, so
                        // the player restarts at that point.
                        youTubePlayer.loadVideo(tracker.getVideoId(), second);
                    }
                };
                IntentFilter filter = new IntentFilter();
                // The action is "youtubeActivityResult-cube", matching the "cube" origin passed in
                // the full-screen intent.
                filter.addAction("youtubeActivityResult" + "-" + "cube");
                itemView.getContext().registerReceiver(receiver, filter);
                // Registered once per holder, guarded by tracker, and released on the activity's
                // onDestroy.
                unregisterOnDestroy(receiver);

                // the native controls are disabled, the custom UI is used instead
                youTubePlayerView.initialize(ytListener, new IFramePlayerOptions.Builder().controls(0).build());
            }
        }
    }
}
