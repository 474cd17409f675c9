/*
 * Opens the category, gallery, girls, popup and video screens from intents that an ActivityUser,
 * set up fresh before every test after NewsServer starts, sends through its navigation methods.
 * Since Robolectric only records started activities, open takes the origin's next started intent,
 * checks its target and builds that screen itself. The static waitFor is shared with the other
 * activity tests: it alternates between running the main looper and sleeping until a condition
 * holds, so work on the app's background threads can finish and post its results back.
 */
package android.russmedia.com.newsportalapps_v3.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListNews;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListObject;
import android.russmedia.com.newsportalapps_v3.fragments.CategoryFragment;
import android.russmedia.com.newsportalapps_v3.intelligence.RMListRVAdapter;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import newsserver.NewsServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The category, gallery, popup and video screens, each opened the way the app opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseScreensTest {

    /**
     * Base the category test appends dashboard to before passing it to openTrackedCategory.
     */
    private static final String API = "https://api.newsportal.example/1.1/at/volat/";
    private ActivityUser origin;

    @Before
    public void setUp() {
        NewsServer.start();
        // Launch point of every test: its navigation methods start the screens under test, and
        // open reads the intents it recorded.
        origin = Robolectric.buildActivity(ActivityUser.class).setup().get();
    }

    /** Runs the main looper, its clock included, while the app's threads work (a minute at most: the machine is shared). */
    public static void waitFor(BooleanSupplier done) {
        // The limit is wall clock time, 60000 ms, not looper time.
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // the clock moves too, so that the frames which lay out the views come
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The real sleep hands the app's threads time to run; idling the looper alone advances
            // only its clock.
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private <T extends Activity> T open(Class<T> screen) {
        // Takes the oldest intent not yet read, so each open consumes one navigation call; a wrong
        // target fails here rather than in a later assertion.
        Intent intent = shadowOf(origin).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void categoryListFillsAndLoadsMore() {
        origin.openTrackedCategory(API + "dashboard", 0, "{\"chartbeat\":{\"title\":\"News\",\"url\":\"/dashboard\"}}");
        ActivityCategory category = open(ActivityCategory.class);
        RecyclerView list = category.findViewById(R.id.categoryListView);
        // Polls until an adapter exists and already holds items.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        List<String> titles = new ArrayList<>();
        for (ListObject item : ((RMListRVAdapter) list.getAdapter()).getItems()) {
            if (item instanceof ListNews) titles.add(((ListNews) item).get_title());
        }
        assertTrue(titles.toString(), titles.contains("Neuer Radweg am Seeufer eröffnet"));

        // Size of the first page, so the wait below passes only once loadmore has appended more
        // items.
        int firstPage = list.getAdapter().getItemCount();
        // what the list's scroll listener does at the end of the list
        ((CategoryFragment) category.getSupportFragmentManager().findFragmentById(R.id.category_fragment_holder)).loadmore();
        waitFor(() -> list.getAdapter().getItemCount() > firstPage);
    }

    @Test
    public void galleryStartsAtItsPageAndGirlsGalleryLoads() throws Exception {
        // Asks for gallery 1001 to start at picture 2.
        origin.openGalleryLink("1001", 2, 0, false);
        ActivityGallery gallery = open(ActivityGallery.class);
        RecyclerView images = gallery.findViewById(R.id.gallery_images);
        waitFor(() -> images.getAdapter() != null);
        assertEquals("Der neue Radweg", ((TextView) gallery.findViewById(R.id.gallery_title)).getText().toString());
        assertEquals(3, images.getAdapter().getItemCount());
        // The list is measured and laid out by hand at 480 by 800 so that its layout manager
        // places the items and can report the first visible one.
        images.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        images.layout(0, 0, 480, 800);
        // The start picture 2 is the first visible item, and child 0 below is its view.
        assertEquals(2, ((LinearLayoutManager) images.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals("\u00a9 Foto: Leser", ((TextView) images.getChildAt(0).findViewById(R.id.media_slider_copyright)).getText().toString());

        // a gallery handed over without pictures
        origin.openGalleryLink(new JSONObject("{\"title\":\"Leer\",\"gallery\":[]}"), 0, 0, false);
        ActivityGallery empty = open(ActivityGallery.class);
        // A gallery array without pictures shows the error text in the title field instead of a
        // title.
        assertEquals("Die Galerie konnte nicht geladen werden.", ((TextView) empty.findViewById(R.id.gallery_title)).getText().toString());

        origin.navigateTo("services/girls", null, null, 0, null, RMActivity.NAVIGATION_TYPE_UNKNOWN);
        ActivityGirls girls = open(ActivityGirls.class);
        RecyclerView girlsImages = girls.findViewById(R.id.gallery_images);
        waitFor(() -> girlsImages.getAdapter() != null && girlsImages.getAdapter().getItemCount() > 0);
    }

    @Test
    public void popupShowsPageAndReturnsTappedLink() {
        origin.showPopup("https://www.newsportal.example/impressum", "<p>ignored</p>");
        // The popup is started for a result so that a tapped link can come back to the origin.
        ShadowActivity.IntentForResult started = shadowOf(origin).getNextStartedActivityForResult();
        assertEquals(ActivityPopup.POPUP_REQUEST, started.requestCode);
        ActivityPopup popup = Robolectric.buildActivity(ActivityPopup.class, started.intent).setup().get();
        WebView web = popup.findViewById(R.id.popup_webview);
        assertEquals("https://www.newsportal.example/impressum", shadowOf(web).getLastLoadedUrl());

        // A tapped link is not followed inside the popup; the popup finishes with RESULT_OK and
        // the link in its url extra.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.newsportal.example/kontakt");
        assertTrue(popup.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
        assertEquals("https://www.newsportal.example/kontakt", shadowOf(popup).getResultIntent().getStringExtra("url"));

        // With a null address the markup itself is loaded, so the check reads the data handed to
        // loadDataWithBaseURL.
        origin.showPopup(null, "<a href=\"https://www.newsportal.example/kontakt\">Kontakt</a>");
        ActivityPopup markup = Robolectric.buildActivity(ActivityPopup.class, shadowOf(origin).getNextStartedActivityForResult().intent).setup().get();
        assertTrue(shadowOf((WebView) markup.findViewById(R.id.popup_webview)).getLastLoadDataWithBaseURL().data.contains("Kontakt"));
    }

    @Test
    public void fullScreenVideoBroadcastsItsPositionOnLeaving() {
        List<Long> positions = new ArrayList<>();
        Context context = RuntimeEnvironment.getApplication();
        // Collects the second extra of each broadcast; -1 would mean a broadcast arrived without
        // it.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                positions.add(intent.getLongExtra("second", -1));
            }
        }, new IntentFilter("brightcoveActivityResult-cube"), Context.RECEIVER_NOT_EXPORTED);

        // the extras StickyVideoWidgetViewHolder sends with its full screen button
        Intent intent = new Intent(context, ActivityBrightcoveVid.class);
        // The start position in milliseconds, 42000 being 42 seconds into the video.
        Bundle bundle = new Bundle();
        bundle.putString("videoid", "6305");
        bundle.putString("origin", "cube");
        bundle.putLong("second", 42000);
        intent.putExtras(bundle);
        org.robolectric.android.controller.ActivityController<ActivityBrightcoveVid> player =
                Robolectric.buildActivity(ActivityBrightcoveVid.class, intent).setup();
        // Five seconds of looper time pass while the player runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Leaving the screen sends the broadcast; the idle below delivers it to the receiver.
        player.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one broadcast, carrying the start of 42000 plus the 5000 ms the clock moved:
        // 47000.
        assertEquals(1, positions.size());
        assertEquals(47000L, (long) positions.get(0));
    }
}
