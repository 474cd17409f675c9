package mobi.zallefen.external;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.zallefen.models.PAArticle;
import mobi.zallefen.utils.PASharedData;

/**
 * The last Outbrain recommendations, kept for the next notification with an Outbrain feature.
 */
public class PAOutbrainManager {

	private static final String OUTBRAIN_RECOMMENDATIONS = "OUTBRAIN_RECOMMENDATIONS";

	/**
	 * Up to count of the kept recommendations.
	 */
	public static List<PAArticle> getRecentOutbrainRecommendations(Context context, int count) {
		ArrayList<PAArticle> articles = PASharedData.getInstance(context).getArticleList(OUTBRAIN_RECOMMENDATIONS);
		// Returns a copy of the first count entries, since subList is only a view of the stored
		// list. For example, 5 kept and count 3 give the first 3.
		return articles.size() > count ? new ArrayList<PAArticle>(articles.subList(0, count)) : articles;
	}

	/**
	 * Replaces the kept recommendations; an empty list clears them.
	 */
	public static void setRecentOutbrainRecommendations(Context context, List<PAArticle> articles) {
		PASharedData.getInstance(context).setArticleList(OUTBRAIN_RECOMMENDATIONS, articles);
	}
}
