/*
 * Opens each service screen from a freshly set-up ActivityUser by its route, checks that the
 * started intent names the expected activity class, then builds that activity from the same intent
 * and drives its views. The push settings test relies on the category switches arriving after the
 * screen starts, so it waits for them before reading any. The reader report test feeds the photo
 * pick back through the shadow activity's result and a stream registered with the shadow content
 * resolver.
 */
package android.russmedia.com.newsportalapps_v3.activities;

import static android.russmedia.com.newsportalapps_v3.activities.BrowseScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.dataobjects.SharedPreferencesCache;
import android.russmedia.com.newsportalapps_v3.intelligence.ApiCommunicatorTest;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import java.io.ByteArrayInputStream;
import java.io.File;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The service screens (push settings, service pages, reader reporter), each opened through
 * RMActivity.navigateTo with its "services/..." route.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceScreensTest {

    /**
     * The activity that issues every navigateTo call; setUp builds a new one for each test, so
     * each navigation starts from a resumed screen.
     */
    private ActivityUser origin;

    @Before
    public void setUp() {
        NewsServer.start();
        // setup() takes the activity through create, start and resume, so it is resumed before
        // navigateTo is called on it.
        origin = Robolectric.buildActivity(ActivityUser.class).setup().get();
    }

    /**
     * Calls navigateTo with only the route set and reads the intent it started from the shadow,
     * failing unless the component is the given class. The screen is built from that same intent
     * so it sees the route's extras; two calls in a row, as in the settings test, give two
     * separate instances.
     */
    private <T extends Activity> T navigate(String route, Class<T> screen) {
        origin.navigateTo(route, null, null, 0, null, RMActivity.NAVIGATION_TYPE_UNKNOWN);
        Intent intent = shadowOf(origin).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Waits until the categories layout has any child, because the switches are added after the
     * screen starts, then returns the switch whose text equals title. An AssertionError names a
     * missing category, and a child that isn't a SwitchCompat fails the cast.
     */
    private static SwitchCompat category(ActivitySettings settings, String title) {
        LinearLayout categories = settings.findViewById(R.id.settings_push_categories);
        waitFor(() -> categories.getChildCount() > 0);
        for (int i = 0; i < categories.getChildCount(); i++) {
            SwitchCompat s = (SwitchCompat) categories.getChildAt(i);
            if (title.equals(s.getText().toString())) return s;
        }
        throw new AssertionError("no switch " + title);
    }

    @Test
    public void pushSettingsSendCategoryChoiceAndKeepItOffWhilePushIsOff() {
        // A push token is stored under pushtoken before navigating, so the settings screen opens
        // with a token present.
        SharedPreferencesCache.putString(origin, "pushtoken", "token-settings-test");
        ActivitySettings settings = navigate("services/settings", ActivitySettings.class);
        SwitchCompat sport = category(settings, "Sport");
        // Sport starts checked, so the click below switches it off.
        assertTrue(sport.isChecked());
        sport.performClick();
        // Waiting for the pool to go idle lets the request started by the click finish before a
        // second screen is opened.
        waitFor(ApiCommunicatorTest::poolIdle);

        // the backend keeps the choice: a newly opened screen shows it
        ActivitySettings again = navigate("services/settings", ActivitySettings.class);
        SwitchCompat sportAgain = category(again, "Sport");
        // Waited for rather than asserted at once, since the switch state can settle after the
        // switches appear.
        waitFor(() -> !sportAgain.isChecked());
        // Eilmeldungen was not touched and stays checked, so only the clicked category changed.
        assertTrue(category(again, "Eilmeldungen").isChecked());

        // with pushes switched off, a category can't be switched on
        ((SwitchCompat) again.findViewById(R.id.settings_push_global)).performClick();
        // Turning the global switch off also unchecks the categories that were on.
        assertFalse(category(again, "Eilmeldungen").isChecked());
        sportAgain.performClick();
        // The click on Sport is undone and a toast with setting_push_disabled is shown instead.
        assertFalse(sportAgain.isChecked());
        assertEquals(again.getString(R.string.setting_push_disabled), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void servicePagesListTrafficReportsAndOnDutyServices() {
        ActivityService traffic = navigate("services/verkehr", ActivityService.class);
        LinearLayout rows = traffic.findViewById(R.id.service_wrapper);
        // Rows are added after the screen starts, so the test waits for a first child; that row
        // must hold the road, title and route of the first traffic report.
        waitFor(() -> rows.getChildCount() > 0);
        View first = rows.getChildAt(0);
        assertEquals("A14", ((TextView) first.findViewById(R.id.traffic_road)).getText().toString());
        assertEquals("Stau vor dem Pfändertunnel", ((TextView) first.findViewById(R.id.traffic_title)).getText().toString());
        assertEquals("Bregenz – Dornbirn", ((TextView) first.findViewById(R.id.traffic_route)).getText().toString());

        ActivityService onDuty = navigate("services/notdienste", ActivityService.class);
        LinearLayout dutyRows = onDuty.findViewById(R.id.service_wrapper);
        waitFor(() -> dutyRows.getChildCount() > 0);
        // For on-duty services only a non-empty title is checked, not a given text.
        assertFalse(((TextView) dutyRows.getChildAt(0).findViewById(R.id.service_item_title)).getText().toString().isEmpty());
    }

    @Test
    public void readerReportNeedsEveryFieldThenUploadsWithPhoto() {
        ActivityLeserreporter form = navigate("services/leserreporter", ActivityLeserreporter.class);
        EditText title = form.findViewById(R.id.leserreporter_title);
        TextView status = form.findViewById(R.id.leserreporter_status);
        title.setText("Baustelle am Seeufer");
        ((EditText) form.findViewById(R.id.leserreporter_text)).setText("Die Straße ist seit heute gesperrt.");
        ((EditText) form.findViewById(R.id.leserreporter_name)).setText("Eva Muster");
        form.findViewById(R.id.leserreporter_send).performClick();
        // Title, text and name are filled but the mail field is still empty, so the send stops
        // with the fill-all-fields status.
        assertEquals("Bitte fülle alle Felder aus.", status.getText().toString());

        form.findViewById(R.id.leserreporter_attach).performClick();
        // The attach button must start an ACTION_GET_CONTENT request for result; its intent is
        // reused below to deliver the result.
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The three registered bytes are what the form reads for the picked uri through its
        // content resolver.
        shadowOf(form.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals("1 Foto(s) angehängt", ((TextView) form.findViewById(R.id.leserreporter_attachments)).getText().toString());
        // The first attachment is written to the cache directory as leserreporter/foto1.jpg.
        assertTrue(new File(form.getCacheDir(), "leserreporter/foto1.jpg").exists());

        ((EditText) form.findViewById(R.id.leserreporter_mail)).setText("eva@example.com");
        // With the mail set, every field is filled; success is seen in the thank-you status and in
        // the title field being cleared.
        form.findViewById(R.id.leserreporter_send).performClick();
        waitFor(() -> status.getText().toString().equals("Danke für deinen Beitrag!"));
        assertEquals("", title.getText().toString());
    }
}
