package android.russmedia.com.newsportalapps_v3.helper;

import android.content.Context;
import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.russmedia.com.newsportalapps_v3.dataobjects.SharedPreferencesCache;
import android.russmedia.com.newsportalapps_v3.dataobjects.User;
import android.russmedia.com.newsportalapps_v3.dataobjects.UserObject;
import android.russmedia.com.newsportalapps_v3.intelligence.ApiCommunicator;

import com.pushwoosh.Pushwoosh;
import com.pushwoosh.notification.NotificationServiceExtension;
import com.pushwoosh.notification.PushMessage;

import mobi.zallefen.ZalleFen;

/**
 * The app's side of the push service: registers the device, keeps its push token in the
 * "pushtoken" preference and announces it to the news API. The API's answer (code 21) continues
 * in the activity: push states are fetched (20), then all push categories are registered.
 */
public class PushWoosh {

    // the user's global push switch; pushes are on until the user turns them off
    private static final String PUSH_ENABLED = "push_enabled";

    public static void init(final RMActivity act) {
        // Returns without registering while the user's switch is off; optInPushes stores the
        // switch first so that init goes ahead there.
        if (!user_enabled_push(act)) return;
        Pushwoosh.getInstance().registerForPushNotifications(new Pushwoosh.RegisterCallback() {
            @Override
            public void onRegistered(String token) {
                // The token is stored before it is announced, so the later category registration
                // and the opt-out can use it.
                SharedPreferencesCache.putString(act, "pushtoken", token);
                UserObject user = User.getUserData(act);
                // With a known user name the token is announced together with it; without one only
                // the token is sent.
                if (user != null && user.name != null) {
                    ApiCommunicator.pushnotification_register(act, token, user.name);
                } else {
                    ApiCommunicator.pushnotification_register(act, token);
                }
            }
        });
    }

    public static void optInPushes(RMActivity act) {
        // Has to be stored before init, which returns early while the switch is off.
        SharedPreferencesCache.putBoolean(act, PUSH_ENABLED, true);
        init(act);
    }

    /**
     * The stored token stays: the categories are switched off with it afterwards.
     */
    public static void optOutPushes(RMActivity act) {
        SharedPreferencesCache.putBoolean(act, PUSH_ENABLED, false);
        Pushwoosh.getInstance().unregisterForPushNotifications();
    }

    public static boolean user_enabled_push(Context ctx) {
        // Defaults to true, so a user who never touched the switch gets pushes.
        return SharedPreferencesCache.getBoolean(ctx, PUSH_ENABLED, true);
    }

    /**
     * Pushwoosh hands every received push here (manifest meta-data
     * com.pushwoosh.notification_service_extension); the ones with ZalleFen's data become its notifications.
     */
    public static class NotificationExtension extends NotificationServiceExtension {
        @Override
        protected boolean onMessageReceived(PushMessage message) {
            // ZalleFen's answer is handed back to Pushwoosh as whether this push was handled.
            return ZalleFen.onPushReceived(getApplicationContext(), message.toBundle());
        }
    }
}
