/*
 * Reads JSON text and org.json trees in a null-tolerant way and builds the app's config, menu,
 * article and list objects from them. The accessors pass a null container through as a null or
 * default result, so parsers can chain lookups such as getString(getConfig(page), "name") without
 * a check at each step. The config parsers pick the "cube" or "noncube" entries of the app
 * config's "elements" array and turn them into pager items and menus. getListElements walks a list
 * page's elements and dispatches on each element's "type"; for articles it also fills the caller's
 * article cache and dashboard id set. Ids are recorded when a list is parsed with
 * skipDashboardArticles false, and only a later call with it true can leave those articles out.
 */
package android.russmedia.com.newsportalapps_v3.helper;

import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.russmedia.com.newsportalapps_v3.caching.ArticleDetailCache;
import android.russmedia.com.newsportalapps_v3.caching.DashboardArticleIds;
import android.russmedia.com.newsportalapps_v3.caching.RMPushConfig;
import android.russmedia.com.newsportalapps_v3.dataobjects.AddArticleDetail;
import android.russmedia.com.newsportalapps_v3.dataobjects.Advertisement;
import android.russmedia.com.newsportalapps_v3.dataobjects.ArticleDetail;
import android.russmedia.com.newsportalapps_v3.dataobjects.BottomBarConfig;
import android.russmedia.com.newsportalapps_v3.dataobjects.CategoryWidget;
import android.russmedia.com.newsportalapps_v3.dataobjects.ChartbeatItem;
import android.russmedia.com.newsportalapps_v3.dataobjects.CommentConfig;
import android.russmedia.com.newsportalapps_v3.dataobjects.ConsoleConfig;
import android.russmedia.com.newsportalapps_v3.dataobjects.CubeMenu;
import android.russmedia.com.newsportalapps_v3.dataobjects.InstagramItem;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListAd;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListInstagram;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListNews;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListObject;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListStickyVideoWidget;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListTrafficBox;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListTrafficItem;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListTwitter;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListWeatherWarningWidget;
import android.russmedia.com.newsportalapps_v3.dataobjects.MediaExtension;
import android.russmedia.com.newsportalapps_v3.dataobjects.MediaObject;
import android.russmedia.com.newsportalapps_v3.dataobjects.MediaSlider;
import android.russmedia.com.newsportalapps_v3.dataobjects.MediacenterElement;
import android.russmedia.com.newsportalapps_v3.dataobjects.MenuConfig;
import android.russmedia.com.newsportalapps_v3.dataobjects.MenuItem;
import android.russmedia.com.newsportalapps_v3.dataobjects.MostEverythingElement;
import android.russmedia.com.newsportalapps_v3.dataobjects.PagerItemConfig;
import android.russmedia.com.newsportalapps_v3.dataobjects.PromobarConfig;
import android.russmedia.com.newsportalapps_v3.dataobjects.StaticSponsored;
import android.russmedia.com.newsportalapps_v3.dataobjects.TopWeatherConfig;
import android.russmedia.com.newsportalapps_v3.dataobjects.UpdateScreenConfig;
import android.russmedia.com.newsportalapps_v3.dataobjects.VPlusSlider;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Null-safe access to org.json values, and the parsers that turn the app config, the list pages
 * and the articles into the app's objects. No method throws; a missing container or key gives
 * null (or the given default).
 */
public class JsonParser {

    // ---------------------------------------------------------------- accessors

