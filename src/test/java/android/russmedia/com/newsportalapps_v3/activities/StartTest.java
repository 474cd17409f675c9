/*
 * Launches CubeActivity and reads the start page through its pager fragments: items waits until a
 * page's RecyclerView has an adapter with entries, and titles keeps only the ListNews titles, so
 * other widget items don't affect the comparisons. The first test runs two launches in order,
 * where the second depends on the config cached by the first and on the slider having been gone
 * through. The update test likewise edits the cached pageconfig before a second launch. Tabs are
 * switched through the DynamicFlexibleBottomBar nav zones, and navigateTo is called directly in
 * place of link taps.
 */
package android.russmedia.com.newsportalapps_v3.activities;

import static android.russmedia.com.newsportalapps_v3.activities.BrowseScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.customviews.DynamicFlexibleBottomBar;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListNews;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListObject;
import android.russmedia.com.newsportalapps_v3.intelligence.RMListRVAdapter;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import newsserver.NewsServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The launcher screen: its config from the server, the welcome slider on first start, the start
 * page list, the bottom-bar tabs and the update check on later starts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        NewsServer.start();
    }

    /** The items of the list on pager page pos, once it has some. */
    private static List<ListObject> items(CubeActivity cube, int pos) {
        // Each part can still be null while the cube builds its pager, so the condition rechecks
        // the list and its adapter before counting entries.
        waitFor(() -> list(cube, pos) != null && list(cube, pos).getAdapter() != null && list(cube, pos).getAdapter().getItemCount() > 0);
        // Items come from the adapter, not from the shown views, so entries scrolled off screen
        // count too.
        return ((RMListRVAdapter) list(cube, pos).getAdapter()).getItems();
    }

    private static RecyclerView list(CubeActivity cube, int pos) {
        // Gives null while fragmentList isn't set or the fragment has no view yet, so items keeps
        // waiting instead of throwing.
        View page = cube.fragmentList == null ? null : cube.fragmentList.get(pos).getView();
        return page == null ? null : page.findViewById(R.id.categoryListView);
    }

    private static List<String> titles(List<ListObject> items) {
        List<String> titles = new ArrayList<>();
        for (ListObject item : items) {
            // Sliders and other widgets are skipped, so the expected lists name articles only, in
            // list order.
            if (item instanceof ListNews) titles.add(((ListNews) item).get_title());
        }
        return titles;
    }

    @Test
    public void firstStartShowsSliderAndStartPageSecondStartOnlyStartPage() {
        CubeActivity cube = Robolectric.buildActivity(CubeActivity.class).setup().get();
        // On a first start the cube starts the welcome slider.
        Intent slider = shadowOf(cube).getNextStartedActivity();
        assertEquals(ActivityWelcomeSlider.class.getName(), slider.getComponent().getClassName());
        // The eight articles of the start page, in list order.
        assertEquals(Arrays.asList("Neuer Radweg am Seeufer eröffnet", "Eishockey: Heimsieg nach Penaltyschießen",
                "Frühlingsfest in Bildern", "Landtag beschließt Budget für das kommende Jahr", "Die besten Wanderwege im Mai",
                "Interview mit der Bürgermeisterin", "Video: Sturm über dem See", "Wie die Region Wohnraum schafft"),
                titles(items(cube, 0)));
        // the review prompt comes once, then not again before show_review_popup_later days
        Dialog review = ShadowDialog.getLatestDialog();
        assertTrue(review.isShowing());

        // slider: "Weiter", then "Alle akzeptieren"
        ActivityWelcomeSlider welcome = Robolectric.buildActivity(ActivityWelcomeSlider.class, slider).setup().get();
        // The first click moves past the first slide; the looper is idled so the fragment tagged
        // f1 has its view before its own button is clicked.
        welcome.findViewById(R.id.welcome_swipe_right_cl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        welcome.getSupportFragmentManager().findFragmentByTag("f1").getView().findViewById(R.id.welcome_swipe_right_cl).performClick();

        // the second start builds the pager from the cached config at once, and opens nothing else
        CubeActivity second = Robolectric.buildActivity(CubeActivity.class).setup().get();
        // mPager is set right after setup, with no waiting, since the config is already cached.
        assertNotNull(second.mPager);
        // A null here means the second start opened no activity, not even the slider.
        assertNull(shadowOf(second).getNextStartedActivity());
        // The latest dialog is still the first start's prompt, so the second start showed no new
        // one.
        assertSame(review, ShadowDialog.getLatestDialog());
        assertEquals("Neuer Radweg am Seeufer eröffnet", titles(items(second, 0)).get(0));
    }

    @Test
    public void startPageLoadsMoreAndTabsShowTheirPages() {
        CubeActivity cube = Robolectric.buildActivity(CubeActivity.class).setup().get();
        // Waits for the first page, so loadmore acts on a fragment that has items.
        items(cube, 0);
        // what the list's scroll listener does at the end of the list (a short list is already there)
        cube.fragmentList.get(0).loadmore();
        // the server's pages hold 10 elements; the next page comes after the first
        waitFor(() -> items(cube, 0).size() > 10);
        // The first entry is unchanged, so the next page was appended after the first rather than
        // replacing it.
        assertEquals("Neuer Radweg am Seeufer eröffnet", titles(items(cube, 0)).get(0));

        DynamicFlexibleBottomBar bar = cube.findViewById(R.id.cubeDynamicBar);
        // Clicking nav zone 2 sets the cube position to 2, and that page lists three articles in
        // this order.
        bar.getNavZones().get(2).performClick();
        assertEquals(2, cube.get_cube_pos());
        assertEquals(Arrays.asList("Wie die Region Wohnraum schafft", "Frühlingsfest in Bildern", "Interview mit der Bürgermeisterin"),
                titles(items(cube, 2)));

        bar.getNavZones().get(1).performClick();
        // Idling the main looper lets the weather fragment's view and web view exist before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        View weather = cube.fragmentList.get(1).getView();
        WebView web = weather.findViewById(R.id.fragmentWebview);
        // The weather page is loaded with the bregenz township parameter.
        assertEquals("https://api.newsportal.example/1.1/at/volat/weather?township=bregenz", shadowOf(web).getLastLoadedUrl());
        // what the web view does when the page starts
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        // Once onPageStarted has run, the progress bar is gone.
        assertEquals(View.GONE, weather.findViewById(R.id.progressBarWebview).getVisibility());
    }

    @Test
    public void bottomBarOfFiveTabsShowsTheFifth() {
        CubeActivity cube = Robolectric.buildActivity(CubeActivity.class).setup().get();
        // A bar built apart from the cube's own one, with five icon keys and five labels in
        // matching order.
        DynamicFlexibleBottomBar bar = new DynamicFlexibleBottomBar(cube, null);
        bar.setupView(new ArrayList<>(Arrays.asList("home", "weather", "fasnacht", "video", "soccer")),
                new ArrayList<>(Arrays.asList("News", "Wetter", "Fasnacht", "Videos", "Sport")), false, false);
        // The fifth label sits at index 4 of the text views.
        assertEquals("Sport", bar.getTexts().get(4).getText().toString());
        assertNotNull(bar.getMenuNav());
    }

    @Test
    public void linksOnTheStartPageOpenTheirTargetOnce() {
        CubeActivity cube = Robolectric.buildActivity(CubeActivity.class).setup().get();
        items(cube, 0);
        // Drops the intents started while the page loaded, so the next read sees only what
        // navigateTo starts.
        shadowOf(cube).clearNextStartedActivities();
        // a V+ slider item's link: its article, once
        cube.navigateTo("https://www.newsportal.example/article/die-besten-wanderwege-im-mai-1006", null, null, 0);
        // The article id 1006 comes from the number at the end of the link and is passed as the id
        // extra.
        assertEquals("1006", shadowOf(cube).getNextStartedActivity().getStringExtra("id"));
        // A second read gives null, so the link started exactly one activity.
        assertNull(shadowOf(cube).getNextStartedActivity());

        // an api link on the local tab reloads the tab, and opens nothing else
        ((DynamicFlexibleBottomBar) cube.findViewById(R.id.cubeDynamicBar)).getNavZones().get(2).performClick();
        // The local tab must have items before its api link is followed, or the reload couldn't be
        // told from the first load.
        items(cube, 2);
        cube.navigateTo("https://api.newsportal.example/1.1/at/volat/hyperlocal?township=feldkirch", null, null, 0);
        assertNull(shadowOf(cube).getNextStartedActivity());
        // The tab's first load didn't list this article, so its appearance shows the feldkirch
        // content came in.
        waitFor(() -> titles(items(cube, 2)).contains("Die besten Wanderwege im Mai"));
    }

    @Test
    public void forcedUpdateThatPlayDoesNotOfferStillStarts() throws Exception {
        CubeActivity cube = Robolectric.buildActivity(CubeActivity.class).setup().get();
        // Waits until the first launch has cached pageconfig, which the next launch reads.
        waitFor(() -> cube.getJsonCache().getJsonObject("pageconfig") != null);
        JSONObject config = cube.getJsonCache().getJsonObject("pageconfig");
        // Puts an updateScreen block with latestVersion and minVersion 2 into the config, then
        // writes it back so the next launch sees it.
        config.getJSONObject("config").put("updateScreen", new JSONObject("{\"latestVersion\":2,\"minVersion\":2}"));
        cube.getJsonCache().putJsonObject("pageconfig", config, 0);

        // Play offers no update here, so the start goes on (extended_init opens the slider)
        CubeActivity updating = Robolectric.buildActivity(CubeActivity.class).setup().get();
        // peek leaves the intent in the queue, so the next line can still take and check it.
        waitFor(() -> shadowOf(updating).peekNextStartedActivity() != null);
        assertEquals(ActivityWelcomeSlider.class.getName(), shadowOf(updating).getNextStartedActivity().getComponent().getClassName());
        // The start page still fills, so the update check didn't stop the start.
        assertTrue(items(updating, 0).size() > 0);
    }
}
