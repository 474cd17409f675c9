package android.russmedia.com.newsportalapps_v3.listeners;

import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.russmedia.com.newsportalapps_v3.activities.UtilsArticleDetailKt;
import android.view.View;

/**
 * Click on an article tag: a tag link that maps to a category (R.array.category_mappings) opens
 * that category list, any other link is navigated to as a web page.
 */
public class TagClickOpenCategory implements View.OnClickListener {

    private RMActivity activity;
    private String href;

    public TagClickOpenCategory(RMActivity activity, String href) {
        this.activity = activity;
        this.href = href;
    }

    @Override
    public void onClick(View v) {
        // Null means no category mapping matched the link. The link then opens as a web page.
        // Otherwise the mapped category list is opened.
        String categoryUrl = UtilsArticleDetailKt.GetCategoryUrlFromRegexMapping(href, activity);
        if (categoryUrl != null) {
            activity.openCategory(categoryUrl, 0);
        } else {
            activity.navigateTo(href, "webview", null, 0);
        }
    }
}
