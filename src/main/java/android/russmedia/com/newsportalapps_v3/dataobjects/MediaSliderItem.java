package android.russmedia.com.newsportalapps_v3.dataobjects;

import android.russmedia.com.newsportalapps_v3.helper.JsonParser;

import org.json.JSONObject;

/**
 * One slide of an image gallery.
 */
public class MediaSliderItem {

    /**
     * Value for the type constructor argument that marks a slide as a gallery picture.
     */
    public static final int TYPE_GALLERY = 1;

    private int type;
    private int position;
    private String gallery_id;
    private String pic_url;
    private String pic_url_hd;
    private String detail_desc;
    private String width;
    private boolean showAds;
    private boolean enableOnClick;
    private String copyright;

    public MediaSliderItem(int type, int position, String gallery_id, String pic_url, String pic_url_hd, String detail_desc,
                           String width, boolean showAds, boolean enableOnClick, String copyright) {
        this.type = type;
        this.position = position;
        this.gallery_id = gallery_id;
        this.pic_url = pic_url;
        this.pic_url_hd = pic_url_hd;
        this.detail_desc = detail_desc;
        this.width = width;
        this.showAds = showAds;
        this.enableOnClick = enableOnClick;
        this.copyright = copyright;
    }

    public String getDetail_desc() {
        return detail_desc;
    }

    public String getCopyright() {
        return copyright;
    }

    public String getPic_url() {
        return pic_url;
    }

    public boolean getEnableOnClick() {
        return enableOnClick;
    }

    public String getGallery_id() {
        return gallery_id;
    }

    /**
     * The slide as a gallery picture item ({"type":"picture","u":…,"d":…}), for opening it in the
     * gallery screen.
     */
    public JSONObject getItem() {
        JSONObject item = new JSONObject();
        // Keys follow the gallery's picture format: u carries pic_url and d carries pic_url_hd, so
        // a slide without an HD URL yields a picture item without a usable d value.
        JsonParser.put(item, "type", "picture");
        JsonParser.put(item, "u", pic_url);
        JsonParser.put(item, "d", pic_url_hd);
        JsonParser.put(item, "copyright", copyright);
        return item;
    }
}
