/*
 * Sorts an incoming link into one action type plus a payload when the object is built, then
 * carries out that action later when handleApplinkresult is given an activity. Links outside the
 * excluded prefix and the dev host are matched against the app's own scheme prefixes. All other
 * links are treated as web links and tested in turn for sign-on, article id, verify token, reset
 * token and section or service mappings, with an in-app web view as the fallback. The constructor
 * fills type, data and canHandleApplink, and otherUrlMapping may also set type as a side effect.
 */
package android.russmedia.com.newsportalapps_v3.dataobjects;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.activities.ActivityWebViewSimplified;
import android.russmedia.com.newsportalapps_v3.activities.CubeActivity;
import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.russmedia.com.newsportalapps_v3.activities.UtilsService;
import android.russmedia.com.newsportalapps_v3.helper.Utils;

public class ApplinkResult {

	public static final int TYPE_ARTICLE = 0;
	public static final int TYPE_WEBVIEW = 1;
	public static final int TYPE_SPECIAL = 2;
	public static final int TYPE_LISTVIEW = 3;
	public static final int TYPE_SERVICE = 4;
	public static final int TYPE_VERIFY = 5;
	public static final int TYPE_RESET = 6;
	public static final int TYPE_LOGIN = 7;
	/**
	 * Stays the type when a scheme link matches none of the known prefixes; handleApplinkresult
	 * still routes such links for a CubeActivity.
	 */
	private static final int TYPE_UNKNOWN = -10;

	private int type = TYPE_UNKNOWN;
	private String data;
	private boolean canHandleApplink = false;
	private String apiBaseUrl;
	private String baseurl;

	public ApplinkResult(Uri applinkUrl, Context c, String excludeUrl) {
		// Base for the list URLs built in otherUrlMapping; the dev flag selects which versioned
		// base Utils returns.
		apiBaseUrl = Utils.get_versioned_url(c, c.getString(R.string.url_api_base), SharedPreferencesCache.getBoolean(c, "devApiActive", false));

		String appLink = applinkUrl.toString();

		String appScheme = c.getString(R.string.app_scheme);
		String webview = appScheme + "://webview/";
		String resultlist = appScheme + "://mobilenews/";
		String tee = appScheme + "://tee/webview";

		// Used as a regex prefix in otherUrlMapping, so only links under this host reach the
		// service lookup.
		baseurl = "https://" + c.getString(R.string.app_host);

		String teestring = c.getString(R.string.teeUrlPattern);
		String teepattern = c.getString(R.string.teeUrlPatternNew);

		// Links starting with excludeUrl, or with the dev host while the dev API is on, skip
		// scheme matching and go to the web-link branch below.
		if (!appLink.startsWith(excludeUrl) &&
				!(SharedPreferencesCache.getBoolean(c, "devApiActive", false) &&
						appLink.startsWith("https://" + c.getString(R.string.app_host_dev)))) {
			// Runs before the scheme prefixes, so a tee link returns as special even if it also
			// starts with the webview prefix; asterisks are removed so the wildcard pattern is
			// searched as plain text.
			if (appLink.contains(teestring) || appLink.contains(teepattern.replaceAll("\\*", ""))) {
				type = TYPE_SPECIAL;
				data = appLink;
				canHandleApplink = true;
				return;
			}

			if (appLink.startsWith(webview)) {
				type = TYPE_WEBVIEW;
				// The payload is whatever follows the webview prefix, e.g. the prefix plus "x/y"
				// leaves "x/y".
				data = appLink.replace(webview, "");
				canHandleApplink = true;

			} else if (appLink.startsWith(resultlist)) {
				type = TYPE_ARTICLE;
				// canHandleApplink stays false here, and data is null if no id parses.
				data = Utils.parseArticleIdFromDeeplink(appLink);

			} else if (appLink.startsWith(tee)) {
				type = TYPE_SPECIAL;
				data = appLink;
				canHandleApplink = true;

			} else if (appLink.startsWith(appScheme)) {
				// type stays TYPE_UNKNOWN; only the scheme and "://" are removed, and
				// handleApplinkresult passes the rest to navigateTo on a CubeActivity.
				data = appLink.replaceFirst(appScheme + "://", "");

			}
		} else {
			// The order of these checks sets precedence: a link with an article id never reaches
			// the token or section mappings. Each assignment inside a condition overwrites data,
			// and the final fallback replaces any null left behind.
			if(appLink.contains("#signon")) {
				type = TYPE_LOGIN;
				return;
			} else if((data = Utils.parseArticleIdFromDeeplink(appLink))!=null){
				type = TYPE_ARTICLE;
				return;
			} else if((data = getVerifyToken(appLink))!=null){
				type = TYPE_VERIFY;
			} else if((data = getResetToken(appLink))!=null){
				type = TYPE_RESET;
			} else if((data = otherUrlMapping(appLink))!=null){
				// type was already set inside otherUrlMapping, to list view or service.
				canHandleApplink = true;
			} else {
				// do internal webview due to missing handler
				type = TYPE_WEBVIEW;
				data = appLink;
				canHandleApplink = true;
			}
		}
	}

