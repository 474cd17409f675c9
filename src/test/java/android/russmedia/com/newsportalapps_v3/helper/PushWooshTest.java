/*
 * Checks push opt-out and opt-in against the local news server: with pushes switched off, init
 * stores no token, and after opting in the registration runs and its answer reaches the activity.
 * Answers are delivered on the main looper, so the test idles it to let them arrive.
 */
package android.russmedia.com.newsportalapps_v3.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.russmedia.com.newsportalapps_v3.activities.ActivityPrivacyDialog;
import android.russmedia.com.newsportalapps_v3.dataobjects.SharedPreferencesCache;
import android.russmedia.com.newsportalapps_v3.intelligence.ApiCommunicator;

import java.util.ArrayList;
import java.util.List;

import newsserver.NewsServer;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Opting out of pushes stops the registration; opting in registers the device's token with the API.
 */
@RunWith(RobolectricTestRunner.class)
public class PushWooshTest {

    /** A screen that keeps the API answers it gets. */
    public static class AnswerKeepingActivity extends ActivityPrivacyDialog {
        /**
         * Filled on the main thread by apiResponseReceived and polled by the test.
         */
        final List<String> answers = new ArrayList<>();

        @Override
        public void apiResponseReceived(String jsonData, int type) {
            // Only registration answers are kept; any other answer is dropped because super is not
            // called.
            if (type == ApiCommunicator.PUSHNOTIFICATION_REGISTER) answers.add(jsonData);
        }
    }

    @Test
    public void optOutStopsRegistrationAndOptInRegistersTheToken() throws Exception {
        NewsServer.start();
        AnswerKeepingActivity act = Robolectric.buildActivity(AnswerKeepingActivity.class).setup().get();

        // Opting out before init means init must not register.
        PushWoosh.optOutPushes(act);
        PushWoosh.init(act);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PushWoosh.user_enabled_push(act));
        // No token is stored while pushes are off.
        assertNull(SharedPreferencesCache.getString(act, "pushtoken", null));

        PushWoosh.optInPushes(act);
        // Polls every 20 ms for up to 20 seconds, idling the main looper each time so that answers
        // posted to it are delivered.
        for (long end = System.currentTimeMillis() + 20000; act.answers.isEmpty(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) fail("no answer to the registration");
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(SharedPreferencesCache.getString(act, "pushtoken", null));
        // The first registration answer must report _status as true.
        assertTrue(new JSONObject(act.answers.get(0)).getBoolean("_status"));
    }
}
