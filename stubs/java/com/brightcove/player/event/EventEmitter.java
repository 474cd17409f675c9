// Plain stand-in for the Brightcove player SDK (not served): hands each emitted event, at once and on the caller's thread,
// to the listeners registered for its type.
package com.brightcove.player.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventEmitter {

    private final Map<String, List<EventListener>> listeners = new HashMap<String, List<EventListener>>();

    public void on(String eventType, EventListener listener) {
        if (!listeners.containsKey(eventType)) listeners.put(eventType, new ArrayList<EventListener>());
        listeners.get(eventType).add(listener);
    }

    public void emit(String eventType) {
        emit(eventType, new HashMap<String, Object>());
    }

    public void emit(String eventType, Map<String, Object> properties) {
        if (!listeners.containsKey(eventType)) return;
        Event event = new Event(eventType, properties);
        for (EventListener listener : new ArrayList<EventListener>(listeners.get(eventType))) {
            listener.processEvent(event);
        }
    }
}
