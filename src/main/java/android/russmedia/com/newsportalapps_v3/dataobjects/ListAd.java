/*
 * Holds one ad slot shown in a list, built either from an alias, size, title and numeric type or
 * from a title, ad id and size string. Whichever constructor runs, the other form's fields stay
 * null and type stays 0, while getListType always returns List_Type_Ad.
 */
package android.russmedia.com.newsportalapps_v3.dataobjects;

public class ListAd extends ListObject {
    private String alias = null;
    private String size = null;
    private String title = null;
    private int type = 0;
    public static final int PROVIDER_ADTECH = 1;
    public static final int PROVIDER_DFP = 2;
    public static final int PROVIDER_APPNEXUS = 3;
    private String sizeArr;
    private String adId;

    public ListAd(String alias, String size, String title, int type) {
        this.alias = alias;
        this.size = size;
        this.title = title;
        this.type = type;
    }

    /**
     * This form leaves alias, size and type unset, so get_alias and get_size return null and
     * get_type returns 0.
     */
    public ListAd(String title, String adId, String sizeArr) {
        this.title = title;
        this.adId = adId;
        this.sizeArr = sizeArr;
    }

    public String get_alias() {
        return alias;
    }

    public String get_size() {
        return size;
    }

    public String get_title() {
        return title;
    }

    public void set_alias(String alias) {
        this.alias = alias;
    }

    public int get_type() {
        return this.type;
    }

    @Override
    public int getListType() {
        return List_Type_Ad;
    }

    public String getSizeArr() {
        return sizeArr;
    }

    public void setSizeArr(String sizeArr) {
        this.sizeArr = sizeArr;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

}
