// Plain stand-in for the Brightcove video view (SDK not served; no video host, nothing is played): a black box that keeps
// its videos, the current one, volume, play state and a position that runs on the clock while playing. PLAY and PAUSE
// emitted on its EventEmitter start and stop it; setting its first video emits DID_SET_VIDEO.
package com.brightcove.player.view;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brightcove.player.display.VideoDisplayComponent;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.EventType;
import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.model.Video;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrightcoveVideoView extends FrameLayout implements VideoDisplayComponent {

    private final EventEmitter eventEmitter = new EventEmitter();
    private final List<Video> videos = new ArrayList<Video>();
    private Video currentVideo;
    private BrightcoveMediaController mediaController;
    private boolean playing;
    private long position;
    private long playingSince;
    private int volume = 100;

    public BrightcoveVideoView(Context context) {
        this(context, null);
    }

    public BrightcoveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        TextView label = new TextView(context);
        label.setText("Video");
        label.setTextColor(Color.WHITE);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        eventEmitter.on(EventType.PLAY, new EventListener() {
            @Override
            public void processEvent(Event event) {
                if (!playing && currentVideo != null) {
                    playing = true;
                    playingSince = SystemClock.uptimeMillis();
                }
            }
        });
        eventEmitter.on(EventType.PAUSE, new EventListener() {
            @Override
            public void processEvent(Event event) {
                position = getPlayerCurrentPosition();
                playing = false;
            }
        });
        eventEmitter.on(EventType.SET_VOLUME, new EventListener() {
            @Override
            public void processEvent(Event event) {
                Object v = event.properties.get("volume");
                if (v instanceof Number) volume = ((Number) v).intValue();
            }
        });
    }

    public EventEmitter getEventEmitter() {
        return eventEmitter;
    }

    public void setMediaController(BrightcoveMediaController controller) {
        if (mediaController != null) removeView(mediaController.getControlBar());
        mediaController = controller;
        addView(controller.getControlBar());
    }

    public void add(Video video) {
        List<Video> list = new ArrayList<Video>();
        list.add(video);
        addAll(list);
    }

    /** The first video added becomes the current one. */
    public void addAll(List<Video> list) {
        videos.addAll(list);
        if (currentVideo == null && !videos.isEmpty()) {
            currentVideo = videos.get(0);
            position = 0;
            Map<String, Object> properties = new HashMap<String, Object>();
            properties.put("video", currentVideo);
            eventEmitter.emit(EventType.DID_SET_VIDEO, properties);
        }
    }

    public void start() {
        eventEmitter.emit(EventType.PLAY);
    }

    public void pause() {
        eventEmitter.emit(EventType.PAUSE);
    }

    public int getVolume() {
        return volume;
    }

    /** position in milliseconds */
    public void seekTo(long msec) {
        position = msec;
        playingSince = SystemClock.uptimeMillis();
    }

    public VideoDisplayComponent getVideoDisplay() {
        return this;
    }

    @Override
    public Video getCurrentVideo() {
        return currentVideo;
    }

    @Override
    public long getPlayerCurrentPosition() {
        // The position keeps running on the clock while playing, with no end, because this stub
        // has no video duration. A real player stops at the end of the video.
        return playing ? position + SystemClock.uptimeMillis() - playingSince : position;
    }
}
