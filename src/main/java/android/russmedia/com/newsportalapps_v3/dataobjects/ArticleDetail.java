/*
 * Holds one article's display data parsed from API JSON. The constructor unescapes HTML entities
 * in the text fields and reads access flags, author, category and video fields from the config's
 * "meta" object. It stores the JSON parts as strings, which the getters parse again on each call.
 * Methods called after construction attach ads, recommendation keys, slider items and feedback
 * subjects. setArticleVideoHtml turns a video link into either a YouTube id or a playable URL, and
 * in both cases builds an iframe page.
 */
package android.russmedia.com.newsportalapps_v3.dataobjects;

import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.russmedia.com.newsportalapps_v3.helper.JsonParser;
import android.russmedia.com.newsportalapps_v3.helper.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON values are kept as strings because org.json types do not implement Serializable.
 */
public class ArticleDetail implements Serializable {

	private String id;
	private String date;
	private String modifiedDate;
	private String title;
	private String excerpt;
	private String htmlContent;
	private String articleImgSrc;
	private String articleImgTitle;
	private String articleImgCopyright;

	private String articleVideoHtml;
	private String articleVideoUrl;
	private String articleBrightcoveId;
	private String articleYoutubeId;
	private String articleConfigString;
	private String authorString;
	private String mediaArrayString;
	private String adsString;
	private String category;
	private boolean externalArticle = false;
	private ArrayList<ArticleDetail> mediaExtensionArray;
	private boolean requireLogIn = false;
	private boolean requirePlusAbo = false;
	private String externalPermalink;

	private ArrayList<String> recPositionKeys;
	private ArrayList<String> feedbackSubjects;
	private String feedbackTitle;
	private ArrayList<VPlusSlider> slider;


	/**
	 * articleConfig must not be null, since its toString is called before any check.
	 */
	public ArticleDetail(RMActivity activity, String id, String title, String excerpt, String htmlContent, String imgSrc, String imgTitle,
						 String imgCopyright, JSONObject articleConfig, String date, String modified, JSONObject authorJSONObj,
						 JSONObject access, boolean externalArticle) {
		this.id = id;
		this.title = StringEscapeUtils.unescapeHtml4(title);
		this.excerpt = StringEscapeUtils.unescapeHtml4(excerpt);
		this.htmlContent = htmlContent;
		this.articleImgSrc = imgSrc;
		this.articleImgTitle = StringEscapeUtils.unescapeHtml4(imgTitle);
		this.articleImgCopyright = StringEscapeUtils.unescapeHtml4(imgCopyright);
		articleConfigString = articleConfig.toString();
		this.date = date;
		this.modifiedDate = modified;
		this.externalArticle = externalArticle;

		JSONObject metaObject = JsonParser.getJSONObject(articleConfig, "meta");

		// Both flags stay false unless access has the key, so a missing key never turns on a login
		// or paid requirement.
		if (access != null) {
			if (access.has("paid")) {
				requirePlusAbo = JsonParser.getBoolean(access, "paid");
			}
			if (access.has("login")) {
				requireLogIn = JsonParser.getBoolean(access, "login");
			}
		}

		// An explicit author object wins over meta.author; with neither, authorString stays null.
		if (authorJSONObj == null) {
			JSONObject metaAuthor = JsonParser.getJSONObject(metaObject, "author");
			if (metaAuthor != null) {
				authorString = metaAuthor.toString();
			}
		} else {
			authorString = authorJSONObj.toString();
		}


		// Only the JSON text is kept, and getMediaArrayString returns it.
		JSONArray mediaArray = JsonParser.getJSONArray(metaObject, "media-extension");
		if (mediaArray != null) {
			mediaArrayString = mediaArray.toString();
			ArrayList<ArticleDetail> mediaList = new ArrayList<>();
			for (int i = 0; i < mediaArray.length(); i++) {
			}
		}

		if (metaObject != null && metaObject.has("category")) {
			JSONObject categoryObj = JsonParser.getJSONObject(metaObject, "category");
			if (categoryObj != null && categoryObj.has("title")) {
				category = JsonParser.getString(categoryObj, "title");
			}
		}
		String videoimage = null;
		if (metaObject != null && metaObject.has("videoimage")) {
			videoimage = JsonParser.getString(metaObject, "videoimage");
		}

		// The video link and the Brightcove id are read independently, so an article can carry
		// both.
		if (metaObject != null && metaObject.has("brightcove_videoimage")) {
			JSONObject brightcomeImage = JsonParser.getJSONObject(metaObject, "brightcove_videoimage");
			if (brightcomeImage != null && brightcomeImage.has("videoId")) {
				articleBrightcoveId = JsonParser.getString(brightcomeImage, "videoId");
			}
		}

		// Trimmed so that surrounding whitespace does not reach the iframe src or the "?" check.
		if (videoimage != null) {
			setArticleVideoHtml(videoimage.trim());
		}
		externalPermalink = Utils.getExternalPermalink(activity, metaObject);
	}

