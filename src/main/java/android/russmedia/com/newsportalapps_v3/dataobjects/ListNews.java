package android.russmedia.com.newsportalapps_v3.dataobjects;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * News teaser. The display type in list_type is not set by the constructor; it stays 0
 * (List_Type_Big) until set_type or setListType is called.
 */
public class ListNews extends ListObject {
    private String _title;
    private String _excerpt;
    private String _picurl;
    private String _badge;
    private String _picurlPortrait;
    private String _gimmick;
    private String _pointmark;
    private int _article_id;
    private String _date;
    private String _modified;
    private int _position;
    /**
     * Both set_type and setListType write this field.
     */
    private int list_type; // das ist der Anzeige-Typ (Big, Medium, Small
				// etc...)
    private boolean _playbutton;
    private boolean _media_portrait_mode; // Media-Modus; Portrait true - kleiner
				      // MediaTeaser, false - Grosser Teaser
				      // (Standard)
    private String type = null;
    private MediaObject media = null;
    private AufmacherExtensions _extensions = null;
    private String _externalPermalink;
    /**
     * Starts as an empty list, so getMediaExtensionArray returns non-null until
     * setMediaExtensionArray is given null.
     */
    private ArrayList<MediaExtension> mediaExtensionArray = new ArrayList<MediaExtension>(0);
    private String mediaLabelText, mediaLabelImage;
    private boolean mediaLabelRed;
    private String _provider;
    private boolean _paid;
    private String gifImageUrl, gifImageCopyight;
    public static final String EXTRACAT_SPONSORED = "sponsored-content";

    // Zuordnung der Layout-Kennungen zum Listen-Typ
    public static final Map<String, Integer> weight_types = new HashMap<String, Integer>();
    static {
        weight_types.put("0M", List_Type_Marquee);
        weight_types.put("1L", List_Type_Big);
        weight_types.put("1R", List_Type_Big);
        weight_types.put("2L", List_Type_Big);
        weight_types.put("2R", List_Type_Big);
        weight_types.put("3L", List_Type_Small);
        weight_types.put("3R", List_Type_Small);
        weight_types.put("4L", List_Type_Small);
        weight_types.put("4R", List_Type_Small);
        weight_types.put("5", List_Type_Small);
        weight_types.put("mediaextension", List_Media_Extension);
        weight_types.put("live", List_Type_Live);
        // Same string as EXTRACAT_SPONSORED.
        weight_types.put("sponsored-content", List_Type_Sponsored);
        weight_types.put("marquee", List_Type_Marquee);
        weight_types.put("top", List_Type_Big_First);
        weight_types.put("large", List_Type_Big);
        weight_types.put("rowwide", List_Type_Small);
        weight_types.put("rowsmall", List_Type_Small_Half);
        weight_types.put("special", List_Type_Special);
        weight_types.put("special-visual", List_Type_Special_Visual);
        weight_types.put("sponsoring", List_Type_Sponsored_Static);
        // Single-letter keys "l", "m" and "s" are separate from "large" and "rowsmall"; "m" is the
        // only key that gives List_Type_Medium.
        weight_types.put("l", List_Type_Big);
        weight_types.put("m", List_Type_Medium);
        weight_types.put("s", List_Type_Small);
    }

    /**
     * Erzeugt ein neues Widget fuer einen List-Teaser. Der Konstruktor
     * benötigt die fuer die Gestaltung benoetigten Daten. Bei Bedarf kann der
     * Post auch mit einem Badge markiert werden.
     * 
     * @param title
     *            der Title
     * @param excerpt
     *            der Anreisser
     * @param picurl
     *            URL zum Bild
     * @param picurlPortrait
     *            URL zum Portrait Bild
     * @param badge
     *            der Badge
     * @param gimmick
     *            der Gimmick
     * @param pointmark
     *            Der Farbton, in welchem der Punkt dargestellt wird
     * @param article_id
     *            ID des Artikels
     * @param date
     *            Datumsangabe
     * @param playback_available
     *            Angabe, ob ein Play-Button dargestellt werden soll
     * @param media_portrait_mode
     *            Angabe, ob ein Teaser mit kleinem Portrait-Bild dargestellt
     *            werden soll oder nicht - NUR FUER MEDIA TEASER
     */
    public ListNews(String title,
			   String excerpt,
			   String picurl,
			   String picurlPortrait,
			   String badge,
			   String gimmick,
			   String pointmark,
			   int article_id,
			   String date,
			   String modified,
			   boolean playback_available,
			   boolean media_portrait_mode,
			   String externalPermalink,
			   boolean paid,
                String provider) {
        _title = title;
        _excerpt = excerpt;
        _picurl = picurl;
        _badge = badge;
        _picurlPortrait = picurlPortrait;
        _gimmick = gimmick;
        _pointmark = pointmark;
        _article_id = article_id;
        _date = date;
        _modified = modified;
        // Position always starts at 0; no setter is shown.
        _position = 0;
        _playbutton = playback_available;
        _media_portrait_mode = media_portrait_mode;
        _externalPermalink = externalPermalink;
        _provider = provider;
        _paid = paid;

	    // Log.d rejects a null message, so the URL is logged only when present.
	    if(_picurl != null) {
            Log.d("PICURC", _picurl);
        }
    }

