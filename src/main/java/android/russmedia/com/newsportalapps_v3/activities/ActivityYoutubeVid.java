/*
 * Plays one YouTube video from the intent extras "videoid", "origin" and "second" (start position,
 * default 0), keeps track of the playback position, and broadcasts it whenever the activity stops
 * so the screen that opened it can go on at the same point. The player is set up once in onResume,
 * its position is updated through onCurrentSecond, and it is released in onDestroy.
 */
package android.russmedia.com.newsportalapps_v3.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.russmedia.com.newsportalapps_v3.R;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public class ActivityYoutubeVid extends Activity {
    private String videoid;
    /**
     * Starts as the requested start offset and is then overwritten with each position the player
     * reports; onStop sends whatever value it holds at that moment.
     */
    private float second;
    /**
     * Used only as the suffix of the broadcast action, so each opener can listen for its own
     * result.
     */
    private String origin;
    private boolean initialized;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtubevid);
        Intent intent = getIntent();
        videoid = intent.getStringExtra("videoid");
        origin = intent.getStringExtra("origin");
        second = intent.getFloatExtra("second",0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        YouTubePlayerView youTubePlayerView = findViewById(R.id.player);
        // Initialised on the first resume only (the library rejects a second initialize); after
        // returning to the screen the player goes on where it is.
        if (initialized) {
            return;
        }
        initialized = true;
        youTubePlayerView.initialize(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
                super.onReady(youTubePlayer);
                // Starting at the passed offset lets a video that was already playing elsewhere
                // continue instead of restarting at 0.
                youTubePlayer.loadVideo(videoid,second);
            }

            @Override
            public void onCurrentSecond(YouTubePlayer youTubePlayer, float second) {
                super.onCurrentSecond(youTubePlayer, second);
                // Kept current so the onStop broadcast uses the latest playback position.
                ActivityYoutubeVid.this.second = second;
            }

            @Override
            public void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state) {
                super.onStateChange(youTubePlayer, state);
            }

            @Override
            public void onError(YouTubePlayer youTubePlayer, PlayerConstants.PlayerError error) {
                super.onError(youTubePlayer, error);
            }

        });

    }

    @Override
    protected void onStop() {
        super.onStop();

        Intent intent = new Intent();
        Bundle data  = new Bundle();
        intent.setAction("youtubeActivityResult-"+origin);
        data.putFloat("second",second);
        intent.putExtras(data);
        sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((YouTubePlayerView) findViewById(R.id.player)).release();
    }
}