    /**
     * The JSON object of a text, or null for null or text that is no JSON object.
     */
    public static JSONObject JSONObject(String json) {
        // Null is answered here, before any parsing is tried.
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * optJSONObject already gives null for a missing key or a non-object value; the extra null
     * check covers a null container, which is what makes chained lookups possible.
     */
    public static JSONObject getJSONObject(JSONObject o, String key) {
        return o != null ? o.optJSONObject(key) : null;
    }

    /**
     * An index out of range or an entry that is not an object gives null, and so does a null
     * array.
     */
    public static JSONObject getJSONObject(JSONArray a, int i) {
        return a != null ? a.optJSONObject(i) : null;
    }

    /**
     * The value as text (numbers and objects as their JSON text), or null when absent or null.
     */
    public static String getString(JSONObject o, String key) {
        // isNull is true both for a missing key and for an explicit JSON null; without it
        // optString would return "" for the first and the text "null" for the second.
        if (o == null || o.isNull(key)) {
            return null;
        }
        return o.optString(key);
    }

    /**
     * optInt also reads numeric text and truncates decimals, so "42" gives 42 and 3.9 gives 3; a
     * value that cannot be read as a number gives def.
     */
    public static int getInt(JSONObject o, String key, int def) {
        return o != null ? o.optInt(key, def) : def;
    }

    /**
     * The boolean (also from "true"/"false" text), or null when absent or no boolean.
     */
    public static Boolean getBoolean(JSONObject o, String key) {
        // opt returns the raw value, so a JSON true arrives as a Boolean and a quoted "true" as a
        // String; anything else, such as 1 or "TRUE", yields null.
        Object value = o != null ? o.opt(key) : null;
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if ("true".equals(value) || "false".equals(value)) {
            return Boolean.valueOf((String) value);
        }
        return null;
    }

    public static JSONArray getJSONArray(JSONObject o, String key) {
        return o != null ? o.optJSONArray(key) : null;
    }

    /**
     * Only wraps put's checked exception: it is printed and the caller carries on with the object
     * as it was.
     */
    public static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks a path of object keys separated by ">", e.g. "config>domain".
     */
    public static JSONObject nestedJSONObject(JSONObject o, String path) {
        // Each step goes through getJSONObject, so a missing link anywhere makes every later step
        // null; "config>domain" on {"config":{}} gives null, and a path without ">" is a single
        // lookup.
        for (String key : path.split(">")) {
            o = getJSONObject(o, key);
        }
        return o;
    }

    public static JSONObject getConfig(JSONObject o) {
        return getJSONObject(o, "config");
    }

    /**
     * A new array with obj first and then the entries of arr.
     */
    public static JSONArray insertFirst(JSONArray arr, JSONObject obj) {
        // A null arr gives a one-entry array that holds only obj.
        JSONArray result = new JSONArray();
        result.put(obj);
        for (int i = 0; arr != null && i < arr.length(); i++) {
            // Entries keep their order, each one position further back.
            result.put(arr.opt(i));
        }
        return result;
    }

    /**
     * Absent, null or non-boolean values all count as false, so flags read through this default to
     * off.
     */
    private static boolean isTrue(JSONObject o, String key) {
        return Boolean.TRUE.equals(getBoolean(o, key));
    }

    /**
     * Never null, and a null array gives an empty list; optString turns non-text entries into
     * text, so a JSON null entry becomes "null" and a number becomes its digits.
     */
    private static ArrayList<String> strings(JSONArray a) {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; a != null && i < a.length(); i++) {
            list.add(a.optString(i));
        }
        return list;
    }

