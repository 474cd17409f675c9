// Plain stand-in for the INFOnline measurement library (not served): a page view event with its category and comment.
package de.infonline.lib;

public class IOLViewEvent extends IOLEvent {

    public enum IOLViewEventType {
        /**
         * The library also has Refreshed and Disappeared.
         */
        Appeared
    }

    public final IOLViewEventType type;
    public final String category;
    public final String comment;

    public IOLViewEvent(IOLViewEventType type, String category, String comment) {
        this.type = type;
        this.category = category;
        this.comment = comment;
    }
}
