/*
 * Holds one media center video: the constructor sets all five strings once and the getters return
 * them unchanged, with no parsing or checks, so null or empty values pass straight through to the
 * code that shows the item.
 */
package android.russmedia.com.newsportalapps_v3.dataobjects;

/**
 * One video of the media center widget.
 */
public class MediaCenterItem {

    private String category;
    private String title;
    private String duration;
    private String imageSrc;
    private String videoSrc;

    public MediaCenterItem(String category, String title, String duration, String imageSrc, String videoSrc) {
        this.category = category;
        this.title = title;
        this.duration = duration;
        this.imageSrc = imageSrc;
        this.videoSrc = videoSrc;
    }

    public String getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }

    public String getDuration() {
        return duration;
    }

    public String getImageSrc() {
        return imageSrc;
    }

    public String getVideoSrc() {
        return videoSrc;
    }
}