    /**
     * Geber-Methode fuer den Titel
     *
     * @return der Titel
     */
    public String get_title() {
	    return _title;
    }

    /**
     * Geber-Methode fuer den Anreisser
     *
     * @return der Anreisser
     */
    public String get_excerpt() {
	    return _excerpt;
    }

    /**
     * Geber-Methode fuer das Datum
     *
     * @return das Datum
     */
    public String get_date() {
	    return _date;
    }

    /**
     * Geber-Methode fuer die URL zum Bild
     *
     * @return URL zum Bild
     */
    public String get_picurl() {
	    return _picurl;
    }

    /**
     * Geber-Methode fuer die URL zum Portrait Bild
     *
     * @return String
     */
    public String get_picurlPortrait() {
	    return _picurlPortrait;
    }

    /**
     * Geber-Methode fuer den Gimmick
     *
     * @return String
     */
    public String get_gimmick() {
	    return _gimmick;
    }

    /**
     * Geber-Methode fuer den Pointmark
     *
     * @return String
     */
    public String get_pointmark() {
	    return _pointmark;
    }

    /**
     * Setter-Methode fuer den Pointmark
     */
    public void set_pointmark(String color) {
	    _pointmark = color;
    }

    /**
     * Geber-Methode fuer die Position des Widgets
     *
     * @return int
     */
    public int get_position() {
	    return _position;
    }

    /**
     * Geber-Methode fuer die ID des Artikels
     *
     * @return int
     */
    public int get_article_id() {
	    return this._article_id;
    }

    /**
     * Geber-Methode, liefert zurueck, ob Playback verfuegbar ist
     *
     * @return boolean
     */
    public boolean get_playbutton() {
	    return _playbutton;
    }

    /**
     * Geber-Methode, liefert zurueck, ob ein Portrait Bild verwendet werden soll
     * oder nicht
     * 
     * @return boolean
     */
    public boolean is_media_portrait_mode() {
	    return _media_portrait_mode;
    }

    /**
     * Setter-Methode fuer den Typ-Identifier dieses Objektes
     * 
     * @param type
     *            der Listen-Typ
     */
    public void set_type(int type) {
	    list_type = type;
    }

    /**
     * Geber-Methode fuer den ListItem-Type (identifiert den Typ um welches
     * Widget es sich handelt)
     * 
     * @return int
     */
    public int getListType() {
	    return list_type;
    }

    /**
     * Set a MediaObject
     * 
     * @param media
     */
    public void set_media(MediaObject media) {
	    this.media = media;
    }

    /**
     * Get the MediaObject
     * 
     * @return MediaObject
     */
    public MediaObject get_media() {
	    return media;
    }

    /**
     * Method for setting AufmacherExtension for Live and Sponsored Aufmacher
     * @param ae
     */
    public void set_extensions(AufmacherExtensions ae) {
        this._extensions = ae;
    }

    /**
     * Get the AufmacherExtensions
     */
    public AufmacherExtensions get_extensions() { return this._extensions; }

    public String getExternalPermalink() { return _externalPermalink; }

    public String getMediaLabelText() { return mediaLabelText; }

    public String getMediaLabelImage() { return mediaLabelImage; }

    public boolean getMediaLabelRed() { return mediaLabelRed; }

    public String getGifImageUrl() {
        return gifImageUrl;
    }

    public void setGifImageUrl(String gifImageUrl) {
        this.gifImageUrl = gifImageUrl;
    }

    public String getGifImageCopyight() {
        return gifImageCopyight;
    }

    public void setGifImageCopyight(String gifImageCopyight) {
        this.gifImageCopyight = gifImageCopyight;
    }

    /**
     * Get provider string
     * 
     * @return provider
     */
    public String getProvider() {
	    return _provider;
    }

    /**
     * Get paid state
     * 
     * @return paid state
     */
    public boolean isPaid() {
	    return _paid;
    }

    public ArrayList<MediaExtension> getMediaExtensionArray() {
	    return mediaExtensionArray;
    }

    public void setMediaExtensionArray(ArrayList<MediaExtension> mediaExtensionArray) {
	    this.mediaExtensionArray = mediaExtensionArray;
    }

    public String get_badge() {
	    return _badge;
    }

    public void set_badge(String badge) {
	    this._badge = badge;
    }

    /**
     * Same effect as set_type.
     */
    public void setListType(int list_type) {
        this.list_type = list_type;
    }

    @Override
    public boolean isTikTok() {
        // News teasers report true here, unlike the ListObject default.
        return true;
    }
}
