/*
 * Wraps the SDK's private preferences file in a process-wide singleton. It offers typed reads with
 * defaults and stores each article list as one JSON array string under its key. getInstance
 * rebuilds the singleton whenever it is called with a different application context.
 * setArticleList writes through PAArticle.toJSON exactly what getArticleList reads back through
 * the PAArticle JSON constructor.
 */
package mobi.zallefen.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import mobi.zallefen.models.PAArticle;

import org.json.JSONArray;

/**
 * The SDK's settings and stored data, in one SharedPreferences file.
 */
public class PASharedData {

	private static final String PREFERENCES_FILE = "ZalleFen";

	/**
	 * Read and replaced only inside the synchronized getInstance.
	 */
	private static PASharedData instance;

	private final Context context;
	private final SharedPreferences preferences;

	private PASharedData(Context context) {
		this.context = context;
		this.preferences = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
	}

	/**
	 * One instance per application context.
	 */
	public static synchronized PASharedData getInstance(Context context) {
		// Only the application context is kept, so the singleton never holds on to an activity
		// passed in by a caller.
		Context applicationContext = context.getApplicationContext();
		// If the application context differs from the cached one, a fresh instance bound to the
		// new context replaces the old one.
		if (instance == null || instance.context != applicationContext) {
			instance = new PASharedData(applicationContext);
		}
		return instance;
	}

	public int getPrefInt(String key, int defaultValue) {
		return preferences.getInt(key, defaultValue);
	}

	public String getPrefString(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	public boolean getPrefBoolean(String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}

	/**
	 * A stored list of articles; empty when nothing is stored or the stored value is unreadable.
	 */
	public ArrayList<PAArticle> getArticleList(String key) {
		ArrayList<PAArticle> articles = new ArrayList<PAArticle>();
		try {
			// The "[]" default lets a missing key give an empty list without going through the
			// catch.
			JSONArray array = new JSONArray(preferences.getString(key, "[]"));
			for (int i = 0; i < array.length(); i++) {
				articles.add(new PAArticle(array.getJSONObject(i)));
			}
		} catch (Exception e) {
			// If an entry fails partway through, the articles read before it stay in the returned
			// list.
			PALogger.logError("Could not read the stored articles " + key);
		}
		return articles;
	}

	public void setArticleList(String key, List<PAArticle> articles) {
		JSONArray array = new JSONArray();
		for (PAArticle article : articles) {
			array.put(article.toJSON());
		}
		// apply writes to disk in the background but updates the in-memory preferences at once, so
		// a getArticleList right after this already sees the new list.
		preferences.edit().putString(key, array.toString()).apply();
	}
}
