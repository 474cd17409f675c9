package android.russmedia.com.newsportalapps_v3.webclients;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Client of the article's video web view: once the blank start page has loaded, it puts the
 * video's embed HTML (ArticleDetail.getArticleVideoHtml) into the view.
 */
public class VideoViewClient extends WebViewClient {

    private String videoHTML;
    private boolean loaded = false;

    public VideoViewClient(String videoHTML) {
        this.videoHTML = videoHTML;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // only once, the embed page finishing must not load it again
        if (!loaded && "about:blank".equals(url)) {
            loaded = true;
            // The base URL gives the embed HTML a YouTube https origin instead of the blank page's
            // origin.
            view.loadDataWithBaseURL("https://www.youtube.com", videoHTML, "text/html", "utf-8", null);
        }
    }
}
