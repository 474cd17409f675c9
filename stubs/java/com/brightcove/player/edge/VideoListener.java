// Plain stand-in for the Brightcove player SDK (not served): receives a video from the catalog.
package com.brightcove.player.edge;

import com.brightcove.player.model.Video;

public interface VideoListener {

    void onVideo(Video video);
}
