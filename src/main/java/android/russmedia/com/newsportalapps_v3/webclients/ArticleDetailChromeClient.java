package android.russmedia.com.newsportalapps_v3.webclients;

import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.russmedia.com.newsportalapps_v3.activities.ActivityArticleDetail;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client of the article web view: lets forms in the article upload files. The chosen files
 * come back in ActivityArticleDetail.onActivityResult under INPUT_FILE_REQUEST_CODE.
 */
public class ArticleDetailChromeClient extends WebChromeClient {

    private ActivityArticleDetail activity;

    public ArticleDetailChromeClient(ActivityArticleDetail activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // a chooser still open gets no files
        if (activity.uploadMessage != null) {
            activity.uploadMessage.onReceiveValue(null);
        }
        // The activity hands the picked files to this callback. It has to be cleared after use, or
        // the next chooser cancels it as still open.
        activity.uploadMessage = filePathCallback;
        try {
            activity.startActivityForResult(fileChooserParams.createIntent(), activity.INPUT_FILE_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            // With no app to pick files, the callback is dropped and false is returned, so this
            // client does not owe the web view a result.
            activity.uploadMessage = null;
            return false;
        }
        return true;
    }
}
