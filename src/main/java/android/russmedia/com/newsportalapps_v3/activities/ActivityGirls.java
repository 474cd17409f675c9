package android.russmedia.com.newsportalapps_v3.activities;

/**
 * The "girls" picture gallery (services/girls, teasers with article id -10): the gallery screen
 * with the api's gallery "girls".
 */
public class ActivityGirls extends ActivityGallery {

    @Override
    public String getTag() {
        return "ActivityGirls";
    }

    /**
     * A fixed id, so this screen needs neither a "json" nor a "galleryid" extra.
     */
    @Override
    protected String getGalleryId() {
        return "girls";
    }
}
