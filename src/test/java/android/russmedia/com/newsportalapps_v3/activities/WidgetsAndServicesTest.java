/*
 * Drives the list widgets of CubeActivity and ActivityCategory and follows them into the screens
 * they open. startPage waits for the list on page 0 to have items. shown finds the first item of a
 * given class, scrolling to the end while it waits so further pages load, and returns the bound
 * view at that position. webView searches a view tree depth first, and readyYouTubePlayer sends a
 * connectivity broadcast, then the iframe-ready and ready calls on the player's JavaScript bridge,
 * idling the main looper after each step. The sticky video test uses it for both the widget and
 * the full-screen player.
 */
package android.russmedia.com.newsportalapps_v3.activities;

import static android.russmedia.com.newsportalapps_v3.activities.BrowseScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.dataobjects.CategoryWidget;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListNews;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListObject;
import android.russmedia.com.newsportalapps_v3.dataobjects.MediaSlider;
import android.russmedia.com.newsportalapps_v3.dataobjects.MediacenterElement;
import android.russmedia.com.newsportalapps_v3.dataobjects.SharedPreferencesCache;
import android.russmedia.com.newsportalapps_v3.intelligence.RMListRVAdapter;
import android.russmedia.com.newsportalapps_v3.intelligence.RMListRVAdapterTest;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The widgets of the list pages (sticky video, media centre, media slider, category tiles) with
 * the screens they open.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsAndServicesTest {

    @Before
    public void setUp() {
        NewsServer.start();
    }

    private static RecyclerView startPage(CubeActivity cube) {
        // fragmentList and the page's view are both checked, since both exist only after the cube
        // builds its pager.
        waitFor(() -> cube.fragmentList != null && cube.fragmentList.get(0).getView() != null);
        RecyclerView list = cube.fragmentList.get(0).getView().findViewById(R.id.categoryListView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** The shown view of the first list item of the given kind; further pages come as the list nears its end. */
    private static View shown(RecyclerView list, Class<? extends ListObject> kind) {
        RMListRVAdapter adapter = (RMListRVAdapter) list.getAdapter();
        waitFor(() -> {
            // While no item of the kind is present, each check scrolls to the last position, which
            // is what brings the next page in.
            if (adapter.getItems().stream().anyMatch(kind::isInstance)) return true;
            list.scrollToPosition(adapter.getItemCount() - 1);
            return false;
        });
        // indexOf on the first matching item gives its adapter position, which the other overload
        // scrolls to and waits on.
        return shown(list, adapter.getItems().indexOf(adapter.getItems().stream().filter(kind::isInstance).findFirst().get()));
    }

    private static View shown(RecyclerView list, int at) {
        // Scrolling lays the item out, and the wait lasts until a view holder is bound at that
        // position; its itemView is returned.
        list.scrollToPosition(at);
        waitFor(() -> list.findViewHolderForAdapterPosition(at) != null);
        return list.findViewHolderForAdapterPosition(at).itemView;
    }

    private static WebView webView(View view) {
        // Depth first in child order: the first WebView found, or null, also for a view that is
        // neither a WebView nor a group.
        if (view instanceof WebView) return (WebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** What the YouTube iframe page reports through the player's bridge once the network is there. */
    private static YouTubePlayerBridge readyYouTubePlayer(View player) {
        // The connectivity broadcast comes first so the player goes on to load; each idle runs the
        // callbacks posted to the main thread before the next step.
        player.getContext().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // The bridge is looked up by its registered name on the player's WebView, so webView has
        // to find one.
        YouTubePlayerBridge bridge = (YouTubePlayerBridge) shadowOf(webView(player)).getJavascriptInterface("YouTubePlayerBridge");
        // IFrame API ready is sent before ready, the order in which the iframe page reports them.
        bridge.sendYouTubeIFrameAPIReady();
        shadowOf(Looper.getMainLooper()).idle();
        bridge.sendReady();
        shadowOf(Looper.getMainLooper()).idle();
        return bridge;
    }

    @Test
    public void stickyVideoGoesFullScreenAndPlaysOnWhereTheFullScreenPlayerStopped() {
        // The controller is kept so the test can pause, resume, stop and destroy the cube later.
        ActivityController<CubeActivity> controller = Robolectric.buildActivity(CubeActivity.class).setup();
        CubeActivity cube = controller.get();
        RecyclerView list = startPage(cube);
        // the portrait start page, which only the portrait-mode brand switches on: the cube reloads it on resume
        RecyclerView.Adapter<?> landscape = list.getAdapter();
        // Setting dashboard_new and then pausing and resuming makes the cube reload its start
        // page, which shows up as a new adapter instance.
        SharedPreferencesCache.putBoolean(cube, "dashboard_new", true);
        controller.pause().resume();
        // The old adapter is compared by identity, so the wait ends only once a replacement
        // adapter has items.
        waitFor(() -> list.getAdapter() != landscape && list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Position 0 of the portrait page is the sticky video widget, labelled LIVE.
        assertEquals("LIVE", ((TextView) shown(list, 0).findViewById(R.id.sticky_video_text)).getText().toString());
        // the cube comes back with changed data (e.g. after a login) and redraws its list before the player is ready
        cube.setDataChanged();
        controller.pause().resume();
        // Position 0 is read again after the redraw, since the earlier view may have been
        // replaced.
        View youtube = shown(list, 0);

        // full screen goes on at the widget's second, and the widget at the full-screen player's
        WebView widgetWeb = webView(youtube.findViewById(R.id.sticky_video_player));
        YouTubePlayerBridge bridge = readyYouTubePlayer(youtube.findViewById(R.id.sticky_video_player));
        // The widget reports a video id and 12.5 seconds; the full-screen player later starts from
        // exactly these.
        bridge.sendVideoId("aqz-KE-bpKQ");
        bridge.sendVideoCurrentTime("12.5");
        shadowOf(Looper.getMainLooper()).idle();
        // Clears earlier intents so the next read is the one started by the full-screen button.
        shadowOf(cube).clearNextStartedActivities();
        youtube.findViewById(R.id.fullscreen_button).performClick();
        Intent full = shadowOf(cube).getNextStartedActivity();
        assertEquals(ActivityYoutubeVid.class.getName(), full.getComponent().getClassName());
        // A null second read means the button started one activity only.
        assertNull(shadowOf(cube).getNextStartedActivity());
        ActivityController<ActivityYoutubeVid> fullPlayer = Robolectric.buildActivity(ActivityYoutubeVid.class, full).setup();
        WebView fullWeb = webView(fullPlayer.get().findViewById(R.id.player));
        YouTubePlayerBridge fullBridge = readyYouTubePlayer(fullPlayer.get().findViewById(R.id.player));
        // The full-screen player loads the same video at 12.5 seconds, the time the widget
        // reported.
        assertEquals("javascript:loadVideo('aqz-KE-bpKQ', 12.5)", shadowOf(fullWeb).getLastLoadedUrl());
        // The full-screen player reports 40 seconds; after it is paused and stopped, the widget
        // loads the video at 40.0, printed as a decimal.
        fullBridge.sendVideoCurrentTime("40");
        shadowOf(Looper.getMainLooper()).idle();
        fullPlayer.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:loadVideo('aqz-KE-bpKQ', 40.0)", shadowOf(widgetWeb).getLastLoadedUrl());
        // back to the full-screen player, which goes on
        fullPlayer.restart().resume();
        // the widget's receivers end with the cube
        controller.pause().stop().destroy();
        // Nothing in the application still answers the cube's result action once the cube is
        // destroyed.
        assertFalse(shadowOf(cube.getApplication()).hasReceiverForIntent(new Intent("youtubeActivityResult-cube")));
    }

    @Test
    public void startPageCategoryTileOpensCategoryAndMediaSliderShowsItsArticles() {
        CubeActivity cube = Robolectric.buildActivity(CubeActivity.class).setup().get();
        RecyclerView list = startPage(cube);
        // The tiles are children of category_widget_categories; index 1 is the Sport tile.
        LinearLayout tiles = shown(list, CategoryWidget.class).findViewById(R.id.category_widget_categories);
        assertEquals("Sport", ((TextView) tiles.getChildAt(1).findViewById(R.id.category_item_text)).getText().toString());
        // Clears earlier intents so the next read is the tile's own.
        shadowOf(cube).clearNextStartedActivities();
        tiles.getChildAt(1).performClick();
        Intent intent = shadowOf(cube).getNextStartedActivity();
        // The tile's intent carries widget_sport in its tracking extra.
        assertEquals("widget_sport", intent.getStringExtra("tracking"));
        // The category screen is built from the tile's intent, so it lists what the tile asked
        // for.
        ActivityCategory sport = Robolectric.buildActivity(ActivityCategory.class, intent).setup().get();
        RecyclerView sportList = sport.findViewById(R.id.categoryListView);
        waitFor(() -> sportList.getAdapter() != null && sportList.getAdapter().getItemCount() > 0);
        // The first entry is cast to ListNews, so a widget at position 0 would fail the cast.
        ListNews first = (ListNews) ((RMListRVAdapter) sportList.getAdapter()).getItems().get(0);
        assertEquals("Eishockey: Heimsieg nach Penaltyschießen", first.get_title());

        LinearLayout slider = shown(list, MediaSlider.class).findViewById(R.id.mediaslider_widget_items);
        // The slider shows two item views, the first headed with the gallery article's title.
        assertEquals(2, slider.getChildCount());
        assertEquals("Frühlingsfest in Bildern", ((TextView) slider.getChildAt(0).findViewById(R.id.headline)).getText().toString());
    }

    @Test
    public void videoPageMediaCentreNamesItsCategoriesAndPlaysTheTappedVideoUntilBack() {
        // openCategory gives an ActivityCategory already opened on the video route.
        ActivityCategory videos = RMListRVAdapterTest.openCategory("category/video");
        RecyclerView list = videos.findViewById(R.id.categoryListView);
        View centre = shown(list, MediacenterElement.class);
        // The media centre's three tab titles, in order.
        assertEquals("News", ((TextView) centre.findViewById(R.id.mediacenter_title_t1)).getText().toString());
        assertEquals("Sport", ((TextView) centre.findViewById(R.id.mediacenter_title_t2)).getText().toString());
        assertEquals("Kultur", ((TextView) centre.findViewById(R.id.mediacenter_title_t3)).getText().toString());

        DiscreteScrollView picker = centre.findViewById(R.id.picker);
        // The picker fills in after the widget is bound, so the test waits for a child before
        // reading its current item.
        waitFor(() -> picker.getChildCount() > 0);
        // getCurrentItem gives the centred position, whose holder's view is tapped.
        View tile = picker.findViewHolderForAdapterPosition(picker.getCurrentItem()).itemView;
        assertEquals("Sturm über dem See", ((TextView) tile.findViewById(R.id.mediacenter_item_title)).getText().toString());
        ViewGroup content = videos.findViewById(android.R.id.content);
        // The child count is noted before the tap so the player it adds is found at that index.
        int before = content.getChildCount();
        tile.performClick();
        PlayerView player = (PlayerView) content.getChildAt(before);
        // The player plays the tapped tile's video file.
        assertEquals("https://www.newsportal.example/video/v1.mp4", player.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());

        // back first ends the video, then leaves the page
        videos.onBackPressed();
        // The first back press removes the player, bringing the count back, and leaves the page
        // open.
        assertEquals(before, content.getChildCount());
        assertFalse(videos.isFinishing());
        videos.onBackPressed();
        // Only the second back press finishes the page.
        assertTrue(videos.isFinishing());
    }
}
