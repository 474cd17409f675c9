package android.russmedia.com.newsportalapps_v3.activities;

import static android.russmedia.com.newsportalapps_v3.activities.BrowseScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.russmedia.com.newsportalapps_v3.R;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * An article opened from the start page and from an app link, with its comment forum.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailTest {

    private static final String WEB = "https://www.newsportal.example/article/";

    @Before
    public void setUp() {
        NewsServer.start();
    }

    /** The activity of the given class that the origin started last-but-any, opened the same way. */
    static Intent started(android.app.Activity origin, Class<?> screen) {
        Intent intent;
        while ((intent = shadowOf(origin).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) return intent;
        }
        throw new AssertionError("not started: " + screen.getSimpleName());
    }

    @Test
    public void appLinkOpensTheArticleFromItsJson() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(WEB + "landtag-beschliesst-budget-1005"));
        CubeActivity cube = Robolectric.buildActivity(CubeActivity.class, link).setup().get();
        Intent article = started(cube, ActivityArticleDetail.class);
        assertEquals("1005", article.getStringExtra("id"));

        ActivityArticleDetail detail = Robolectric.buildActivity(ActivityArticleDetail.class, article).setup().get();
        WebView page = detail.findViewById(R.id.article_external);
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals(WEB + "landtag-beschliesst-budget-1005", shadowOf(page).getLastLoadedUrl());

        detail.findViewById(R.id.share_mail).performClick();
        Intent mail = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Landtag beschließt Budget für das kommende Jahr\n" + WEB + "landtag-beschliesst-budget-1005",
                mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
