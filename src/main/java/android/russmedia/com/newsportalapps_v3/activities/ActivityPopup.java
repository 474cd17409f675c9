package android.russmedia.com.newsportalapps_v3.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.russmedia.com.newsportalapps_v3.R;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Popup showing the page "urlToLoad" or the html "markup". A link tapped in it is not followed:
 * the popup closes and returns it as "url" with RESULT_OK.
 */
public class ActivityPopup extends Activity {

    // Differs from the request codes CubeActivity (0, 1) and ActivityArticleDetail (1, 1501) use.
    public static final int POPUP_REQUEST = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup);
        WebView webView = findViewById(R.id.popup_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent data = new Intent();
                data.putExtra("url", url);
                setResult(RESULT_OK, data);
                finish();
                // Returning true keeps the WebView from loading the link itself.
                return true;
            }
        });

        String url = getIntent().getStringExtra("urlToLoad");
        if (url != null) {
            webView.loadUrl(url);
        } else {
            // Used only when no "urlToLoad" is given; relative links in the markup have no base
            // url to resolve against.
            webView.loadDataWithBaseURL(null, getIntent().getStringExtra("markup"), "text/html", "utf-8", null);
        }
    }
}
