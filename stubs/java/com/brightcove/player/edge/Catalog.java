// Plain stand-in for the Brightcove player SDK's catalog (not served; the video host can't be had): answers on the main
// thread with a video of the requested id, or a playlist of the requested id holding one video of that id.
package com.brightcove.player.edge;

import android.os.Handler;
import android.os.Looper;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Playlist;
import com.brightcove.player.model.Video;

import java.util.ArrayList;
import java.util.List;

public class Catalog {

    /** The account, host and policy are not used: there is no video host to ask. */
    public static class Builder {

        public Builder(EventEmitter eventEmitter, String accountId) {
        }

        public Builder setBaseURL(String baseURL) {
            return this;
        }

        public Builder setPolicy(String policy) {
            return this;
        }

        public Catalog build() {
            return new Catalog();
        }
    }

    public void findPlaylistByID(final String playlistId, final PlaylistListener listener) {
        final List<Video> videos = new ArrayList<Video>();
        videos.add(new Video(playlistId));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPlaylist(new Playlist(videos));
            }
        });
    }

    /**
     * The real Catalog fetches the video from the Brightcove server; this stub builds one from the
     * id alone.
     */
    public void findVideoByID(final String videoId, final VideoListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onVideo(new Video(videoId));
            }
        });
    }
}
