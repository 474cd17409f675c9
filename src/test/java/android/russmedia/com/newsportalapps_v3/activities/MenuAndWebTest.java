/*
 * Tests the menu, the in-app browser and the weather warnings by starting CubeActivity and
 * following the intents it and its screens start, with NewsServer started before each test.
 * openMenu sets up the cube, opens its local tab, taps the menu zone of the bottom bar and keeps
 * both the cube controller and the menu intent in fields; choose needs them, so it has to follow
 * openMenu in the same test. choose returns the menu's result to the cube the way the platform
 * would, and the tests then read the news titles of the local tab, the third fragment, to see what
 * the cube reloaded.
 */
package android.russmedia.com.newsportalapps_v3.activities;

import static android.russmedia.com.newsportalapps_v3.activities.BrowseScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.customviews.DynamicFlexibleBottomBar;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListNews;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListObject;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListWeatherWarningWidget;
import android.russmedia.com.newsportalapps_v3.dataobjects.MenuItem;
import android.russmedia.com.newsportalapps_v3.helper.RMHttpClient;
import android.russmedia.com.newsportalapps_v3.intelligence.RMListRVAdapter;
import android.russmedia.com.newsportalapps_v3.intelligence.RMListRVAdapterTest;
import android.russmedia.com.newsportalapps_v3.viewholder.WeatherWarningViewHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The menu (its items, the town search, "locate me"), the in-app browser with the article search,
 * and the weather warnings, each reached the way the app reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuAndWebTest {

    /**
     * Set by openMenu; kept as a controller so choose can pause and resume the cube.
     */
    private ActivityController<CubeActivity> cube;
    /**
     * The intent that started the menu, handed back with receiveResult so the cube gets the result
     * for that request.
     */
    private Intent menuIntent;

    @Before
    public void setUp() {
        NewsServer.start();
    }

    /**
     * Titles of the news items only, other item types skipped; empty while the list or its adapter
     * does not exist yet, so waits can poll it from the start.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        if (list != null && list.getAdapter() != null) {
            for (ListObject item : ((RMListRVAdapter) list.getAdapter()).getItems()) {
                if (item instanceof ListNews) titles.add(((ListNews) item).get_title());
            }
        }
        return titles;
    }

    private RecyclerView localTab() {
        // Fragment 2 is the local tab; its view is null until the fragment has created it.
        View page = cube.get().fragmentList.get(2).getView();
        return page == null ? null : page.findViewById(R.id.categoryListView);
    }

    /** Starts the app on its local tab and taps the bottom bar's menu zone. */
    private ActivityMenu openMenu() {
        cube = Robolectric.buildActivity(CubeActivity.class).setup();
        // The bar is used only after fragmentList exists; the next wait then repeats the tap on
        // zone 2, since performClick returns false while no listener is attached, until the local
        // tab also lists the interview.
        waitFor(() -> cube.get().fragmentList != null);
        // the bar's zones take taps once the app has set them up
        waitFor(() -> ((DynamicFlexibleBottomBar) cube.get().findViewById(R.id.cubeDynamicBar)).getNavZones().get(2).performClick()
                && titles(localTab()).contains("Interview mit der Bürgermeisterin"));
        ((DynamicFlexibleBottomBar) cube.get().findViewById(R.id.cubeDynamicBar)).getMenuNav().performClick();
        // Other screens may have been started for a result before the menu, so intents are taken
        // until one targets ActivityMenu.
        ShadowActivity.IntentForResult sent;
        do {
            sent = shadowOf(cube.get()).getNextStartedActivityForResult();
        } while (!sent.intent.getComponent().getClassName().equals(ActivityMenu.class.getName()));
        menuIntent = sent.intent;
        return Robolectric.buildActivity(ActivityMenu.class, menuIntent).setup().get();
    }

    /** The row of the menu list whose item has this title, or -1. */
    private static int row(ActivityMenu menu, String title) {
        // Linear scan of the adapter; the first item whose title equals the given one wins.
        ListView list = menu.findViewById(R.id.menu_items);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((MenuItem) list.getAdapter().getItem(i)).title)) return i;
        }
        return -1;
    }

    /** Taps the row and hands the menu's result back to the app, which acts on it when resumed. */
    private void choose(ActivityMenu menu, String title) {
        ListView list = menu.findViewById(R.id.menu_items);
        int i = row(menu, title);
        // The row view comes from the adapter, as the list would pass it to its item click
        // listener.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
        assertTrue(menu.isFinishing());
        // Passes on whatever code and intent the menu set before finishing.
        shadowOf(cube.get()).receiveResult(menuIntent, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
        cube.pause().resume();
    }

    @Test
    public void townSearchListsMatchesAndReloadsTheLocalTab() {
        ActivityMenu menu = openMenu();
        // no GPS on this device: no "locate me" row
        assertEquals(-1, row(menu, "Meinen Standort verwenden"));
        // no match: only the search field stays
        ((TextView) menu.findViewById(R.id.search_view)).setText("xyz");
        // An unmatched query removes the other rows; the Lokal row vanishing shows the list was
        // rebuilt.
        waitFor(() -> row(menu, "Lokal") < 0);
        ((TextView) menu.findViewById(R.id.search_view)).setText("Dorn");
        // Matches have to sit below the first row.
        waitFor(() -> row(menu, "Dornbirn-Hatlerdorf") > 0);
        assertTrue(row(menu, "Dornbirn") > 0);
        ((TextView) menu.findViewById(R.id.search_view)).setText("Feld");
        // Narrowing the query must both drop Dornbirn and bring in Feldkirch.
        waitFor(() -> row(menu, "Dornbirn") < 0 && row(menu, "Feldkirch") > 0);
        choose(menu, "Feldkirch");
        // Choosing the town reloads the local tab: a Feldkirch title appears, and the title the
        // tab showed when openMenu returned is gone.
        waitFor(() -> titles(localTab()).contains("Die besten Wanderwege im Mai"));
        assertFalse(titles(localTab()).contains("Interview mit der Bürgermeisterin"));
    }

    @Test
    public void locateMeReloadsTheTabForTheTownshipOfThePosition() {
        Application app = RuntimeEnvironment.getApplication();
        // A fix at 47.50, 9.75, which the last assertion expects to resolve to the bregenz
        // township.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(47.50);
        here.setLongitude(9.75);
        here.setTime(System.currentTimeMillis());
        // The GPS feature, the permission and the last known location together make the menu offer
        // the locate-me row that the town search test finds missing.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        choose(openMenu(), "Meinen Standort verwenden");
        waitFor(() -> titles(localTab()).contains("Landtag beschließt Budget für das kommende Jahr"));
        assertEquals("bregenz", cube.get().getLocatonManager().get_service_township());
    }

    @Test
    public void articleSearchOpensTheBrowserWhoseArticleLinksOpenTheArticle() {
        ActivityMenu menu = openMenu();
        TextView box = menu.findViewById(R.id.search_view_edit_text);
        box.setText("Radweg");
        // The keyboard's done action submits the query and starts the in-app browser on the site
        // search address.
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Activity browser = Robolectric.buildActivity(ActivityWebViewSimplified.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        WebView web = browser.findViewById(R.id.simplified_web_view);
        assertEquals("https://www.newsportal.example/suche?q=Radweg", shadowOf(web).getLastLoadedUrl());

        // the links of the page the server shows for it, tapped
        Matcher link = Pattern.compile("href=\"(https://[^\"]*/article/[^\"]*)\"").matcher(new RMHttpClient().download(shadowOf(web).getLastLoadedUrl()));
        // The search page is fetched separately, since the shadow WebView only records the address
        // it was given; its first article link is then tapped.
        assertTrue(link.find());
        // True means the browser handled the link itself, here by starting the article screen for
        // id 1001.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
        Intent article = shadowOf(browser).getNextStartedActivity();
        assertEquals(ActivityArticleDetail.class.getName(), article.getComponent().getClassName());
        assertEquals("1001", article.getStringExtra("id"));

        // A link outside the article paths stays in the browser and is loaded there.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.newsportal.example/impressum");
        assertEquals("https://www.newsportal.example/impressum", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void weatherWarningBoxOpensTheWarningsWithSameWarningsMerged() {
        // Opens the category for the Dornbirn hyperlocal list through the helper of
        // RMListRVAdapterTest.
        ActivityCategory category = RMListRVAdapterTest.openCategory("hyperlocal?township=dornbirn");
        RecyclerView list = category.findViewById(R.id.categoryListView);
        // Index of the first weather warning widget among the loaded items.
        int pos = 0;
        while (!(((RMListRVAdapter) list.getAdapter()).getItems().get(pos) instanceof ListWeatherWarningWidget)) pos++;
        // Copied to a final local so the lambda can use it.
        final int at = pos;
        waitFor(() -> {
            // scrolled to again until the box shows: while its warnings load, the box has no height
            list.scrollToPosition(at);
            // the scroll's layout pass, which does not always come by itself under this host
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            // Passes only once a holder is bound at that position and its wrapper is shown.
            return list.findViewHolderForAdapterPosition(at) != null
                    && ((WeatherWarningViewHolder) list.findViewHolderForAdapterPosition(at)).convertView.findViewById(R.id.weatherwarning_wrapper).isShown();
        });
        View box = ((WeatherWarningViewHolder) list.findViewHolderForAdapterPosition(at)).convertView;
        assertEquals("Vorarlberg", ((TextView) box.findViewById(R.id.weatherwarning_region)).getText().toString());
        // one icon per kind of warning: wind and rain
        assertEquals(2, ((ViewGroup) box.findViewById(R.id.weatherwarning_iconsholder)).getChildCount());

        // Tapping the box makes the category start the warning detail screen.
        box.findViewById(R.id.weatherwarning_wrapper).performClick();
        ActivityWeatherwarning detail = Robolectric.buildActivity(ActivityWeatherwarning.class, shadowOf(category).getNextStartedActivity()).setup().get();
        ViewGroup cards = detail.findViewById(R.id.weatherwarning_wrapper);
        // Two cards for the two kinds of warning; the first lists Bregenz and Dornbirn together,
        // the places whose identical warnings were merged.
        assertEquals(2, cards.getChildCount());
        assertEquals("Bregenz, Dornbirn", ((TextView) cards.getChildAt(0).findViewById(R.id.warning_area_wide)).getText().toString());
        assertEquals("Starkregen", ((TextView) cards.getChildAt(1).findViewById(R.id.warning_headline)).getText().toString());
    }
}
