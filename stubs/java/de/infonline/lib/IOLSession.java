// Plain stand-in for the INFOnline measurement library (not served): one session per type keeps its logged events in memory,
// nothing is sent.
package de.infonline.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class IOLSession {

    private static final Map<IOLSessionType, IOLSession> sessions = new EnumMap<IOLSessionType, IOLSession>(IOLSessionType.class);

    public final List<IOLEvent> loggedEvents = Collections.synchronizedList(new ArrayList<IOLEvent>());

    public static synchronized IOLSession getSessionForType(IOLSessionType type) {
        if (!sessions.containsKey(type)) sessions.put(type, new IOLSession());
        return sessions.get(type);
    }

    public void logEvent(IOLEvent event) {
        loggedEvents.add(event);
    }
}
