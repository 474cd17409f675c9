package android.russmedia.com.newsportalapps_v3.dataobjects;

/**
 * A related article shown under a lead article: the AddArticleDetail summary (id, comment count,
 * title, thumbnail, reading time, date) plus the link used when there is no native article.
 */
public class MediaExtension extends AddArticleDetail {

    private String link;

    public MediaExtension(int postId, int commentCount, String title, String thumbnail, String link, int readingTime, String formattedDate) {
        // The last three AddArticleDetail constructor values stay null for an extension. Reading
        // time and date go through the setters, so the getters below read them back from the base
        // class.
        super(postId, commentCount, title, thumbnail, null, null, null);
        this.link = link;
        setReadTimeCount(readingTime);
        setDateAndTime(formattedDate);
    }

    /**
     * 0 when the extension has no native article.
     */
    public int getPostId() {
        // The id comes from the base class, so an extension and a native article with the same id
        // report the same post id.
        return getId();
    }

    /**
     * Path below the web host.
     */
    public String getThumbnail() {
        return getImageUrl();
    }

    public int getReadingTime() {
        return getReadTimeCount();
    }

    public String getFormattedDate() {
        return getDateAndTime();
    }

    public String getLink() {
        return link;
    }

    @Override
    public String toString() {
        return getPostId() + " " + getTitle();
    }
}
