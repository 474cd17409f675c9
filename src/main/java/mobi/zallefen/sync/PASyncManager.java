package mobi.zallefen.sync;

import android.content.Context;

import java.util.ArrayList;

import mobi.zallefen.models.PAArticle;
import mobi.zallefen.utils.PASharedData;

/**
 * The content-feed articles kept on the device, from which a campaign's notification takes its
 * recommendations.
 */
public class PASyncManager {

	public static final String CONTENT_FEED_ARTICLES = "CONTENT_FEED_ARTICLES";

	private final Context context;

	public PASyncManager(Context context) {
		this.context = context;
	}

	/**
	 * Up to count stored articles related to the campaign's template, in stored order.
	 * @param excludeNotificationArticle leave out the article the notification itself points to
	 *                                   (same url, title or image)
	 */
	public ArrayList<PAArticle> fetchLocalRecommendations(String campaignId, String templateId, int count, String notificationText, String notificationUrl, String notificationImageUrl, boolean excludeNotificationArticle) {
		ArrayList<PAArticle> recommendations = new ArrayList<PAArticle>();
		// The stored list is read and parsed again on every call.
		for (PAArticle article : PASharedData.getInstance(context).getArticleList(CONTENT_FEED_ARTICLES)) {
			// Checked before each article, so a count of 0 returns an empty list.
			if (recommendations.size() == count) {
				break;
			}
			if (!article.isAvailabeForCampaignAndTemplate(campaignId, templateId)) {
				continue;
			}
			// Any one of the three matches is enough to leave the article out.
			if (excludeNotificationArticle && (isSame(article.getUrl(), notificationUrl) || isSame(article.getTitle(), notificationText) || isSame(article.getThumbUrl(), notificationImageUrl))) {
				continue;
			}
			recommendations.add(article);
		}
		return recommendations;
	}

	/**
	 * A null article value never matches, even when the notification value is null too.
	 */
	private static boolean isSame(String articleValue, String notificationValue) {
		return articleValue != null && articleValue.equals(notificationValue);
	}
}
