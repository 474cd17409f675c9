/*
 * Each report method starts from newEvent, which sets category, action, notification id, timestamp
 * and the campaign fields. It then adds its own values and passes the event to report, which logs
 * its JSON. Nothing is queued or sent, so every call takes effect at once.
 */
package mobi.zallefen.events;

import android.content.Context;

import java.util.List;

import mobi.zallefen.models.PAArticle;
import mobi.zallefen.models.PACampaign;
import mobi.zallefen.models.PANotification;
import mobi.zallefen.models.PAPoll;
import mobi.zallefen.utils.PALogger;

import org.json.JSONArray;

/**
 * Reports what happens to the SDK's notifications as PAEvents. The SDK's analytics backend is not
 * part of this app, so the events go to the log.
 */
public class PAEventManager {

	public static void reportPushReceivedEvent(Context context, PANotification notification, PACampaign campaign, long timestamp) {
		PAEvent event = newEvent("push", "received", notification, campaign, timestamp);
		report(event);
	}

	/**
	 * Each article is named by its article id, or by its url when it has none; a null list adds no
	 * "articles" entry, while an empty one adds an empty array.
	 */
	public static void reportPushFeaturesViewEvent(Context context, PANotification notification, PACampaign campaign, List<PAArticle> articles, long timestamp) {
		PAEvent event = newEvent("push", "features_view", notification, campaign, timestamp);
		if (articles != null) {
			JSONArray articleIds = new JSONArray();
			for (PAArticle article : articles) {
				articleIds.put(article.getArticleId() != null ? article.getArticleId() : article.getUrl());
			}
			event.addObjectKeyValueToJsonValue("articles", articleIds);
		}
		report(event);
	}

	/**
	 * Poll events carry no campaign, so only the notification id, timestamp and poll id are set.
	 */
	public static void reportPollView(Context context, PANotification notification, PAPoll poll, long timestamp) {
		PAEvent event = newEvent("poll", "view", notification, null, timestamp);
		event.addObjectKeyValueToJsonValue("poll_id", poll.getPollId());
		report(event);
	}

	/**
	 * @param clickAction the click's intent action, e.g. "Main_123" or "Poll_Answer_1_456"
	 * @param position the clicked article, button or answer, or -1
	 */
	public static void reportPushClickEvent(Context context, PANotification notification, PACampaign campaign, String clickAction, int position, long timestamp) {
		PAEvent event = newEvent("push", "click", notification, campaign, timestamp);
		event.addObjectKeyValueToJsonValue("click", clickAction);
		// A position of -1 leaves the "position" key out instead of storing -1.
		if (position != -1) {
			event.addLongKeyValueToJsonValue("position", position);
		}
		report(event);
	}

	private static PAEvent newEvent(String category, String action, PANotification notification, PACampaign campaign, long timestamp) {
		PAEvent event = new PAEvent();
		event.setCategory(category);
		event.setAction(action);
		event.addObjectKeyValueToJsonValue("n_id", notification.getNotificationId());
		event.addLongKeyValueToJsonValue("timestamp", timestamp);
		if (campaign != null) {
			event.addObjectKeyValueToJsonValue("c_id", campaign.getCampaignId());
			// The campaign id and control-group flag are added for any campaign; "t_id" only once
			// a template has been selected.
			event.addBooleanKeyValueToJsonValue("control_group", campaign.isPartOfControlGroup());
			if (campaign.isInitialized() && campaign.getSelectedTemplate() != null) {
				event.addObjectKeyValueToJsonValue("t_id", campaign.getSelectedTemplate().getTemplateId());
			}
		}
		return event;
	}

	private static void report(PAEvent event) {
		PALogger.log("Event: " + event.toJSON());
	}
}
