// Plain stand-in for the Brightcove player SDK (not served): a listener for one event type.
package com.brightcove.player.event;

public interface EventListener {

    void processEvent(Event event);
}
