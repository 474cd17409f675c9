package android.russmedia.com.newsportalapps_v3.dataobjects;

/**
 * A file picked for a reader report, copied under this name into the upload cache folder.
 */
public class UGCAttachment {

    private String name;

    /**
     * Only the file name is kept, not a path.
     */
    public UGCAttachment(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
