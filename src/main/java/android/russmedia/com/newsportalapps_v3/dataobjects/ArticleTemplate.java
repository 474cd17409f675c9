package android.russmedia.com.newsportalapps_v3.dataobjects;

import android.content.Context;

/**
 * Wraps an article's HTML body into the page the article web view shows. The template in use is
 * remembered under the "ArticleTemplate" setting.
 */
public class ArticleTemplate {

    private static final String NAME = "default";
    private static final String TEMPLATE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
            + "<style>body{font-family:sans-serif;margin:16px;line-height:1.5}img,iframe,video{max-width:100%;height:auto}</style>"
            + "</head><body>%%CONTENT%%</body></html>";

    private static ArticleTemplate instance;

    public static ArticleTemplate getInstance() {
        if (instance == null) {
            instance = new ArticleTemplate();
        }
        return instance;
    }

    public String getContent(Context ctx, String content) {
        // Every call stores the name "default", whatever was stored before.
        SharedPreferencesCache.putString(ctx, "ArticleTemplate", NAME);
        // String.replace is literal, so "$" or "\" in article HTML need no escaping. A null body
        // gives an empty page body.
        return TEMPLATE.replace("%%CONTENT%%", content != null ? content : "");
    }
}
