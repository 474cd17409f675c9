/*
 * Controls article detail pages in a WebView: it decides which navigations stay in the view and,
 * after each page load, injects scripts that apply the design's page script, reveal engagement
 * elements, activate embeds, signal the subscriber state, forward consent events to a JavaScript
 * interface named Android, show full content and post the page's heading and paragraph text back
 * to native code. In emergency mode every navigation is left to the WebView itself. The fragment's
 * load indicator is hidden as soon as a page starts.
 */
package android.russmedia.com.newsportalapps_v3.webclients;

import android.graphics.Bitmap;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.russmedia.com.newsportalapps_v3.fragments.RMFragment;
import android.russmedia.com.newsportalapps_v3.helper.Utils;
import android.russmedia.com.newsportalapps_v3.intelligence.ArticleForum;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ArticleDetailViewClient extends WebViewClient {
	private  RMFragment  fragment;
	private ArticleForum forum;
	private RMActivity activity;
	private int design=0;
	private boolean emergency=false;

	/**
	 * indx picks the page script in onPageFinished: 0 or 1 select a script, any other value loads
	 * none.
	 */
	public ArticleDetailViewClient(RMActivity activity, int indx, ArticleForum art_forum, RMFragment frag,boolean em) {
		this.activity = activity;
		this.design=indx;
		this.forum = art_forum;
		this.fragment=frag;
		this.emergency=em;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		// Returning false lets the WebView load the URL itself and skips every rule below.
		if(emergency)
			return false;

		// Returning true without loading cancels the navigation, so native- links and URLs ending
		// in 404 are simply dropped.
		if (url.startsWith("native-"))
			return true;

		if(url.endsWith("404"))
			return true;

		// Engagement URL rules apply only with an activity present and the feature enabled in its
		// config.
		boolean useEngagement = activity != null && activity.getAppConfig().cfg().useEngagement();
		if (useEngagement) {
			String teePattern = activity.getString(R.string.teeUrlPattern);
			String teePatternNew = activity.getString(R.string.teeUrlPatternNew);

			// URLs matching the engagement pattern are consumed and never loaded.
			if (Utils.urlStartsWithoutProtocol(url, teePattern)) {
				String token = Utils.getUrlParam(url, "entry");

				return true;
			}

			// The newer pattern is matched as a substring with its asterisks stripped; this branch
			// returns nothing itself, so such URLs go on to the loading rules below.
			if (url.contains(teePatternNew.replaceAll("\\*", ""))) {
				String caller = Utils.getUrlCaller(url);
				String params = caller != null ? "caller=" + caller + "&" : "";
				if (url.contains("?"))
					params += url.split("\\?")[1];

				String token = Utils.getUrlParam(url, "entry");
				if (token != null && !token.equals(""))
					;
				else
					;
			}
		}

		// maintain no-header param
		if(!Utils.sameUrlPath(url, view.getUrl()) && activity != null && !"https://www.newsportal.example/abo?noheader=1".equals(url))
			view.loadUrl(url);
		else {
			// add noheader param if missing
			String uri = Utils.getUrlParam(url, "noheader") == null ? Utils.appendQueryParam(url,"noheader","1") : url;
			// Reached for a same-path URL, the exact subscription URL or a null activity;
			// noheader=1 is appended only when the URL lacks a noheader parameter, so it is never
			// doubled.
			view.loadUrl(uri);
		}

		// Always true here, so every navigation past the early checks is loaded through
		// view.loadUrl above, never by the WebView's default handling.
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// The indicator is hidden at page start, not when the page finishes.
		if(fragment!=null)
			fragment.hideLoadIndicator();
	}

	@Override
	public void onPageFinished(WebView view, String url) {

		// The forum's action button is refreshed after every finished page.
		if(forum != null)
			forum.handleActionbutton();
		
		// Needs an activity to read the script string; without one no design script is loaded.
		if(activity != null && design == 0)
			Utils.loadScript(view, activity.getString(R.string.article_detail_script_0));
		else if(activity != null && design == 1)
			Utils.loadScript(view, activity.getString(R.string.article_detail_script_1));

        // Shows every tee-element and rewires each tee-open-btn to call nativeOpenTee with its
        // data-open attribute, read through jQuery's $ on the page.
        if(activity != null && activity.getAppConfig().cfg().useEngagement())
            view.loadUrl("javascript:(function() { " +
                    "var divsToUnHide = document.getElementsByClassName(\"tee-element\");\n" +
                    "    for(var i = 0; i < divsToUnHide.length; i++){\n" +
                    "        divsToUnHide[i].style.display = \"block\";\n" +
                    "        " +
                    "if (divsToUnHide[i].classList.contains(\"tee-open-btn\")){\n" +
                    "           divsToUnHide[i].setAttribute(\"onclick\", \"nativeOpenTee" +
                    "($(this).attr('data-open'));\");\n" +
                    "        }\n" +
                    "    }})()");

        // activate all embed providers
        view.loadUrl("javascript:(function() {" +
                "window.RussMedia.Consent.Embeds.UI.activateEmbedProvider('*');" +
                "})()");
        // dispatch the subscriber state event
        view.loadUrl("javascript:(function() {" +
                "window.dispatchEvent(new Event('pureSubscriberStateSet'));" +
                "})()");
        // forward consent given events to the native bridge
        view.loadUrl("javascript:(function() {" +
                "document.addEventListener('vodl_consent_given', function(ev) {" +
                "Android.nativeGiveConsent(JSON.stringify(ev.detail));" +
                "});" +
                "})()");
        // forward open preferences events to the native bridge
        view.loadUrl("javascript:(function() {" +
                "document.addEventListener('vodl_consent_open_preferences', function(ev) {" +
                "Android.nativeOpenPreferences(JSON.stringify(ev.detail));" +
                "});" +
                "})()");

         // Dispatched on every finished page, regardless of design or engagement settings.
         view.loadUrl("javascript:(function() {document.dispatchEvent(new Event('vodl_show_full_content'));})()");

        // Joins the text of all h1, h2 and p elements in document order, each followed by ". ";
        // e.g. a heading A and paragraph B give "A. B. ".
        view.loadUrl("javascript:(function() { " +
                "var elems = document.querySelectorAll(\"h1, h2, p\");\n"+
                "var html = \"\";\n"+
                "for (let i = 0; i < elems.length; i++) {\n"+
                "html += elems[i].textContent;\n"+
                "html += '. ';\n"+
                "}"+
                "Android.nativePostContent(html);"+
                "})()");
	}
}
