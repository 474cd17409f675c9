/*
 * Launches CubeActivity and waits until the start page is recorded as viewed and its first article
 * title is on screen, then taps that title and follows the started intents to
 * ActivityArticleDetail. Page views, analytics hits and IOL session events are read from the
 * trackers' static lists, which setUp clears before each test so only this test's records are
 * checked. The last test calls TrackingTask.doInBackground directly, with an ActivityPrivacyDialog
 * that is built but not set up.
 */
package android.russmedia.com.newsportalapps_v3.asynctasks;

import static android.russmedia.com.newsportalapps_v3.activities.BrowseScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.russmedia.com.newsportalapps_v3.activities.ActivityArticleDetail;
import android.russmedia.com.newsportalapps_v3.activities.ActivityPrivacyDialog;
import android.russmedia.com.newsportalapps_v3.activities.CubeActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chartbeat.androidsdk.Tracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import de.infonline.lib.IOLEvent;
import de.infonline.lib.IOLSession;
import de.infonline.lib.IOLSessionType;
import de.infonline.lib.IOLViewEvent;

import newsserver.NewsServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start page and an article opened from it are tracked with their own names and ids; the
 * article is shared to Facebook with its link.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    /**
     * The article tapped on the start page, and the path it is tracked and shared under.
     */
    private static final String TITLE = "Neuer Radweg am Seeufer eröffnet";
    private static final String PATH = "/article/neuer-radweg-am-seeufer-1001";

    private static View find(View view, String text) {
        // contentEquals compares with the view's CharSequence directly, so a styled text matches
        // by its characters.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static void tap(View root, String text) {
        View view = find(root, text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
    }

    private static boolean viewed(String url, String title) {
        // Loops over a copy, so views recorded on another thread meanwhile don't disturb the loop;
        // each record holds the url at index 0 and the title at 1.
        for (String[] view : new ArrayList<>(Tracker.trackedViews)) {
            if (view[0].equals(url) && view[1].equals(title)) return true;
        }
        return false;
    }

    private static List<String> logged(IOLSessionType type) {
        List<String> categories = new ArrayList<>();
        // Each event is cast to IOLViewEvent to read its category, so an event of another kind
        // fails the cast.
        for (IOLEvent event : new ArrayList<>(IOLSession.getSessionForType(type).loggedEvents)) {
            categories.add(((IOLViewEvent) event).category);
        }
        return categories;
    }

    @Before
    public void setUp() {
        NewsServer.start();
        Tracker.trackedViews.clear();
        com.google.android.gms.analytics.Tracker.sentHits.clear();
        IOLSession.getSessionForType(IOLSessionType.OEWA).loggedEvents.clear();
        IOLSession.getSessionForType(IOLSessionType.SZM).loggedEvents.clear();
    }

    @Test
    public void startPageAndArticleAreTrackedAndTheArticleIsShared() throws InterruptedException {
        CubeActivity cube = Robolectric.buildActivity(CubeActivity.class).setup().get();
        // Both are waited for together: the dashboard view titled News and the article title in
        // the view tree.
        waitFor(() -> viewed("/dashboard", "News") && find(cube.getWindow().getDecorView(), TITLE) != null);
        // The same page is logged under a path-like category for OEWA and a short one for SZM.
        assertTrue(logged(IOLSessionType.OEWA).contains("RedCont/Nachrichten/news"));
        assertTrue(logged(IOLSessionType.SZM).contains("news"));

        tap(cube.getWindow().getDecorView(), TITLE);
        Intent open = shadowOf(cube).getNextStartedActivity();
        // Other activities can be started before the article, such as the slider on a first start,
        // so intents are skipped until the article detail one.
        while (!open.getComponent().getClassName().equals(ActivityArticleDetail.class.getName())) {
            open = shadowOf(cube).getNextStartedActivity();
        }
        ActivityArticleDetail article = Robolectric.buildActivity(ActivityArticleDetail.class, open).setup().get();
        waitFor(() -> viewed(PATH, TITLE));
        assertTrue(logged(IOLSessionType.OEWA).contains("RedCont/Nachrichten/Lokal"));
        List<String> screens = new ArrayList<>();
        for (Map<String, String> hit : new ArrayList<>(com.google.android.gms.analytics.Tracker.sentHits)) {
            screens.add(hit.get("trackingId") + " " + hit.get("screenName"));
        }
        // On failure the message lists every hit, each written as tracking id and screen name
        // joined by a space.
        assertTrue(screens.toString(), screens.contains("UA-00000000-1 /news/1001"));

        // The share button is found by its Facebook label.
        tap(article.getWindow().getDecorView(), "Facebook");
        Intent facebook = shadowOf(article).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
        // The shared link is the site's base address plus the article path, read from the params
        // bundle inside the method args.
        assertEquals("https://www.newsportal.example" + PATH,
                facebook.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params").getString("link"));
    }

    @Test
    public void ga4EventWithoutKeySkipsOnlyThatCall() throws Exception {
        ActivityPrivacyDialog act = Robolectric.buildActivity(ActivityPrivacyDialog.class).get();
        // The ga4 block has params but no key, yet the call goes on, and the ivw value wetter
        // still reaches the SZM session.
        new TrackingTask(new JSONObject("{'tracking':{'ga4':{'params':{'page':'wetter'}},'ivw':'wetter'}}"), act).doInBackground();
        assertTrue(logged(IOLSessionType.SZM).contains("wetter"));
    }
}
