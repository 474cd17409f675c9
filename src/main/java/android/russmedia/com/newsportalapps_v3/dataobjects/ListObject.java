/*
 * Base for every item a list can show: each subclass reports its kind through getListType as one
 * of the int codes declared here, and isTikTok returns false unless a subclass overrides it, as
 * ListNews and ListStickyVideoWidget do by returning true.
 */
package android.russmedia.com.newsportalapps_v3.dataobjects;

/**
 * Abstrakte Oberklasse fuer Listen-Elemente
 */
public abstract class ListObject {

    /**
     * Codes are compared by value, so each must stay distinct; they are not contiguous (there is
     * no 10, and 33 to 44 are not declared), so a new code can take any free number.
     */
    public static final int List_Type_Big = 0;
    public static final int List_Type_Big_Teaser = 1;
    public static final int List_Type_Small = 2;
    public static final int List_Type_Small_Half = 3;
    public static final int List_Type_Weather = 4;
    public static final int List_Type_Ad = 5;
    public static final int List_Type_Slider = 6;
    public static final int List_Type_Spacer = 7;
    public static final int List_Type_Special = 8;
    public static final int List_Type_Special_Visual = 9;
    public static final int List_Type_Buttonslider = 11;
    public static final int List_Type_Buttonslider_Single = 12;
    public static final int List_Type_Radioplayer = 13;
    public static final int List_Type_Radiocharts = 14;
    public static final int List_Type_TrafficBox = 15;
    public static final int List_Type_Mediaslider = 16;
    public static final int List_Type_Instagram = 17;
    public static final int List_Type_MostRead = 18;
    public static final int List_Type_Chartbeat = 19;
    public static final int List_Type_Twitter = 20;
    public static final int List_Type_Webview = 21;
    public static final int List_Type_WeatherWarning = 22;
    public static final int List_Type_Traffic = 23;
    public static final int List_Type_Servicewidget = 24;
    public static final int List_Type_Banner = 25;
    public static final int List_Type_MostEverything = 26;
    public static final int List_Type_Mediacenter = 27;
    public static final int List_Type_LiveVideo = 28;
    public static final int List_Type_Instagram_Vienna = 29;
    public static final int List_Type_Cutnutstories = 30;
    public static final int List_Type_Galleryslider = 31;
    public static final int List_Type_VPlusSlider = 32;
    public static final int List_Type_Aufmacher_Extended = 49;

    // extended Aufmacher
    public static final int List_Type_Marquee = 45;
    public static final int List_Type_Big_First = 48;
    public static final int List_Type_Live = 46;
    public static final int List_Type_Sponsored = 47;
    /**
     * Sponsored_Static (80) is what ListNews maps from the sponsoring key, kept apart from
     * Sponsored (47), which it maps from sponsored-content.
     */
    public static final int List_Type_Sponsored_Static = 80;

    // Media Extension
    public static final int List_Media_Extension = 81;

    /**
     * Medium sits at 90, apart from the other size codes 0 to 3; ListNews maps the layout key m to
     * it.
     */
    public static final int List_Type_Medium = 90;

    // Error type;
    public static final int List_Type_Error = 50;

    //Category widget
    public static final int List_Type_Category_Widget = 82;

    /**
     * ListAd, ListTrafficItem and ListTwitter return a fixed code, while ListNews returns whatever
     * set_type or setListType stored last.
     */
    public abstract int getListType();

    /**
     * Special function for TikTok video elements
     * */
    public boolean isTikTok() {
        return false;
    }
}
