/*
 * Feeds a hand-written app configuration to a bare privacy-dialog activity before each test, then
 * checks what AppConfig reports from it and what JsonParser builds from a list page, a single
 * video article and unparseable text. Every test shares the setup's activity, which supplies the
 * parsed AppConfig, the advertisement object and the context that JsonParser's calls take. The
 * list test also checks a side effect: ArticleDetailCache is filled with serialized articles,
 * keyed by id, while the list is built. The JSON is written with single quotes, which org.json
 * accepts.
 */
package android.russmedia.com.newsportalapps_v3.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.russmedia.com.newsportalapps_v3.activities.ActivityPrivacyDialog;
import android.russmedia.com.newsportalapps_v3.caching.ArticleDetailCache;
import android.russmedia.com.newsportalapps_v3.caching.DashboardArticleIds;
import android.russmedia.com.newsportalapps_v3.dataobjects.AppConfig;
import android.russmedia.com.newsportalapps_v3.dataobjects.ArticleDetail;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListAd;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListNews;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListObject;
import android.russmedia.com.newsportalapps_v3.dataobjects.MenuItem;
import android.russmedia.com.newsportalapps_v3.intelligence.ApiCommunicator;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app config and the list pages as the server sends them become what AppConfig, the list
 * adapter and the article screen read.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {

    /**
     * Base of the API URLs inside both fixtures; the assertions build their expected URLs from it,
     * so changing it changes the expected values too.
     */
    private static final String API = "https://api.newsportal.example/1.1/at/volat/";

    /**
     * Two cube pages and one non-cube menu: the first cube matches by a full URL pattern and the
     * last by a path fragment, and only the first cube has a submenu, which the checks on cube
     * menus 0 and 1 rely on.
     */
    private static final String APP_CONFIG = "{'config':{'baseColor':'#4B1E5A',"
            + "'domain':{'baseUrl':'https://www.newsportal.example'},"
            + "'bottomMenu':{'titles':['News','Wetter'],'icons':['home','weather']},"
            + "'globalConfig':{'default':[{'top':'11111111'},{'content1':'22222222'}]},"
            + "'comments':{'anonymousCommentAllowed':true,'notificationText':'Bitte anmelden'}},"
            + "'elements':["
            + "{'type':'cube','config':{'name':'news','title':'News','viewtype':'listview','url':'" + API + "dashboard','patterns':['" + API + "category/news']},"
            + " 'elements':[{'type':'searchfield','config':{'name':'s','title':'Suche','viewtype':'news'}}]},"
            + "{'type':'noncube','config':{'name':'menu','title':'Menü'},"
            + " 'elements':[{'type':'menuitem','config':{'name':'sport','title':'Sport','viewtype':'listview','url':'" + API + "category/sport'}}]},"
            + "{'type':'cube','config':{'name':'wetter','title':'Wetter','viewtype':'listview','url':'https://www.newsportal.example/wetter','patterns':['services/weather']}}]}";

    /**
     * Six elements, one of them of an unknown type; the casts at positions 1 and 2 below show that
     * the unknown one yields no list entry, so five entries come out.
     */
    private static final String LIST_PAGE = "{'config':{'title':'News','meta':{'ads':{'dfp':{'channel':'news'}}}},'elements':["
            + "{'type':'article','id':1001,'title':'Radweg','date':'2024-05-02 08:15:00',"
            + " 'config':{'weight':'top','meta':{'permalink':'https://www.newsportal.example/news/radweg-1001','comment-count':12,"
            + "  'media-extension':[{'post_id':1005,'title':'Alle Radwege','link':'https://www.newsportal.example/news/radwege-1005','thumbnail':'/img/1005.jpg','comment_count':2,'reading_time':4,'date':'2024-05-01 17:00:00'}]}}},"
            + "{'type':'ad','config':{'title':'Anzeige','alias':'content1','sizes':'300x250'}},"
            + "{'type':'unknown-widget'},"
            + "{'type':'article','id':1002,'title':'Partnerseite','config':{'weight':'rowwide','meta':{'permalink':'https://partner.example/artikel-1002'}}},"
            + "{'type':'vplusslider','config':{'title':'V+','positionKey':'p','datasource':{'url':'/at/volat/vplus-slider'}}},"
            + "{'type':'categorywidget','config':{'title':'Ressorts'},'elements':[{'title':'Sport','url':'" + API + "category/sport','svg':'s.png','tracking':'t'}]}]}";

    private ActivityPrivacyDialog act;

    @Before
    public void receiveAppConfig() throws Exception {
        // The activity is only constructed, not run through its lifecycle, because the config is
        // handed in directly rather than loaded.
        act = Robolectric.buildActivity(ActivityPrivacyDialog.class).get();
        // the app config arrives as every activity gets it (RMActivity tag 26)
        act.jsonReceived(new JSONObject(APP_CONFIG), ApiCommunicator.APPCONFIG, false);
    }

    @Test
    public void appConfigYieldsPagesMenusAndBottomBar() {
        AppConfig cfg = act.getAppConfig();
        assertEquals(2, cfg.getCubePageConfig().size());
        assertEquals("wetter", cfg.getCubePageConfig(1).getName());
        assertEquals(API + "dashboard", cfg.getCubePageConfig(0).getDataUrl());
        // Pages are found by pattern: the path fragment picks cube 1 and the full category URL
        // picks cube 0.
        assertEquals(1, cfg.findCubePage("services/weather"));
        assertEquals(0, cfg.findCubePage(API + "category/news"));
        assertEquals("menu", cfg.getNonCubePageConfig().get(0).getName());

        assertEquals("searchfield", cfg.getMenuConfig().getCubeMenu(0).get(0).type);
        assertTrue(cfg.getMenuConfig().getCubeMenu(1).isEmpty());
        MenuItem sport = cfg.getMenuConfig().getNonCubeMenu("menu").get(0);
        assertEquals(API + "category/sport", sport.url);
        // The menu item has no icon in the fixture, and the parsed field holds the text "null"
        // rather than a null reference, so a null check would not catch it.
        assertEquals("null", sport.fav_icon);

        assertEquals("Wetter", cfg.getBottomBarConfig().getTextConfigArray().get(1));
        assertEquals("weather", cfg.getBottomBarConfig().getIconConfigArray().get(1));
        assertEquals("https://www.newsportal.example", cfg.getBaseUrl());
        // The domain check compares against the config's base URL: the same host is inside and the
        // partner host is not.
        assertTrue(cfg.urlIsWIthinDomain("https://www.newsportal.example/news/x-1"));
        assertFalse(cfg.urlIsWIthinDomain("https://partner.example/x"));
        assertTrue(cfg.getCommentConfig().getAnonymousCommentAllowed());
        // Sections absent from the fixture come back as an empty list, a null update screen and a
        // console that admits nobody.
        assertTrue(cfg.getWeatherTopConfig().isEmpty());
        assertNull(cfg.getUpdateScreenConfig());
        assertFalse(cfg.getConsoleConfig().isUserAllowed("tester"));
    }

    @Test
    public void listPageBecomesListObjectsInOrderAndFillsTheArticleCache() throws Exception {
        ArticleDetailCache cache = new ArticleDetailCache();
        // Runs with the setup's activity and advertisement, so ad ids resolve against the config
        // parsed in receiveAppConfig.
        ArrayList<ListObject> list = JsonParser.getListElements(act, cache, new DashboardArticleIds(act), "test",
                new JSONObject(LIST_PAGE), false, act.getAdvertisement(), "", true, false);

        int[] types = new int[list.size()];
        // Only the order of list types is compared, as the string of the whole array, so any
        // added, dropped or moved entry fails the test.
        for (int i = 0; i < list.size(); i++) types[i] = list.get(i).getListType();
        assertEquals("[48, 5, 2, 32, 82]", java.util.Arrays.toString(types));

        ListNews lead = (ListNews) list.get(0);
        assertEquals(12, lead.get_media().comment_count);
        assertEquals(1005, lead.getMediaExtensionArray().get(0).getPostId());
        // The media extension's date is rewritten from year-first with seconds into day.month.year
        // hours:minutes.
        assertEquals("01.05.2024 17:00", lead.getMediaExtensionArray().get(0).getFormattedDate());
        // The permalink on the config's domain gives no external link, while the partner permalink
        // at position 2 is kept as external.
        assertNull(lead.getExternalPermalink());
        assertEquals("https://partner.example/artikel-1002", ((ListNews) list.get(2)).getExternalPermalink());
        // the ad unit is looked up in the app config's ad channels
        assertEquals("22222222", ((ListAd) list.get(1)).getAdId());

        // tapping a teaser opens the cached article, as CubeActivity.getArticleDetail reads it
        ArticleDetail cached = (ArticleDetail) Utils.deSerialize(cache.get("1001"));
        // The cache holds serialized bytes under string ids, so the entry is turned back into an
        // ArticleDetail before it is read.
        assertEquals("https://www.newsportal.example/news/radweg-1001", cached.getPermalink());
        // The off-domain article is cached as well.
        assertNotNull(cache.get("1002"));
    }

    @Test
    public void videoArticleWithAnEmptyBrightcoveImageOpens() throws Exception {
        ArticleDetail video = JsonParser.parseArticle(act, new JSONObject("{'id':1008,'title':'Video','config':{'meta':{"
                + "'videoimage':'https://www.youtube.com/embed/aqz-KE-bpKQ','brightcove_videoimage':''}}}"), null, "");
        // An empty Brightcove image counts as no Brightcove id, so the YouTube id taken from the
        // last path segment of the embed URL is used.
        assertNull(video.getArticleBrightcoveId());
        assertEquals("aqz-KE-bpKQ", video.getArticleYoutubeId());
    }

    @Test
    public void malformedJsonTakesTheErrorPath() {
        // RMActivity and RMFragment drop an answer that is no JSON object
        assertNull(JsonParser.JSONObject("<html>502</html>"));
        // The truncated text cannot be parsed; an AppConfig built from what the helper returns has
        // no cube pages, and its comment config defaults to disallowing anonymous comments.
        AppConfig cfg = new AppConfig(act, JsonParser.JSONObject("{'config':"));
        assertNull(cfg.getCubePageConfig());
        assertFalse(cfg.getCommentConfig().getAnonymousCommentAllowed());

        // CubeActivity parses the event data it got; nothing parseable gives an empty list
        ArticleDetailCache cache = new ArticleDetailCache();
        // This path accepts a null article-id store and a null advertisement; the result is empty
        // and nothing is cached.
        assertTrue(JsonParser.getListElements(act, cache, null, "test", JsonParser.JSONObject("{'elements':"),
                false, null, "", false, false).isEmpty());
        assertTrue(cache.isEmpty());
    }
}
