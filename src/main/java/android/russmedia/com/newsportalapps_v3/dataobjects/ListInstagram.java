package android.russmedia.com.newsportalapps_v3.dataobjects;

import java.util.ArrayList;

/**
 * Instagram (or, with type "party", party photo) tile box.
 */
public class ListInstagram extends ListObject {

    private String title;
    /**
     * The value "party" marks the party photo box; any other value is an Instagram box.
     */
    private String type;
    private String accountName;
    private ArrayList<InstagramItem> items;

    public ListInstagram(String title, String type, String accountName, ArrayList<InstagramItem> items) {
        this.title = title;
        this.type = type;
        this.accountName = accountName;
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    /**
     * The hashtag the box's button opens, or null for no button.
     */
    public String getAccountName() {
        return accountName;
    }

    public ArrayList<InstagramItem> getItems() {
        return items;
    }

    @Override
    public int getListType() {
        // Both kinds share this list type, so they use the same row layout.
        return List_Type_Instagram_Vienna;
    }
}
