package android.russmedia.com.newsportalapps_v3.dataobjects.modeldata;

/**
 * An event a fragment sends to its activity: 1 refresh, 2 track (config JSON), 4 list page JSON,
 * 5 next list page JSON.
 */
public class EventData {

    /**
     * onPage is the pager page the event comes from.
     */
    private final int onPage;
    private final int eventType;
    private final String eventData;

    public EventData(int onPage, int eventType, String eventData) {
        this.onPage = onPage;
        this.eventType = eventType;
        this.eventData = eventData;
    }

    public int getOnPage() {
        return onPage;
    }

    public int getEventType() {
        return eventType;
    }

    /**
     * The JSON text, or null.
     */
    public String getEventData() {
        return eventData;
    }
}
