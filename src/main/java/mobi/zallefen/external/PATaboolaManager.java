package mobi.zallefen.external;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.zallefen.models.PAArticle;
import mobi.zallefen.utils.PASharedData;

/**
 * The last Taboola recommendations, kept for the next notification with a Taboola feature.
 */
public class PATaboolaManager {

	private static final String TABOOLA_RECOMMENDATIONS = "TABOOLA_RECOMMENDATIONS";

	/**
	 * Up to count of the kept recommendations.
	 */
	public static List<PAArticle> getRecentTaboolaRecommendations(Context context, int count) {
		ArrayList<PAArticle> articles = PASharedData.getInstance(context).getArticleList(TABOOLA_RECOMMENDATIONS);
		// Returns a copy of the first count entries, since subList only views the stored list. If
		// count is at least the size, the stored list is returned whole.
		return articles.size() > count ? new ArrayList<PAArticle>(articles.subList(0, count)) : articles;
	}

	/**
	 * Replaces the kept recommendations; an empty list clears them.
	 */
	public static void setRecentTaboolaRecommendations(Context context, List<PAArticle> articles) {
		PASharedData.getInstance(context).setArticleList(TABOOLA_RECOMMENDATIONS, articles);
	}
}
