/*
 * Holds a titled slider of ListNews items with an image URL and a list-type code, all set once in
 * the constructor and only read afterwards.
 */
package android.russmedia.com.newsportalapps_v3.dataobjects;

import java.util.ArrayList;

public class MediaSlider extends ListObject{
    private ArrayList<ListNews> items;
    private String title, imageUrl;
    private int listType;

    public MediaSlider(ArrayList<ListNews> items , String imageUrl, String title , int listType) {
        super();
        this.items = items;
        this.listType=listType;
        this.title = title;
        this.imageUrl = imageUrl;
    }

    public ArrayList<ListNews> getItems()
    {
        return items;
    }

    /**
     * A null item list counts as empty, so this returns 0 instead of throwing.
     */
    public int get_itemcount() {
        if (this.items !=null) {
            return this.items.size();
        } else {
            return 0;
        }
    }

    public String getImageUrl()
    {
        return imageUrl;

    }

    public String getTitle(){return title;}

    public int getListType()
    {
        return listType;
    }

}