    /**
     * Non-object entries are dropped, so the list can be shorter than the array and its indexes
     * need not match the array's.
     */
    private static ArrayList<JSONObject> objects(JSONArray a) {
        ArrayList<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; a != null && i < a.length(); i++) {
            if (a.optJSONObject(i) != null) list.add(a.optJSONObject(i));
        }
        return list;
    }

    // ---------------------------------------------------------------- app config

    /**
     * The app config's page elements of one type ("cube" or "noncube"), in order.
     */
    private static ArrayList<JSONObject> pages(JSONObject jobj, String type) {
        // An element without "type" never matches because type.equals(null) is false. The config's
        // order is kept, and the cube menu positions in getmenuConfig rely on it.
        ArrayList<JSONObject> pages = new ArrayList<JSONObject>();
        for (JSONObject page : objects(getJSONArray(jobj, "elements"))) {
            if (type.equals(getString(page, "type"))) pages.add(page);
        }
        return pages;
    }

    private static ArrayList<PagerItemConfig> pageConfigs(JSONObject jobj, String type) {
        ArrayList<PagerItemConfig> result = new ArrayList<PagerItemConfig>();
        for (JSONObject page : pages(jobj, type)) {
            JSONObject cfg = getConfig(page);
            // The whole config object is handed over too, so the pager item can read keys not
            // extracted here. A page without config still gives an item, with null fields and
            // empty patterns.
            result.add(new PagerItemConfig(getString(cfg, "viewtype"), getString(cfg, "name"), getString(cfg, "title"),
                    getString(cfg, "url"), cfg, strings(getJSONArray(cfg, "patterns"))));
        }
        return result;
    }

    public static ArrayList<PagerItemConfig> parseCubePageConfig(JSONObject jobj) {
        return pageConfigs(jobj, "cube");
    }

    public static ArrayList<PagerItemConfig> parseNonCubePageConfig(JSONObject jobj) {
        return pageConfigs(jobj, "noncube");
    }

    /**
     * The entry type is read from the element itself and the rest from its config. isFav is false
     * unless it is exactly true, and favIcon and icon default to the text "null" rather than a
     * null reference, so those two fields are never null.
     */
    private static MenuItem menuItem(JSONObject element) {
        JSONObject cfg = getConfig(element);
        return new MenuItem(getString(cfg, "title"), getString(cfg, "name"), getString(element, "type"), getString(cfg, "url"),
                getString(cfg, "color"), getString(cfg, "fontColor"), getString(cfg, "viewtype"), isTrue(cfg, "isFav"),
                cfg != null ? cfg.optString("favIcon", "null") : "null", cfg != null ? cfg.optString("icon", "null") : "null",
                getString(cfg, "searchResultUrl"), null, getJSONObject(cfg, "tracking"));
    }

    /**
     * One menu per page, with entries from the page's nested "elements" and the title from the
     * page config.
     */
    private static CubeMenu cubeMenu(JSONObject page) {
        ArrayList<MenuItem> items = new ArrayList<MenuItem>();
        for (JSONObject element : objects(getJSONArray(page, "elements"))) {
            items.add(menuItem(element));
        }
        return new CubeMenu(getString(getConfig(page), "title"), items);
    }

    /**
     * Cube page menus by page position, the other menus by page name (the main menu is "menu").
     */
    public static MenuConfig getmenuConfig(JSONObject jobj) {
        // Cube menus are keyed by position among cube pages only: with elements [cube A, noncube
        // B, cube C], A gets 0 and C gets 1, which matches the order parseCubePageConfig returns.
        MenuConfig menuConfig = new MenuConfig();
        ArrayList<JSONObject> cubes = pages(jobj, "cube");
        for (int i = 0; i < cubes.size(); i++) {
            menuConfig.addCubeMenu(i, cubeMenu(cubes.get(i)));
        }
        // The key is the page's config name as given, or null when the page has none.
        for (JSONObject page : pages(jobj, "noncube")) {
            menuConfig.addNonCubeMenu(getString(getConfig(page), "name"), cubeMenu(page));
        }
        return menuConfig;
    }

    public static PromobarConfig getPromobarConfig(JSONObject jobj) {
        ArrayList<MenuItem> items = new ArrayList<MenuItem>();
        // Promobar entries sit in the app config's inner "config" object, not in "elements"; each
        // one is built like a menu entry.
        for (JSONObject element : objects(getJSONArray(getConfig(jobj), "promobar"))) {
            items.add(menuItem(element));
        }
        PromobarConfig promobarConfig = new PromobarConfig();
        promobarConfig.addPromobarItems(items);
        return promobarConfig;
    }

    public static String getAppLogoUrl(JSONObject jobj) {
        return getString(getConfig(jobj), "logo");
    }

    /**
     * Never null; without a bottom menu the lists are empty.
     */
    public static BottomBarConfig getBottombarConfig(JSONObject bottomMenu) {
        // Titles and icons are taken as given, so each list's length comes straight from its own
        // array.
        ArrayList<String> titles = strings(getJSONArray(bottomMenu, "titles"));
        ArrayList<String> icons = strings(getJSONArray(bottomMenu, "icons"));
        JSONObject special = getJSONObject(bottomMenu, "specialItem");
        // Without a "specialItem" object the shorter constructor is used; with one, its title,
        // icon and url can each still be null.
        if (special == null) {
            return new BottomBarConfig(titles, icons);
        }
        return new BottomBarConfig(titles, icons, getString(special, "title"), getString(special, "icon"), getString(special, "url"));
    }

    /**
     * Never null.
     */
    public static ArrayList<TopWeatherConfig> parseTopWeather(JSONObject jobj) {
        ArrayList<TopWeatherConfig> days = new ArrayList<TopWeatherConfig>();
        // One entry per object in config.weather, in order. All values are read as text, so a
        // numeric temperature of 12 becomes "12".
        for (JSONObject day : objects(getJSONArray(getConfig(jobj), "weather"))) {
            days.add(new TopWeatherConfig(getString(day, "endDateTime"), getString(day, "temperature"),
                    getString(day, "showText"), getString(day, "symb")));
        }
        return days;
    }

    public static RMPushConfig getPushConfig(RMActivity act, JSONObject jobj) {
        // A missing push array reaches RMPushConfig as null.
        return new RMPushConfig(act, getJSONArray(getConfig(jobj), "push"));
    }

    public static CommentConfig getCommentConfig(JSONObject jobj) {
        // Without a comments object the result is null, unlike the console config, which is always
        // built.
        JSONObject comments = getJSONObject(getConfig(jobj), "comments");
        if (comments == null) {
            return null;
        }
        // Anonymous comments stay off unless the flag is exactly true.
        return new CommentConfig(isTrue(comments, "anonymousCommentAllowed"), getString(comments, "notificationText"));
    }

    /**
     * Never null; without a console section no user may open the console.
     */
    public static ConsoleConfig getConsoleConfig(JSONObject jobj) {
        // A missing config, console object or allowedUsers array all end up as an empty list
        // through the null-passing accessors.
        return new ConsoleConfig(strings(getJSONArray(getJSONObject(getConfig(jobj), "console"), "allowedUsers")));
    }

    public static UpdateScreenConfig getUpdateScreenConfig(JSONObject jobj) {
        // Only a missing updateScreen object gives null; missing or non-numeric version numbers
        // become 0 instead.
        JSONObject update = getJSONObject(getConfig(jobj), "updateScreen");
        if (update == null) {
            return null;
        }
        return new UpdateScreenConfig(getInt(update, "latestVersion", 0), getInt(update, "minVersion", 0));
    }

    /**
     * The ad configuration ("globalConfig") of the app config's config object, or null.
     */
    public static Advertisement processAppConfig(RMActivity act, JSONObject config) {
        // Unlike the other config getters, this takes the inner config object itself and does not
        // call getConfig.
        JSONObject globalConfig = getJSONObject(config, "globalConfig");
        return globalConfig != null ? new Advertisement(globalConfig) : null;
    }

    // ---------------------------------------------------------------- articles and lists

    private static ArticleDetail articleDetail(RMActivity act, JSONObject article, String templateAddExt) {
        // image may be null, and then the image fields come out null. A missing config is replaced
        // below by an empty object, so ArticleDetail always receives one.
        JSONObject image = getJSONObject(article, "image");
        JSONObject config = getConfig(article);
        String content = getString(article, "content");
        // templateAddExt is appended to the content, with either null treated as empty: content
        // "A" and extension "B" give "AB", and both null give "".
        return new ArticleDetail(act, getString(article, "id"), getString(article, "title"), getString(article, "excerpt"),
                (content != null ? content : "") + (templateAddExt != null ? templateAddExt : ""),
                getString(image, "src"), getString(image, "title"), getString(image, "copyright"),
                config != null ? config : new JSONObject(), getString(article, "date"), getString(article, "modified"),
                getJSONObject(article, "author"), getJSONObject(article, "access"), isTrue(article, "external"));
    }

    /**
     * The article of the article endpoint, with its ads, recommendation positions, sliders and
     * feedback subjects.
     */
    public static ArticleDetail parseArticle(RMActivity act, JSONObject data, Advertisement ads, String templateAddExt) {
        // A null payload is the only case in which no article is built.
        if (data == null) {
            return null;
        }
        ArticleDetail detail = articleDetail(act, data, templateAddExt);
        // Ads are only added when the array exists, while the other sections are always set, at
        // worst to empty lists or a null title.
        if (getJSONArray(data, "ads") != null) {
            detail.add_ads(getJSONArray(data, "ads"));
        }
        detail.addRecommendations(strings(getJSONArray(data, "recommendations")));
        ArrayList<VPlusSlider> sliders = new ArrayList<VPlusSlider>();
        for (JSONObject element : objects(getJSONArray(data, "elements"))) {
            // Only elements of type "vplusslider" count. An element for which fromJson gives null
            // or throws is left out, and the loop goes on with the next one.
            try {
                if ("vplusslider".equals(getString(element, "type")) && VPlusSlider.fromJson(element) != null) {
                    sliders.add(VPlusSlider.fromJson(element));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        detail.addSlider(sliders);
        // Without a feedback object the subjects list is empty and the title is null.
        JSONObject feedback = getJSONObject(data, "feedback");
        detail.addSubjects(strings(getJSONArray(feedback, "subjects")));
        detail.setFeedbackTitle(getString(feedback, "title"));
        return detail;
    }

    /**
     * A news teaser; its article is put serialized into the article cache.
     */
    private static ListNews listNews(RMActivity act, ArticleDetailCache adc, JSONObject article, String templateAddExt, boolean redesignAufmacher) {
        // Most teaser fields come from config.meta; without meta they are null, false or 0.
        JSONObject config = getConfig(article);
        JSONObject meta = getJSONObject(config, "meta");
        JSONObject access = getJSONObject(article, "access");
        String title = getString(article, "title");
        // The meta date is preferred over the article's date, but only for the media object; the
        // teaser itself still gets the article's own date and modified values.
        String date = getString(meta, "date") != null ? getString(meta, "date") : getString(article, "date");
        // A missing title becomes "" rather than null, and a missing id reads as 0.
        ListNews news = new ListNews(title != null ? title : "", getString(article, "excerpt"),
                getString(getJSONObject(article, "image"), "src"), getString(getJSONObject(article, "image_portrait"), "src"),
                getString(meta, "badge"), getString(meta, "gimmick"), getString(meta, "pointmark"), getInt(article, "id", 0),
                getString(article, "date"), getString(article, "modified"), isTrue(meta, "has_video"), isTrue(meta, "portrait"),
                Utils.getExternalPermalink(act, meta), isTrue(access, "paid"), getString(meta, "provider"));

        // The config "weight" is looked up in ListNews.weight_types, and an unknown or missing
        // weight falls back to the big layout. The big-first layout survives only when
        // redesignAufmacher is set; with it false, a weight that maps to big-first also ends as
        // big.
        Integer type = ListNews.weight_types.get(getString(config, "weight"));
        if (type == null || (type == ListObject.List_Type_Big_First && !redesignAufmacher)) {
            type = ListObject.List_Type_Big;
        }
        news.set_type(type);

        ArrayList<AddArticleDetail> addArticles = new ArrayList<AddArticleDetail>();
        // Each child element becomes a related-article entry. comment-count is null rather than 0
        // when the child's meta lacks the key, and paid is TRUE or null, never FALSE, so an absent
        // value stays recognisable.
        for (JSONObject child : objects(getJSONArray(article, "elements"))) {
            JSONObject childMeta = getJSONObject(getConfig(child), "meta");
            addArticles.add(new AddArticleDetail(getInt(child, "id", 0),
                    childMeta != null && childMeta.has("comment-count") ? getInt(childMeta, "comment-count", 0) : null,
                    getString(child, "title"), getString(getJSONObject(child, "image"), "src"),
                    getString(getJSONObject(childMeta, "category"), "title"), getString(childMeta, "provider"),
                    isTrue(getJSONObject(child, "access"), "paid") ? Boolean.TRUE : null));
        }
        // Counters default to 0 when meta or a key is missing, and the date is the one chosen
        // above, or "" when neither exists.
        news.set_media(new MediaObject(getInt(meta, "video-count", 0), getInt(meta, "gallery-count", 0),
                getInt(meta, "gallery-image-count", 0), getInt(meta, "comment-count", 0), getInt(meta, "article-count", 0),
                addArticles, getInt(meta, "reading-time", 0), date != null ? date : ""));

        ArrayList<MediaExtension> extensions = new ArrayList<MediaExtension>();
        // Media extension dates are rewritten from the pattern yyyy-MM-dd HH:mm:ss to dd.MM.yyyy
        // HH:mm.
        for (JSONObject ext : objects(getJSONArray(meta, "media-extension"))) {
            extensions.add(new MediaExtension(getInt(ext, "post_id", 0), getInt(ext, "comment_count", 0), getString(ext, "title"),
                    getString(ext, "thumbnail"), getString(ext, "link"), getInt(ext, "reading_time", 0),
                    Utils.reformat_date_weatherwarning(getString(ext, "date"), "yyyy-MM-dd HH:mm:ss", "dd.MM.yyyy HH:mm")));
        }
        news.setMediaExtensionArray(extensions);

        JSONObject gif = getJSONObject(meta, "gif");
        news.setGifImageUrl(getString(gif, "src"));
        news.setGifImageCopyight(getString(gif, "copyright"));

        // The full article is built again from the same element and stored as serialized text
        // under the teaser's id. Nothing is stored without a cache or when serialization gives
        // null.
        String serialized = Utils.serialize(articleDetail(act, article, templateAddExt));
        if (adc != null && serialized != null) {
            adc.put(String.valueOf(news.get_article_id()), serialized);
        }
        return news;
    }

    /**
     * Turns a list page ({"config": …, "elements": [...]}) into its list objects, in order; the
     * element "type" selects the object, and an element of a type it doesn't know is left out.
     * Articles are also put into the article cache. Never null.
     *
     * @param skipDashboardArticles leave out articles already listed on the dashboard; otherwise
     *                              the articles are recorded in ids
     * @param redesignAufmacher     "top" lead articles get the redesigned first-teaser layout
     */
    public static ArrayList<ListObject> getListElements(RMActivity act, ArticleDetailCache adc, DashboardArticleIds ids, String tag,
                                                        JSONObject data, boolean skipDashboardArticles, Advertisement ads,
                                                        String templateAddExt, boolean redesignAufmacher, Boolean aufmAspects) {
        // Never null: a null page, or one without elements, gives an empty list.
        ArrayList<ListObject> list = new ArrayList<ListObject>();
        // The ad channel is resolved once per page and reused for every ad element's alias lookup.
        String adChannel = ads != null && data != null ? ads.get_adchannel_from_pageobj(data) : null;
        for (JSONObject element : objects(getJSONArray(data, "elements"))) {
            // String.valueOf turns a missing type into the text "null", so the switch, which would
            // throw on a null string, runs and lands in default.
            String type = String.valueOf(getString(element, "type"));
            JSONObject cfg = getConfig(element);
            // The try keeps a JSONException from one element's constructor or fromJson from losing
            // the rest of the page; the element is logged and skipped.
            try {
                switch (type) {
                    case "article":
                        int id = getInt(element, "id", 0);
                        // A missing id reads as 0, so all articles without an id share one entry
                        // in ids.
                        if (skipDashboardArticles && ids != null && ids.contains(id)) break;
                        if (!skipDashboardArticles && ids != null) ids.put(id);
                        list.add(listNews(act, adc, element, templateAddExt, redesignAufmacher));
                        break;
                    case "ad":
                        // An explicit placementId is used as is; otherwise the config alias is
                        // mapped through the page's ad channel. An ad without a resolved id or
                        // without sizes is left out.
                        String adId = getString(cfg, "placementId");
                        if (adId == null && ads != null) adId = ads.get_alias_from_adchannel(adChannel, getString(cfg, "alias"));
                        if (adId != null && getString(cfg, "sizes") != null) list.add(new ListAd(getString(cfg, "title"), adId, getString(cfg, "sizes")));
                        break;
                    case "slider":
                    // Both types share one parser and differ only in their list type. Their nested
                    // teasers are cached like top-level articles but are neither checked against
                    // ids nor recorded in them.
                    case "mediaslider":
                        ArrayList<ListNews> items = new ArrayList<ListNews>();
                        for (JSONObject article : objects(getJSONArray(element, "elements"))) {
                            items.add(listNews(act, adc, article, templateAddExt, redesignAufmacher));
                        }
                        list.add(new MediaSlider(items, getString(cfg, "image"), getString(cfg, "title"),
                                type.equals("slider") ? ListObject.List_Type_Slider : ListObject.List_Type_Mediaslider));
                        break;
                    case "mosteverything":
                        // These widgets are built from the activity and then fill themselves from
                        // the whole element.
                        MostEverythingElement mostEverything = new MostEverythingElement(act);
                        mostEverything.processData(element);
                        list.add(mostEverything);
                        break;
                    case "mediacenter":
                        MediacenterElement mediacenter = new MediacenterElement(act);
                        mediacenter.processData(element);
                        list.add(mediacenter);
                        break;
                    case "stickyvideo":
                        list.add(new ListStickyVideoWidget(element));
                        break;
                    case "vplusslider":
                        VPlusSlider slider = VPlusSlider.fromJson(element);
                        if (slider != null) list.add(slider);
                        break;
                    case "categorywidget":
                        // The four lists are filled in step, one entry per object, so index i of
                        // each list belongs to the same category; missing values stay as null
                        // entries, which keeps the lists aligned.
                        ArrayList<String> titles = new ArrayList<String>(), urls = new ArrayList<String>(),
                                svgs = new ArrayList<String>(), trackings = new ArrayList<String>();
                        for (JSONObject entry : objects(getJSONArray(element, "elements"))) {
                            titles.add(getString(entry, "title"));
                            urls.add(getString(entry, "url"));
                            svgs.add(getString(entry, "svg"));
                            trackings.add(getString(entry, "tracking"));
                        }
                        CategoryWidget categoryWidget = new CategoryWidget();
                        categoryWidget.populateData(getString(cfg, "title"), urls, svgs, titles, trackings);
                        list.add(categoryWidget);
                        break;
                    case "sponsoring":
                        // URLs and SVGs stay aligned by index in the same way.
                        ArrayList<String> sponsorUrls = new ArrayList<String>(), sponsorSvgs = new ArrayList<String>();
                        for (JSONObject entry : objects(getJSONArray(element, "elements"))) {
                            sponsorUrls.add(getString(entry, "url"));
                            sponsorSvgs.add(getString(entry, "svg"));
                        }
                        StaticSponsored sponsored = new StaticSponsored();
                        sponsored.populateData(getString(cfg, "title"), sponsorUrls, sponsorSvgs);
                        list.add(sponsored);
                        break;
                    case "chartbeat":
                        // The valid value bounds default to -1 when they are absent.
                        list.add(new ChartbeatItem(getString(cfg, "title"), getString(cfg, "subtitle"), getString(cfg, "datasource"),
                                getInt(cfg, "minValidValue", -1), getInt(cfg, "maxValidValue", -1)));
                        break;
                    case "instagram":
                        ArrayList<InstagramItem> tiles = new ArrayList<InstagramItem>();
                        for (JSONObject entry : objects(getJSONArray(element, "elements"))) {
                            tiles.add(new InstagramItem(getString(entry, "title"), getString(entry, "image"), getString(entry, "url")));
                        }
                        list.add(new ListInstagram(getString(cfg, "title"), getString(cfg, "kind"), getString(cfg, "account"), tiles));
                        break;
                    case "twitter":
                        list.add(new ListTwitter(getJSONArray(element, "elements")));
                        break;
                    case "weatherwarning":
                        // The warning widget is only added when config.datasource.url is present.
                        String source = getString(getJSONObject(cfg, "datasource"), "url");
                        if (source != null) list.add(new ListWeatherWarningWidget(act, getString(cfg, "region"), source));
                        break;
                    case "trafficbox":
                        list.add(new ListTrafficBox(getString(cfg, "url"), getString(cfg, "datasource")));
                        break;
                    case "traffic":
                        // icon defaults to 0 and severity to 1 when they are absent.
                        list.add(new ListTrafficItem(getString(cfg, "title"), getString(cfg, "from"), getString(cfg, "to"),
                                getString(cfg, "length"), getString(cfg, "delay"), getInt(cfg, "icon", 0), getInt(cfg, "severity", 1),
                                getString(cfg, "country"), getString(cfg, "road")));
                        break;
                    case "radioplayer":
                    case "radiocharts":
                        // Radio widgets reuse ListNews with only a title, and the list type set
                        // below tells them apart from articles. They are not cached and not
                        // recorded in ids.
                        ListNews radio = new ListNews(getString(cfg, "title"), null, null, null, null, null, null, 0, null, null, false, false, null, false, null);
                        radio.set_type(type.equals("radioplayer") ? ListObject.List_Type_Radioplayer : ListObject.List_Type_Radiocharts);
                        list.add(radio);
                        break;
                    default:
                        // Unknown types are logged under tag and dropped, and the loop goes on
                        // with the next element.
                        Log.d(tag, "unknown list element " + type);
                        break;
                }
            } catch (JSONException e) {
                Log.d(tag, "list element " + type + " skipped: " + e.getMessage());
            }
        }
        return list;
    }
}
