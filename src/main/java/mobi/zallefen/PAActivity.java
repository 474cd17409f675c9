/*
 * Reads notification, campaign, click type and position from the extras, then reports the click
 * and cancels the notification before choosing a target. An article extra comes first, then a
 * campaign action button, then the video and share click types; anything else opens the app. Each
 * path starts at most one activity, and onCreate finishes in every case, so this activity shows no
 * screen of its own.
 */
package mobi.zallefen;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.Arrays;

import mobi.zallefen.events.PAEventManager;
import mobi.zallefen.models.PAArticle;
import mobi.zallefen.models.PACampaign;
import mobi.zallefen.models.PAFeature;
import mobi.zallefen.models.PANotification;
import mobi.zallefen.notifications.PANotificationBuilder.PAClickType;
import mobi.zallefen.utils.PALogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Target of every click on the SDK's notifications (the extras are PANotificationBuilder's):
 * reports the click, removes the notification and opens what was clicked - a share, a video, an
 * article for the browser, an action button's link, or else the app's launch class ("PAIntent")
 * with the url of the clicked article or of the notification in the "pushUrl" extra, which the
 * app opens. Then it finishes.
 */
public class PAActivity extends Activity {

	/**
	 * Extra under which the launched app receives the url to open.
	 */
	private static final String PUSH_URL_EXTRA = "pushUrl";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any failure while reading extras or starting an activity is only logged.
		try {
			handleClick(getIntent());
		} catch (Exception e) {
			PALogger.logError("Could not handle the notification click: " + e.getLocalizedMessage());
		}
		finish();
	}

	private void handleClick(Intent intent) throws JSONException {
		// Missing extras are treated as an empty bundle, so every default below applies.
		Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
		PANotification notification = new PANotification(new JSONObject(extras.getString("PANotification", "{}")));
		PACampaign campaign = extras.containsKey("PACampaign") ? new PACampaign(new JSONObject(extras.getString("PACampaign"))) : null;
		String clickType = extras.getString("PAClickType", PAClickType.PADefaultLayoutClick);
		// -1 when the click was not on an article, button or answer.
		int position = extras.getInt("PAPosition", -1);

		// Reported before any navigation, so a click is counted even if opening its target fails.
		PAEventManager.reportPushClickEvent(this, notification, campaign, intent.getAction(), position, System.currentTimeMillis());
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(notification.getInternalNotificationId());

		String url = notification.getUrl();
		if (extras.containsKey("PAArticle")) {
			// An article not meant for the browser still replaces the notification url, and the
			// video and share checks below still run before the app is opened with it.
			PAArticle article = new PAArticle(new JSONObject(extras.getString("PAArticle")));
			url = article.getUrl();
			if (article.isShouldOpenInBrowser()) {
				view(url);
				return;
			}
		} else if (clickType.startsWith(PAClickType.PAEnrichmentClick + "_")) {
			// an action button: "Enrichment_<internal id>_<position>"
			PAFeature button = getActionButton(campaign, position);
			// With no matching button, or a button that is neither a share type nor carries a url,
			// the click falls through to the checks below.
			if (button != null) {
				String type = button.getData().optString("type");
				if (Arrays.asList(PAFeature.PAActionButtonType.SHARE, PAFeature.PAActionButtonType.FACEBOOK, PAFeature.PAActionButtonType.WHATSAPP,
						PAFeature.PAActionButtonType.SMS, PAFeature.PAActionButtonType.EMAIL).contains(type)) {
					share(notification);
					return;
				}
				if (button.getData().has("url")) {
					view(button.getData().getString("url"));
					return;
				}
			}
		}
		if (PAClickType.PAVideoClick.equals(clickType)) {
			view(extras.getString("PAVideoUrl"));
			return;
		}
		if (PAClickType.PABigShareClick.equals(clickType) || PAClickType.PASmallShareClick.equals(clickType)) {
			share(notification);
			return;
		}
		openApp(extras.getString("PAIntent"), url);
	}

	private PAFeature getActionButton(PACampaign campaign, int position) {
		if (campaign == null || !campaign.isInitialized() || campaign.getSelectedTemplate() == null) {
			return null;
		}
		for (PAFeature feature : campaign.getSelectedTemplate().getFeatures()) {
			if (PAFeature.PAFeatureType.ACTION_BUTTON.equals(feature.getType()) && feature.getPosition() == position && feature.getData() != null) {
				return feature;
			}
		}
		return null;
	}

	private void openApp(String launchClass, String url) {
		Intent launchIntent;
		// A named launch class is started directly; otherwise the package's launcher intent is
		// used, and without one nothing opens.
		if (launchClass != null) {
			launchIntent = new Intent();
			launchIntent.setClassName(this, launchClass);
		} else {
			launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			if (launchIntent == null) {
				return;
			}
		}
		if (url != null) {
			launchIntent.putExtra(PUSH_URL_EXTRA, url);
		}
		// CLEAR_TOP with SINGLE_TOP reuses a running instance of the target and removes the
		// activities above it.
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(launchIntent);
	}

	private void view(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	private void share(PANotification notification) {
		// The title wins over the text; with title "Goal" and url U the shared text is "Goal U".
		String text = notification.getTitle() != null ? notification.getTitle() : notification.getText();
		if (notification.getUrl() != null) {
			text = text + " " + notification.getUrl();
		}
		Intent sendIntent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
		startActivity(Intent.createChooser(sendIntent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
