/*
 * Drives the article detail screen under Robolectric, with NewsServer started before every test;
 * the assertions rely on the articles and comments it provides. An app link handed to CubeActivity
 * and a tap in its start page list each make the cube start an ActivityArticleDetail intent, which
 * the tests then build themselves, because Robolectric only records started activities. The
 * helpers find those intents, a shown text in a view tree and the address loaded into the article
 * WebView. The forum tests look up comment views by tags equal to comment ids, use
 * AccountTest.logIn for the logged-in case and use BrowseScreensTest.waitFor to let background
 * loads finish.
 */
package android.russmedia.com.newsportalapps_v3.activities;

import static android.russmedia.com.newsportalapps_v3.activities.AccountTest.toast;
import static android.russmedia.com.newsportalapps_v3.activities.BrowseScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.helper.RMHttpClient;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import newsserver.NewsServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * An article opened from the start page and from an app link, and its comment forum.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailTest {

    /**
     * Base of the article web addresses; the link test appends a slug that ends in the article id,
     * as landtag-beschliesst-budget-1005 for id 1005.
     */
    private static final String WEB = "https://www.newsportal.example/article/";

    @Before
    public void setUp() {
        NewsServer.start();
    }

    /** The last intent the origin started for the given screen. */
    static Intent started(Activity origin, Class<?> screen) {
        // Drains every intent the origin has started so far and keeps the last one aimed at the
        // given screen, or null; drained intents are gone, so a second call sees only intents
        // started after the first.
        Intent found = null;
        for (Intent intent; (intent = shadowOf(origin).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) found = intent;
        }
        return found;
    }

    /**
     * Depth-first search from the view, the view itself included, for the first TextView whose
     * text equals the given text exactly; null when nothing matches.
     */
    private static View shownText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static String loadedPage(ActivityArticleDetail detail) {
        // Null until the screen has loaded its page, which is why callers poll it through waitFor.
        return shadowOf((WebView) detail.findViewById(R.id.article_external)).getLastLoadedUrl();
    }

    private static ActivityArticleDetail open(String id) {
        // Builds and sets up the detail screen with only the id extra, the way the forum and file
        // chooser tests open article 1001 directly.
        return Robolectric.buildActivity(ActivityArticleDetail.class, new Intent().putExtra("id", id)).setup().get();
    }

    @Test
    public void articleOpensFromTheStartPageAndFromAnAppLink() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(WEB + "landtag-beschliesst-budget-1005"));
        CubeActivity cube = Robolectric.buildActivity(CubeActivity.class, link).setup().get();
        // The cube does not show the linked article itself; it starts the detail screen with the
        // id from the link, 1005 here.
        Intent linked = started(cube, ActivityArticleDetail.class);
        assertEquals("1005", linked.getStringExtra("id"));
        // loaded from the article's JSON
        ActivityArticleDetail detail = Robolectric.buildActivity(ActivityArticleDetail.class, linked).setup().get();
        waitFor(() -> loadedPage(detail) != null);
        assertEquals(WEB + "landtag-beschliesst-budget-1005", loadedPage(detail));
        detail.findViewById(R.id.share_mail).performClick();
        // The share button starts a chooser; the mail intent wrapped in it carries the title and
        // the web address joined by a newline.
        Intent mail = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Landtag beschließt Budget für das kommende Jahr\n" + WEB + "landtag-beschliesst-budget-1005",
                mail.getStringExtra(Intent.EXTRA_TEXT));

        // a title in the start page list opens the article the list brought along
        waitFor(() -> shownText(cube.getWindow().getDecorView(), "Neuer Radweg am Seeufer eröffnet") != null);
        // The matching text view may not take clicks itself, so the loop below climbs to the
        // nearest clickable ancestor before tapping.
        View teaser = shownText(cube.getWindow().getDecorView(), "Neuer Radweg am Seeufer eröffnet");
        while (!teaser.isClickable()) teaser = (View) teaser.getParent();
        teaser.performClick();
        // The first call to started drained the earlier intents, so this one finds the intent the
        // tap on the row started.
        ActivityArticleDetail listed = Robolectric.buildActivity(ActivityArticleDetail.class, started(cube, ActivityArticleDetail.class)).setup().get();
        assertEquals(WEB + "neuer-radweg-am-seeufer-1001", loadedPage(listed));
    }

    @Test
    public void cancelledFileChooserAnswersTheArticlePage() {
        ActivityArticleDetail detail = open("1001");
        WebView page = detail.findViewById(R.id.article_external);
        // Starts out non-null so that the final assertNull proves the callback ran and was handed
        // null.
        Uri[][] chosen = {{Uri.EMPTY}};
        // Cleared first so that the next started activity is the chooser the page asks for.
        shadowOf(detail).clearNextStartedActivities();
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, files -> chosen[0] = files, null);
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(chosen[0]);
    }

    @Test
    public void loggedInReaderCommentsRepliesRatesAndReports() throws Exception {
        AccountTest.logIn();
        ActivityArticleDetail detail = open("1001");
        View forum = detail.findViewById(R.id.pl_comment);
        // Comment views carry their comment id as tag; the wait holds until comment 503, the last
        // one used below, is shown.
        waitFor(() -> forum.findViewWithTag(503) != null);
        assertEquals("radlerin", ((TextView) forum.findViewWithTag(501).findViewById(R.id.forum_comment_author)).getText().toString());

        View form = detail.findViewById(R.id.pl_commentform);
        form.findViewById(R.id.comment_reply_button).performClick();
        toast("Bitte fülle alle Felder aus.");
        // The nano time makes the text unique, so finding it in the stored forum can only mean
        // this post.
        String text = "Sehr gut " + System.nanoTime();
        ((TextView) form.findViewById(R.id.comment_content)).setText(text);
        form.findViewById(R.id.comment_reply_button).performClick();
        toast("Dein Kommentar wurde veröffentlicht.");

        forum.findViewWithTag(501).findViewById(R.id.comment_content).performClick();
        Dialog reply = ShadowDialog.getLatestDialog();
        ((TextView) reply.findViewById(R.id.comment_content)).setText("Antwort auf " + text);
        reply.findViewById(R.id.comment_send).performClick();
        toast("Dein Kommentar wurde veröffentlicht.");
        // Reads the forum back over HTTP to check that both the new comment and the reply nested
        // under comment 501 were stored.
        JSONArray top = new JSONObject(new RMHttpClient().download("https://api.newsportal.example/1.1/forum/1001")).getJSONArray("elements");
        String stored = top.toString();
        assertTrue(stored.contains("\"content\":\"" + text + "\""));
        for (int i = 0; i < top.length(); i++) {
            if (top.getJSONObject(i).getInt("id") == 501) {
                assertTrue(top.getJSONObject(i).getJSONArray("elements").toString().contains("Antwort auf " + text));
            }
        }

        forum.findViewWithTag(503).findViewById(R.id.rate_positive).performClick();
        TextView positive = forum.findViewWithTag(503).findViewById(R.id.rate_positive_count);
        // The count is polled because it changes only after the rating has been sent in the
        // background.
        waitFor(() -> "3".equals(positive.getText().toString()));

        forum.findViewWithTag(502).findViewById(R.id.report).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        ((TextView) report.findViewById(R.id.report_message)).setText("Beleidigend");
        report.findViewById(R.id.report_send).performClick();
        toast("Danke, der Kommentar wurde gemeldet.");
    }

    @Test
    public void loggedOutReaderSeesBlurredForumAndIsSentToLogin() {
        ActivityArticleDetail detail = open("1001");
        View forum = detail.findViewById(R.id.pl_comment);
        waitFor(() -> forum.findViewWithTag(501) != null);
        // The comments have loaded, yet the list stays hidden while the blur and register views
        // are shown.
        assertEquals(View.GONE, forum.getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.blur_comments_view).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.registerCommentsLinearLayoutPop).getVisibility());

        detail.findViewById(R.id.pl_commentform).findViewById(R.id.comment_reply_button).performClick();
        assertEquals(ActivityLogin.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
