// Plain stand-in for the Brightcove player SDK (not served): what the video view shows, read through getVideoDisplay().
package com.brightcove.player.display;

import com.brightcove.player.model.Video;

public interface VideoDisplayComponent {

    Video getCurrentVideo();

    /** the play position in milliseconds */
    long getPlayerCurrentPosition();
}
