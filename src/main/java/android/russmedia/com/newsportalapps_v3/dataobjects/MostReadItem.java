package android.russmedia.com.newsportalapps_v3.dataobjects;

/**
 * A row of the most-read / most-commented lists.
 */
public class MostReadItem {

    private String id;
    private String title;
    private String comments;
    private String date;

    /**
     * @param comments the comment count, or null for rows without one
     */
    public MostReadItem(String id, String title, String comments, String date) {
        this.id = id;
        this.title = title;
        this.comments = comments;
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Callers must handle null here: rows without a comment count pass null, not "0".
     */
    public String getComments() {
        return comments;
    }

    public String getDate() {
        return date;
    }
}
