// Plain stand-in for the Brightcove player SDK (not served): the event types the app emits and listens to.
package com.brightcove.player.event;

public class EventType {

    public static final String PLAY = "play";
    public static final String PAUSE = "pause";
    public static final String SET_VOLUME = "setVolume";
    public static final String DID_SET_VIDEO = "didSetVideo";
}
