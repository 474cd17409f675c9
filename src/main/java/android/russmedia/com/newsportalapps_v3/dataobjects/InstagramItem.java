package android.russmedia.com.newsportalapps_v3.dataobjects;

/**
 * One tile of a ListInstagram: image, optional title and the link it opens.
 */
public class InstagramItem {

    private String title;
    private String image;
    private String url;

    /**
     * The title is optional; the image and the URL are what the tile shows and opens.
     */
    public InstagramItem(String title, String image, String url) {
        this.title = title;
        this.image = image;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
