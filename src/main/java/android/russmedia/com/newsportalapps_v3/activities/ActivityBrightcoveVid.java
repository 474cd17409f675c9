package android.russmedia.com.newsportalapps_v3.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.russmedia.com.newsportalapps_v3.R;

import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BrightcoveVideoView;

/**
 * Full-screen player for one Brightcove video, started at a given position. On stop it broadcasts
 * the reached position back to the screen named by "origin", as ActivityYoutubeVid does for
 * YouTube.
 */
public class ActivityBrightcoveVid extends Activity {
    private String videoid;
    private long second;
    private String origin;
    private BrightcoveVideoView brightcoveVideoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brightcovevid);
        Intent intent = getIntent();
        videoid = intent.getStringExtra("videoid");
        origin = intent.getStringExtra("origin");
        // The position in milliseconds; 0 when the extra is absent.
        second = intent.getLongExtra("second", 0);

        brightcoveVideoView = findViewById(R.id.brightcove_player);
        // Same account and policy as the sticky video widget.
        Catalog catalog = new Catalog.Builder(brightcoveVideoView.getEventEmitter(), "YOUR_BRIGHTCOVE_ACCOUNT_ID")
                .setBaseURL("https://edge.api.brightcove.com/playback/v1")
                .setPolicy("YOUR_BRIGHTCOVE_POLICY_KEY")
                .build();
        // The player is filled only in this callback, so until it runs onStop finds no current
        // video and hands back the start position.
        catalog.findVideoByID(videoid, new VideoListener() {
            @Override
            public void onVideo(Video video) {
                brightcoveVideoView.add(video);
                // Seeking before start makes playback begin at the handed position rather than at
                // 0.
                brightcoveVideoView.seekTo(second);
                brightcoveVideoView.start();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Before the video has loaded, the start position is handed back unchanged.
        if (brightcoveVideoView.getVideoDisplay().getCurrentVideo() != null) {
            second = brightcoveVideoView.getVideoDisplay().getPlayerCurrentPosition();
            // Only a loaded video is paused, so it does not go on playing behind the next screen.
            brightcoveVideoView.pause();
        }

        Intent intent = new Intent();
        Bundle data = new Bundle();
        // The action carries the origin, e.g. "brightcoveActivityResult-cube", so only the
        // receiver registered for that origin gets the position.
        intent.setAction("brightcoveActivityResult-" + origin);
        data.putLong("second", second);
        intent.putExtras(data);
        // Sent on every stop, not only on finish, so the origin gets the position each time this
        // screen leaves view.
        sendBroadcast(intent);
    }
}
