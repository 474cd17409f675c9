/*
 * Handles web views showing ads: every navigation is intercepted and either handled as an in-app
 * link or passed to RedirectTask on the shared thread pool. When the main frame fails to load, the
 * NEWSPORTAL app with fallback enabled shows a bundled image page instead; otherwise the view is
 * hidden.
 */
package android.russmedia.com.newsportalapps_v3.webclients;

import android.net.Uri;
import android.os.AsyncTask;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.russmedia.com.newsportalapps_v3.asynctasks.RedirectTask;
import android.russmedia.com.newsportalapps_v3.dataobjects.ApplinkResult;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DfpWebViewClient extends WebViewClient {
    RMActivity activity;

    // touch tracking for the fallback view
    private long m_DownTime;
    private static final long MAX_TOUCH_DURATION = 100L;

    private boolean fallback;

    public DfpWebViewClient(RMActivity activity, boolean fallback) {
        this.activity = activity;
        this.fallback = fallback;
    }
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		
		// Built from the URL, the activity and the app's base URL; the activity must be non-null
		// or getAppConfig throws.
		ApplinkResult look = new ApplinkResult(
                Uri.parse(url), activity,
                activity.getAppConfig().getBaseUrl());

		if(look.canHandleApplink()) {
			look.handleApplinkresult(activity);
			return true;
		} else {
            // Both branches return true, so the WebView never loads an ad click itself.
            new RedirectTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{url});
            return true;
        }
	}

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Errors for subresources are ignored; only a failed main page triggers the fallback or
        // hiding.
        if (!request.isForMainFrame()) return;
        if(activity.getString(R.string.app_name).equals("NEWSPORTAL") && fallback) {

            // Overview mode and a wide viewport make the fallback page fit the view's width.
            view.getSettings().setLoadWithOverviewMode(true);
            view.getSettings().setUseWideViewPort(true);
            view.loadDataWithBaseURL("", tee_fallback, "text/html", "utf-8", "");

            // Records only the time of a press; returning false lets every touch event continue to
            // the WebView.
            view.setOnTouchListener((wv, event) -> {
                int action = event.getAction();
                switch (action) {
                    // A pressed gesture has started, the motion contains the initial starting location.
                    case MotionEvent.ACTION_DOWN:
                        m_DownTime = event.getEventTime();
                        break;
                }
                return false;
            });
        } else {
            view.setVisibility(View.GONE);
        }
    }
    /**
     * A single page centring an image from the app assets at 80% width.
     */
    private static final String tee_fallback = "<html><head></head><body><p style=\"text-align:center;\"><img style=\"width:80%;\" src=\"file:///android_asset/image_tee_2.png\"></p></body></html>";
}
