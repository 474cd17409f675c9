// Plain stand-in for the Brightcove player SDK (not served): an emitted event with its type and properties.
package com.brightcove.player.event;

import java.util.Map;

public class Event {

    private final String type;
    public final Map<String, Object> properties;

    public Event(String type, Map<String, Object> properties) {
        this.type = type;
        this.properties = properties;
    }

    public String getType() {
        return type;
    }
}