	/**
	 * Acts on the stored type, and each block tests a different type, so at most one runs. For a
	 * web view it adds noheader=1, keeps the old URL when Utils returns null, and starts the
	 * simplified web view with design 1.
	 */
	public void handleApplinkresult(RMActivity activity) {
		if (type == TYPE_WEBVIEW && data != null) {
			String modifiedUrl = Utils.appendQueryParam(this.data, "noheader", "1");
			if (modifiedUrl != null) {
				data = modifiedUrl;
			}
			Intent detailIntent = new Intent(activity, ActivityWebViewSimplified.class);
			Bundle bundle = new Bundle();
			bundle.putString("urlToLoad", data);
			bundle.putInt("design", 1);
			detailIntent.putExtras(bundle);
			activity.startActivity(detailIntent);
		}
		if (type == TYPE_SPECIAL && data != null) {
			// Links with the old tee pattern stop here, as do configs without engagement.
			if (data.contains(activity.getString(R.string.teeUrlPattern))) {
				return;
			}
			if (!activity.getAppConfig().cfg().useEngagement()) {
				return;
			}

			String caller = Utils.getUrlCaller(data);
			String callUrl = "";
			if(caller!=null) {
				callUrl = "caller=" + caller + "&";
			}
			if (data.contains("?")) {
				String params[] = data.split("\\?", -1);
				callUrl += params[1];
			}

			String ref = Utils.getUrlParam(data, "entry");
			if (ref != null) {
				ref.equals("");
			}
		}
		if (type == TYPE_LISTVIEW && data != null) {
			activity.navigateTo(data, "nativeview", null, 0);
		}
		// Unknown scheme links are routed only inside a CubeActivity; other activities ignore
		// them.
		if (type == TYPE_UNKNOWN && activity instanceof CubeActivity) {
			activity.navigateTo(data, "nativeview", null, 0);
		}
	}

	/**
	 * Returns everything after the first "?h=" when the link also contains "#validate", e.g.
	 * "x#validate?h=abc" gives "abc"; otherwise returns null.
	 */
	private String getVerifyToken(String appLink) {
		String result = null;
		if(appLink.contains("#validate") && appLink.contains("?h=")) {
			result = appLink.substring(appLink.indexOf("?h=") + 3);
		}
		return result;
	}

	/**
	 * Same rule as getVerifyToken, keyed on "#reset".
	 */
	private String getResetToken(String appLink) {
		String result = null;
		if(appLink.contains("#reset") && appLink.contains("?h=")) {
			result = appLink.substring(appLink.indexOf("?h=") + 3);
		}
		return result;
	}

	/**
	 * Maps site paths by their last segment, testing "specials/", "gemeinde/", "category/" or
	 * "news/", and then any link under baseurl, in that order. It sets type whenever it builds a
	 * result and returns null when nothing maps. For example, ".../news/sport" gives apiBaseUrl +
	 * "/at/volat/category/sport".
	 */
	private String otherUrlMapping(String appLink) {
		String result = null;

		if(appLink.contains("specials/")) {
			String content = Utils.getAfterLastSlash(appLink);
			if(content != null) {
				result = apiBaseUrl + "/at/volat/special/" + content;
				type = TYPE_LISTVIEW;
			}
		}
		// Handle Gemeinde (township)
		else if (appLink.contains("gemeinde/")) {
			String content = Utils.getAfterLastSlash(appLink);
			if(content != null) {
				result = apiBaseUrl + "/at/volat/hyperlocal" + "?township=" + content;
				type = TYPE_LISTVIEW;
			}
		} else if (appLink.contains("category/") || appLink.contains("news/")) {
			String content = Utils.getAfterLastSlash(appLink);
			if (content != null) {
				result = apiBaseUrl + "/at/volat/category/" + content;
				type = TYPE_LISTVIEW;
			}

		} else if (appLink.matches(baseurl + "/.*")) {
			Uri appLinkUrl = Uri.parse(appLink);
			if(appLinkUrl != null) {
				// Query params are removed first so the last segment is the bare page name looked
				// up in UtilsService; a null mapping leaves result null.
				String urlString = Utils.removeQueryParams(appLinkUrl);
				String lastPart = Utils.getAfterLastSlash(urlString);
				if(lastPart != null) {
					lastPart = UtilsService.getServiceUrlMapping(lastPart);
					if (lastPart != null) {
						result = "services/" + lastPart;
						type = TYPE_SERVICE;
					}
				}
			}
		}
		return result;
	}

	public boolean canHandleApplink() {
		return canHandleApplink;
	}

	public String getData() {
		return data;
	}

	public int getType() {
		return type;
	}
}
