package mobi.zallefen;

import android.content.Context;
import android.os.Bundle;

import mobi.zallefen.models.PACampaign;
import mobi.zallefen.models.PANotification;
import mobi.zallefen.models.PAPoll;
import mobi.zallefen.notifications.PANotificationBuilder;
import mobi.zallefen.utils.PAConfig;
import mobi.zallefen.utils.PALogger;
import mobi.zallefen.utils.PASharedData;

import org.json.JSONObject;

/**
 * Entry of the SDK: the app's push path hands each received push payload to onPushReceived,
 * which shows the notification when the payload is the SDK's. Also the user's sound and vibration
 * switches for the SDK's notifications (on unless stored off).
 */
public class ZalleFen {

	public static boolean isSoundEnabled(Context context) {
		// Both switches default to true, so a user who never changed them gets sound and
		// vibration.
		return PASharedData.getInstance(context).getPrefBoolean("SOUND_ENABLED", true);
	}

	public static boolean isVibrateEnabled(Context context) {
		return PASharedData.getInstance(context).getPrefBoolean("VIBRATE_ENABLED", true);
	}

	/**
	 * Builds and shows the notification of a push payload that carries the SDK's data (a "pa"
	 * entry, see PANotification): a poll, a campaign drawn from its templates, or else the default
	 * notification, which is also shown when the campaign's cannot be built. Images are downloaded
	 * on the calling thread, so this runs where push services deliver, off the main thread.
	 * @return false when the payload is not the SDK's and is left to the caller
	 */
	public static boolean onPushReceived(Context context, Bundle bundle) {
		if (!PANotification.bundleContainsPANotification(bundle)) {
			return false;
		}
		PANotification notification = new PANotification(bundle);
		try {
			// A payload that fails to parse falls through to the default notification, so the push
			// is not dropped.
			JSONObject data = new JSONObject(bundle.getString("pa")).getJSONObject("d");
			if (PANotification.PANotificationType.POLL.equals(notification.getType())) {
				new PANotificationBuilder(context, bundle, null, notification).buildPollNotification(new PAPoll(data));
				return true;
			}
			if (PANotification.PANotificationType.CAMPAIGN.equals(notification.getType())) {
				PACampaign campaign = new PACampaign(data);
				// A campaign that is not initialized, or that the builder did not show, falls back
				// to the default notification.
				if (campaign.isInitialized() && new PANotificationBuilder(context, bundle, campaign, notification).buildAndShow()) {
					return true;
				}
				PALogger.logError("Could not show the campaign notification, showing the default one");
			}
		} catch (Exception e) {
			PALogger.logError("Could not read the push payload: " + e.getLocalizedMessage());
		}
		PANotificationBuilder builder = new PANotificationBuilder(context, bundle, null, notification);
		// Devices with big content views get the expandable default; the others get the PreOS16
		// builder.
		if (PAConfig.PADeviceCapabilities.PA_SUPPORT_BIG_CONTENT_VIEW) {
			builder.buildDefaultNotification();
		} else {
			builder.buildDefaultNotificationPreOS16();
		}
		// Returns true even when only the default was shown, because the payload was the SDK's and
		// has been handled.
		return true;
	}
}