	public void add_ads(JSONArray ads) {
		// ads must not be null; only its JSON text is stored.
		adsString = ads.toString();
	}

	public void addRecommendations(ArrayList<String> recPositionKeys) {
		this.recPositionKeys = recPositionKeys;
	}

	public void addSlider(ArrayList<VPlusSlider> slider) { this.slider = slider;}

	public ArrayList<VPlusSlider> getSlider() {return this.slider;}

	public void addSubjects(ArrayList<String> subjects) {
		this.feedbackSubjects = subjects;
	}

	// GETTERS

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}


	public String getExcerpt() {
		return excerpt;
	}

	public void setFeedbackTitle(String title) {
		this.feedbackTitle = title;
	}


	public String getHtmlContent() {
		return htmlContent;
	}

	public String getArticleImgSrc() {
		return articleImgSrc;
	}

	public String getArticleImgTitle() {
		return articleImgTitle;
	}

	public String getArticleImgCopyright() {
		return articleImgCopyright;
	}

	public String getArticleVideoHtml() {
		return articleVideoHtml;
	}

	public String getArticleVideoUrl() {
		return articleVideoUrl;
	}

	public void setArticleVideoHtml(String videoEmbed) {
		articleVideoUrl = videoEmbed;
		// The lookbehind matches the text after a known YouTube path marker, plain or URL-encoded,
		// up to the first #, &, ? or newline.
		String pattern = "(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|\\/e\\/|watch\\?v%3D|watch\\?feature=player_embedded&v=|%2Fvideos%2F|embed%2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*";
		Pattern compiledPattern = Pattern.compile(pattern);
		Matcher matcher = compiledPattern.matcher(articleVideoUrl);


		// Dots are removed before the check, so "youtu.be" also reads as "youtube". A YouTube link
		// with a match stores the id and leaves the URL untouched.
		if (videoEmbed.replace(".", "").toLowerCase().contains("youtube") && matcher.find()) {
			articleYoutubeId = matcher.group();
		} else {
			// Picks the separator from the URL, e.g. "a/b" becomes "a/b?playsinline=1&autoplay=1"
			// and "a?x=1" becomes "a?x=1&playsinline=1&autoplay=1".
			if (articleVideoUrl.contains("?")) {
				articleVideoUrl += "&playsinline=1&autoplay=1";
			} else {
				articleVideoUrl += "?playsinline=1&autoplay=1";
			}
		}
		// Uses articleVideoUrl in both cases, so YouTube links go in unchanged and the others
		// carry the added params.
		articleVideoHtml = "<html><head><script src=\"https://code.jquery.com/jquery-latest.min.js\" type=\"text/javascript\"></script></head><body style='margin:0px;'>" +
				"<iframe type='text/html' width='100%' height='100%' src='" + articleVideoUrl + "' frameborder='0'></body></html>";
	}

	/**
	 * Parses a fresh object from the stored string on each call, so changes to the result do not
	 * alter this article.
	 */
	public JSONObject getArticleConfig() {
		return JsonParser.JSONObject(articleConfigString);
	}

	public String getMediaArrayString() {
		return mediaArrayString;
	}

	public String getArticleConfigString() {
		return articleConfigString;
	}

	public String getDate() {
		return date;
	}

	public String getModifiedDate() {
		return modifiedDate;
	}

	/**
	 * Reads meta.permalink from a freshly parsed config; a missing key, or a JSONException that is
	 * printed, yields null.
	 */
	public String getPermalink() {
		JSONObject articleConfig = getArticleConfig();
		String result = null;
		try {
			if (articleConfig.has("meta")) {
				JSONObject meta = articleConfig.getJSONObject("meta");
				if (meta.has("permalink")) {
					result = meta.getString("permalink");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getExternalPermalink() {
		return externalPermalink;
	}

	public JSONObject getAuthor() {
		return JsonParser.JSONObject(authorString);
	}

	public String getAuthorString() {
		return authorString;
	}

	public String getAdsString() {
		return adsString;
	}

	public String getCategory() {
		return category;
	}

	public String getBadge() {
		return null;
	}

	public String getArticleYoutubeId() {
		return articleYoutubeId;
	}

	/**
	 * Returns the key at pos, or null when no keys were added or pos is past the end.
	 */
	public String getRecommendationKey(int pos) {
		if (recPositionKeys != null && recPositionKeys.size() > pos) {
			return recPositionKeys.get(pos);
		} else {
			return null;
		}
	}

	public String getFeedbackTitle() {
		return feedbackTitle;
	}

	public ArrayList<String> getFeedbackSubjects() {
		return feedbackSubjects;
	}

	public boolean isRequireLogIn() {
		return requireLogIn;
	}

	public boolean isExternalArticle() {
		return externalArticle;
	}

	public String getArticleBrightcoveId() {
		return articleBrightcoveId;
	}

}
