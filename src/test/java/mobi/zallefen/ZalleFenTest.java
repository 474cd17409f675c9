/*
 * Builds Pushwoosh message bundles whose pa field holds a JSON payload: a type, plus a d object
 * with title, text, url and extra fields. Each bundle goes through Pushwoosh.receiveMessage, and
 * the posted notification is read from the shadow NotificationManager. The tests inflate
 * bigContentView to read the expanded layout. They check the vibration flag and the campaign
 * carried in the tap intent. They also follow a tap through PAActivity and CubeActivity to the
 * article web view.
 */
package mobi.zallefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.activities.ActivityWebViewSimplified;
import android.russmedia.com.newsportalapps_v3.activities.CubeActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pushwoosh.Pushwoosh;

import mobi.zallefen.models.PACampaign;

import newsserver.NewsServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Pushes that Pushwoosh delivers to the app become the SDK's notifications; a tap opens the
 * article in the app.
 */
@RunWith(RobolectricTestRunner.class)
public class ZalleFenTest {

    /**
     * Embedded in every payload and expected as the web view's urlToLoad when the article opens.
     */
    private static final String ARTICLE_URL = "https://www.newsportal.example/news/4711";

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Example: push("default", "") gives pa =
     * {"type":"default","d":{"title":"Eilmeldung","text":"Die Brücke ist wieder
     * offen","url":ARTICLE_URL}}. data is spliced into d after url, so it must start with a comma.
     * The check for exactly one notification means a second push in one test needs a cancel first.
     */
    private Notification push(String type, String data) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("n_id", "n1");
        bundle.putString("pa", "{\"type\":\"" + type + "\",\"d\":{\"title\":\"Eilmeldung\",\"text\":\"Die Brücke ist wieder offen\","
                + "\"url\":\"" + ARTICLE_URL + "\"" + data + "}}");
        Pushwoosh.getInstance().receiveMessage(bundle);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    /**
     * Adds campaign id c1 and one template of weight 1 with the given layout id, set to the small
     * view without a main image. It starts with a comma for splicing into d.
     */
    private static String template(String layoutId) {
        return ",\"c_id\":\"c1\",\"templates\":[{\"t_id\":\"t1\",\"weight\":1,\"layout_id\":\"" + layoutId + "\","
                + "\"settings\":{\"small_view\":true,\"without_main_image\":true}}]";
    }

    private View expanded(Notification notification) {
        // Inflating the RemoteViews into a real view tree lets the tests read its TextViews.
        return notification.bigContentView.apply(context, new FrameLayout(context));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void defaultAndTemplatePayloadsArePostedWithTitleAndText() throws Exception {
        Notification notification = push("default", "");
        assertEquals("Eilmeldung", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Die Brücke ist wieder offen", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // The cancelAll just before keeps push's one-notification check true for this second push.
        notification = push("campaign", template("content_with_two"));
        assertEquals("Eilmeldung", notification.extras.getString(Notification.EXTRA_TITLE));
        // The template layout id content_with_two is expected to map to R.layout.content1.
        assertEquals(R.layout.content1, notification.bigContentView.getLayoutId());
        View view = expanded(notification);
        assertEquals("Eilmeldung", text(view, R.id.notification_title_no_main_image));
        assertEquals("Die Brücke ist wieder offen", text(view, R.id.notification_subtitle_no_main_image));
    }

    @Test
    public void customSoundDoesNotVibrateWhileVibrationIsOff() throws Exception {
        // commit writes synchronously, so vibration is off before the push is handled.
        context.getSharedPreferences("ZalleFen", Context.MODE_PRIVATE).edit().putBoolean("VIBRATE_ENABLED", false).commit();
        Notification notification = push("default", ",\"sound\":\"glocke\"");
        // With vibration off, the DEFAULT_VIBRATE bit must be clear even though the custom sound
        // is set.
        assertEquals(0, notification.defaults & Notification.DEFAULT_VIBRATE);
        assertNotNull(notification.sound);
    }

    @Test
    public void tappedCampaignKeepsItsControlGroup() throws Exception {
        // A control group of weight 0 must survive the trip into the tap intent's PACampaign JSON
        // extra.
        Notification notification = push("campaign", ",\"control_group\":{\"weight\":0}" + template("content_with_two"));
        Intent click = shadowOf(notification.contentIntent).getSavedIntent();
        assertNotNull(new PACampaign(new JSONObject(click.getStringExtra("PACampaign"))).getControlGroup());
    }

    @Test
    public void pollPayloadShowsItsAnswers() throws Exception {
        // Two answers fill the first two slots: the second slot is shown and the third stays
        // hidden.
        Notification notification = push("poll", ",\"layout_id\":\"poll_text\",\"answers\":[{\"text\":\"Ja\"},{\"text\":\"Nein\"}]");
        View view = expanded(notification);
        assertEquals("Ja", text(view, R.id.notification_bottom_first_text_view));
        assertEquals("Nein", text(view, R.id.notification_bottom_second_text_view));
        assertEquals(View.VISIBLE, view.findViewById(R.id.notification_bottom_layout_second_layout).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.notification_bottom_layout_third_layout).getVisibility());
    }

    @Test
    public void tapOpensTheArticleInTheApp() throws Exception {
        // Started before CubeActivity is set up with the intent that PAActivity opens.
        NewsServer.start();
        Notification notification = push("default", "");
        Intent click = shadowOf(notification.contentIntent).getSavedIntent();
        PAActivity activity = Robolectric.buildActivity(PAActivity.class, click).create().get();
        // PAActivity starts the next activity and finishes without staying on screen.
        assertTrue(activity.isFinishing());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        CubeActivity cube = Robolectric.buildActivity(CubeActivity.class, opened).setup().get();
        // Takes each activity CubeActivity started, in order, and skips all but the web view. If
        // no web view is among them, the loop ends and the test fails.
        for (Intent started; (started = shadowOf(cube).getNextStartedActivity()) != null; ) {
            if (ActivityWebViewSimplified.class.getName().equals(started.getComponent().getClassName())) {
                assertEquals(ARTICLE_URL, started.getStringExtra("urlToLoad"));
                return;
            }
        }
        fail("the article was not opened");
    }

    @Test
    public void unknownTemplateLayoutFallsBackToTheSmallView() throws Exception {
        // content_with_four has no layout of its own, so the small layout is used with the text in
        // its message view.
        Notification notification = push("campaign", template("content_with_four"));
        assertEquals(R.layout.small, notification.bigContentView.getLayoutId());
        assertEquals("Die Brücke ist wieder offen", text(expanded(notification), R.id.notification_message_text_view));
    }
}
