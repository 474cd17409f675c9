/*
 * Shows one news article, either from a serialized ArticleDetail passed in the intent or by
 * fetching the article's JSON by id, and builds the comment forum, sharing, video views and an
 * external-page WebView around it. onCreate reads the intent, creates Sharing and ArticleForum,
 * then either renders the passed detail and loads its permalink into externalArticle, or issues an
 * API request whose answer arrives in apiResponseReceived or jsonReceived and ends in
 * onArticleDetailLoaded or loadNotificationArticle. A scroll listener and a Handler-driven
 * runnable both call forum.loadMore, and both are gated by commentsBlurred, which blurComments
 * sets when nobody is logged in. JavaScript bridges named "Android" and "AnalyticsWebInterface"
 * let page scripts call into the activity, while the lifecycle methods pause, resume and tear down
 * the WebViews and stop the comment filler.
 */
package android.russmedia.com.newsportalapps_v3.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.asynctasks.VPlusSliderTask;
import android.russmedia.com.newsportalapps_v3.customviews.FlowLayout;
import android.russmedia.com.newsportalapps_v3.customviews.ScrollableWebView;
import android.russmedia.com.newsportalapps_v3.dataobjects.ArticleDetail;
import android.russmedia.com.newsportalapps_v3.dataobjects.ArticleTemplate;
import android.russmedia.com.newsportalapps_v3.dataobjects.CommentConfig;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListObject;
import android.russmedia.com.newsportalapps_v3.dataobjects.SharedPreferencesCache;
import android.russmedia.com.newsportalapps_v3.dataobjects.User;
import android.russmedia.com.newsportalapps_v3.dataobjects.UserObject;
import android.russmedia.com.newsportalapps_v3.dataobjects.VPlusSlider;
import android.russmedia.com.newsportalapps_v3.helper.GifImageView;
import android.russmedia.com.newsportalapps_v3.helper.JsonParser;
import android.russmedia.com.newsportalapps_v3.helper.Sharing;
import android.russmedia.com.newsportalapps_v3.helper.Utils;
import android.russmedia.com.newsportalapps_v3.intelligence.ApiCommunicator;
import android.russmedia.com.newsportalapps_v3.intelligence.ArticleForum;
import android.russmedia.com.newsportalapps_v3.listeners.OnArticleVideoTouch;
import android.russmedia.com.newsportalapps_v3.webclients.ArticleDetailChromeClient;
import android.russmedia.com.newsportalapps_v3.webclients.ArticleDetailViewClient;
import android.russmedia.com.newsportalapps_v3.webclients.VideoViewClient;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brightcove.player.view.BrightcoveVideoView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity to show an article.
 */

public class ActivityArticleDetail extends RMActivity {

  /**
   * Request code checked first in onActivityResult, where it refreshes the forum's logged-in
   * state. It has the value 1, the same as FILECHOOSER_RESULTCODE, so a result with code 1 also
   * reaches the file-chooser branch, which only acts if mUploadMessage is pending.
   */
  public final static int LOGIN_REQUEST = 1;

  /**
   * Main-thread handler that re-posts commentsCacheFiller, the loop that loads more comments while
   * the reader is idle.
   */
  private Handler commentsCacheFillerHandler = new Handler();
  /**
   * True while the filler loop is scheduled. enableCommentsCacheFiller checks it so that repeated
   * enable calls do not post a second copy of the runnable.
   */
  private boolean commentsCacheFillerRunning = false;
  /**
   * Idle threshold of 3000 ms. The filler compares the time since lastScroll against it and also
   * uses it as the normal delay between its runs.
   */
  private long fillCacheAfterInactivityMs = 3 * 1000;
  /**
   * Wall-clock time of the last scroll change, written by the scroll listener and read by
   * commentsCacheFiller.
   */
  private long lastScroll;
  private ActionBar actionBar;

  private boolean bottomRecLoaded = false;
  /**
   * Set by blurComments when no user is logged in. It blocks every loadMore call, sends
   * send_comment to the login screen, and makes onResume restart the activity once a login has
   * happened.
   */
  private boolean commentsBlurred = false;


  private View customActionBarView = null;

  public static final String MEDIA_TYPE_GALLERY = "gallery";
  public static final String MEDIA_TYPE_VIDEO = "video";
  public static final String MEDIA_TYPE_ARTICLE = "article";
  public static final String MEDIA_TYPE_EXT = "ext";

  public static final String DEBUG_SCROLL_DEPTH_PERC = "FA_ScrollDepthPerc";

  private float volume = 0;

  /**
   * Pending file-input callback from MyChrome.onShowFileChooser. It is answered exactly once,
   * either in onActivityResult for FILECHOOSER_RESULTCODE or with null when a newer chooser
   * replaces it.
   */
  private ValueCallback<Uri[]> mUploadMessage;

  /**
   * Dialog consulted by the MERCH_ABO_USER response branch; it may be null, and every use checks
   * for that first.
   */
  private Dialog merchDialog;

  private boolean showTemplate = false;
  private boolean paywallChallenge = false;
  /**
   * Set true when the external page finishes loading, or at once for non-external articles in
   * onArticleDetailLoaded.
   */
  private boolean paywallExternal = false;
  /**
   * Read from the "articleBought" intent extra. A successful merch link relaunches this activity
   * with that extra set to true.
   */
  private boolean paywallChecked = false;

  private boolean articleBought = false;

  LayoutInflater inflator = null;


  /**
   * Commentsection: Forum instance
   */
  private ArticleForum forum;

  /**
   * Text of the external article that nativePostContent assembles: title, excerpt and the page
   * text gathered by checkPlus.
   */
  private String cachedText;
  private String cachedHash;

  ConstraintLayout spinnerHolder;
  GifImageView spinner;


  /**
   * Original article id
   */
  private String id;

  /**
   * Caches parsed json
   */
  private JSONArray items;

  // begin overall structure
  /**
   * Scrollable class that holds whole view
   */
  private ScrollView article_scroller = null;

  /**
   * Scrollable webview that holds the article content
   */
  private ScrollableWebView article_webview = null;
  // end overall structure

  // begin top section
  /**
   * Parent view for media section. (either article image, video or gallery)
   */
  private LinearLayout article_media = null;

  private RelativeLayout article_image_holder = null;

  /**
   * The article image to show
   */
  private ImageView article_image = null;

  /**
   * Caption on image
   */
  private TextView article_image_caption = null;

  /**
   * Copyright on image
   */
  private TextView article_image_copyright = null;

  /**
   * Holds gallery viewpager.
   */
  private FrameLayout article_gallery = null;

  private InfiniteScrollAdapter isa = null;

  /**
   * Headline field in top section
   */
  private TextView article_headline = null;

  /**
   * Category field above article headline.
   */
  private TextView article_category = null;

  /**
   * Excerpt field below headline
   */
  private TextView article_excerpt = null;

  /**
   * Holds tags for article
   */
  private FlowLayout article_tags = null;
  // end top section

  // begin merch
  private Button editorial_feedback = null;
  // end merch


  /**
   * Article video webview
   */
  private WebView article_video = null;
  private YouTubePlayerView article_youtube_video = null;
  private YouTubePlayer youTubePlayer;
  private YouTubePlayerTracker youTubePlayerTracker;
  private YouTubePlayerTracker youTubePlayerTrackerFullScreen;
  /**
   * Tracks whether the scroll listener has paused article_video, so the pause and resume calls
   * fire only once per crossing of the video's height.
   */
  private boolean playerPaused = false;


  /**
   * Video
   */
  private BrightcoveVideoView brightcoveVideoView;


  private TextView article_comment_count_text = null;
  private TextView article_comment_count_login_text = null;

  /**
   * Contains sharing instance. Serves to give us an instance to call handle_sharing actions on.
   */
  private Sharing sharing = null;

  /**
   * Parsed article detail data.
   */
  private ArticleDetail detail_data = null;

  /**
   * all tags associated with article (or null)
   */
  private JSONArray tags = null;

  /**
   * Internal: Lets article detail navigate to cube.
   */

  private boolean navigate_to_cube_onfinish = false;

  /**
   * Indicator if article gallery is found
   */
  private boolean gallery_found = false;

  /**
   * The amount of images in gallery
   */
  private int image_gallery = 0;

  /**
   * The design used for this article
   */
  private int design = 0;

  /**
   * This holds whether an article_actionbutton should be shown.
   */
  private boolean show_articledetail_actionbutton = false;

  /**
   * Indicates whether new content is loaded because push
   */
  private boolean from_push = false;

  /**
   * This holds articles permalink.
   */
  private String permalink = null;


  /**
   * If showing ads is allowed.
   */
  private boolean show_ads = true;


  /**
   * Largest scroll offset of article_scroller seen so far. logEvent turns it into a scroll-depth
   * percentage.
   */
  private int maxScrollY = 0;
  /**
   * Set at the end of onCreate; logEvent measures reading time from here.
   */
  private long time_started;


  /**
   * WebView that shows either the external article page or the article permalink, depending on how
   * the article was loaded.
   */
  private WebView externalArticle;


  private View article_comment_count;

  public int INPUT_FILE_REQUEST_CODE = 1501;
  private final static int FILECHOOSER_RESULTCODE = 1;


  private DiscreteScrollView sliderShow2;
  private LinearLayout blurText;
  private ImageView blurView;

  /**
   * File-chooser callback answered in onActivityResult under INPUT_FILE_REQUEST_CODE, then
   * cleared.
   */
  public ValueCallback<Uri[]> uploadMessage;


  /**
   * Loop that runs while commentsCacheFillerRunning is true. If the reader has not scrolled for
   * more than fillCacheAfterInactivityMs and a forum exists, it loads more comments (unless they
   * are blurred) and checks again after 500 ms; otherwise it checks again after 3000 ms. Example:
   * last scroll 4 s ago leads to loadMore and a next run in 0.5 s, while last scroll 1 s ago leads
   * to no load and a next run in 3 s.
   */
  private Runnable commentsCacheFiller = new Runnable() {
    @Override
    public void run() {
      int interval = (int) fillCacheAfterInactivityMs;
      if ((System.currentTimeMillis() - lastScroll) > fillCacheAfterInactivityMs && forum != null) {
        if(!commentsBlurred){
          forum.loadMore();
        }
        // Shortened interval so that, once the reader is idle, further pages follow quickly.
        interval = 500;
      }
      // Re-posting depends on the flag, so enableCommentsCacheFiller(false) ends the loop even if
      // it clears the flag while this run is executing.
      if (commentsCacheFillerRunning) {
        commentsCacheFillerHandler.postDelayed(this, interval);
      }
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.article_detail);
    inflator = LayoutInflater.from(getBaseContext());
    init_actionbar();
    spinnerHolder = findViewById(R.id.spinner_holder);
    spinner = findViewById(R.id.spinner);
    spinner.setGifImageResource(R.drawable.loading_spinner);

    RelativeLayout article_wrapper = (RelativeLayout) findViewById(R.id.article_wrapper);
    externalArticle = findViewById(R.id.article_external);
    // Default client plus MyChrome, which handles file inputs and fullscreen video. Later paths
    // replace this client with their own.
    externalArticle.setWebViewClient(new WebViewClient());
    externalArticle.setWebChromeClient(new MyChrome(this));
    // Exposes Firebase logging to scripts of the external page under the name
    // "AnalyticsWebInterface".
    externalArticle.addJavascriptInterface(new AnalyticsWebInterface(this), "AnalyticsWebInterface");


    // Must run before id, design and detail_data are used by Sharing, ArticleForum and the load
    // decision below.
    initFromIntent();
    Button loginButton = (Button) findViewById(R.id.login_button);

    loginButton.setOnClickListener(view -> {
      Intent i = new Intent(this, ActivityLogin.class);
      startActivity(i);
    });



    blurView = (ImageView) findViewById(R.id.blur_comments_view);

    // Comments start blurred for anonymous users. onResume later restarts the activity once a
    // login is detected.
    if (!User.isUserLoggedin(this)) {
      blurComments();
    }


    // An id taken from a deeplink overrides any id given in the intent extras.
    String id_new = checkDeeplinkFromIntent();
    if (id_new != null) {
      id = id_new;
    }


    this.article_scroller = (ScrollView) findViewById(R.id.article_scroller);

    // Built after the id is final, so sharing refers to the article that is actually shown.
    this.sharing = new Sharing(this, this.id, this.design);
    if (detail_data != null) {

      this.permalink = detail_data.getPermalink();
      if (this.permalink == null) {
        // Fallback so the share properties and the permalink load below always get a non-null
        // string.
        this.permalink = "unknown";
      }


      this.sharing.set_share_props(detail_data.getTitle(), detail_data.getArticleImgSrc(), detail_data.getExcerpt(), this.permalink);

    }
    this.article_comment_count =  Utils.findViewById(this, "article_comment_count");
    this.article_comment_count_text = (TextView) Utils.findViewById(this, "article_comment_count_text");
    this.article_comment_count_login_text = (TextView) Utils.findViewById(this, "article_comment_count_login_text");

    CommentConfig comment_config = getAppConfig().getCommentConfig();
    // The last argument is !(remote flag || logged in), which is true only when the anonymous
    // forum is disabled and no user is logged in. For example, with the flag false and the user
    // logged out it is true; if either is true it is false.
    this.forum = new ArticleForum(this, this.id, comment_config, !((getRemoteBool("article_forum_enabled_for_anonymous_users") == true) || (User.isUserLoggedin(this) == true)));


    this.show_articledetail_actionbutton = getResources().getBoolean(R.bool.show_articledetail_actionbutton);

    // A serialized article from the intent is rendered directly unless the launch came from a
    // push. In the push case, and whenever no detail data was passed, the article is fetched by id
    // instead.
    if (detail_data != null && from_push == false) {
      this.onArticleDetailLoaded(detail_data);

      externalArticle.getSettings().setUserAgentString(externalArticle.getSettings().getUserAgentString() + " " + getString(R.string.user_agent_string));
      externalArticle.getSettings().setDomStorageEnabled(true);
      externalArticle.getSettings().setLoadsImagesAutomatically(true);
      externalArticle.getSettings().setJavaScriptEnabled(true);
      externalArticle.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
      // Keeps every navigation inside the WebView and hides the loading spinner once a page has
      // finished.
      externalArticle.setWebViewClient(new WebViewClient() {
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
          view.loadUrl(url);
          return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
          spinnerHolder.setVisibility(View.GONE);
          spinner.setVisibility(View.GONE);
        }
      });
      externalArticle.loadUrl(this.permalink);
      Log.d("ArticleID", this.permalink);


    } else {
      // Requests the article JSON by id. The URL is versioned according to the devApiActive
      // preference, and the answer is handled by the response callbacks further down.
      ApiCommunicator.get_json(this, Utils.get_versioned_url(this, getResources().getString(R.string.url_api_article) + this.id, SharedPreferencesCache.getBoolean(this, "devApiActive", false)));
    }

    // Start of the reading time reported by logEvent.
    this.time_started = System.currentTimeMillis();
    setScrollListener(article_scroller);


    // Logged-in readers never see the registration popup for comments.
    if (!commentsBlurred) {
      LinearLayout reg_comments_ll_pop = findViewById(R.id.registerCommentsLinearLayoutPop);
      reg_comments_ll_pop.setVisibility(View.GONE);

    }
  }

  /**
   * Replaces the support action bar with a custom layout whose text, back icon and logo all
   * perform a back press.
   */
  public void init_actionbar() {
    Log.d("InitBarArticleDetail", "Detail");
    this.actionBar = getSupportActionBar();
    if (this.actionBar != null)
      actionBar.setElevation(0);
    this.actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    customActionBarView = LayoutInflater.from(this).inflate(R.layout.bs_action_bar_default, null);
    customActionBarView.setElevation(0);
    TextView navbar_menu_text = (TextView) customActionBarView.findViewById(R.id.navbar_menu_text);
    ImageButton navbar_menu_icon = (ImageButton) customActionBarView.findViewById(R.id.navbar_menu_icon);
    ImageView navbar_menu_logo = (ImageView) customActionBarView.findViewById(R.id.navbar_logo);

    navbar_menu_text.setVisibility(View.VISIBLE);
    navbar_menu_icon.setVisibility(View.VISIBLE);
    navbar_menu_logo.setVisibility(View.VISIBLE);

    navbar_menu_icon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        onBackPressed();

      }
    });

    navbar_menu_text.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        onBackPressed();

      }
    });

    navbar_menu_logo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        onBackPressed();

      }
    });

    actionBar.setCustomView(customActionBarView);
    Utils.removeActionbarMargin(customActionBarView);
    actionBar.show();
  }


  /**
   * Called after the external page finishes loading and again after the 5 s delay in
   * onArticleDetailLoaded. For external articles it fires the page event that reveals full
   * content, then joins the text of all h1, h2 and p elements, each followed by ". ", and hands it
   * to Android.nativePostContent. For example, a headline "A" and a paragraph "B" give "A. B. ".
   * Other articles render their HTML through initWebview.
   */
  private void checkPlus() {
    if (detail_data.isExternalArticle()) {
      // The "Android" bridge used by the second script exists only after
      // addJavaScriptHandling(externalArticle) has run in onArticleDetailLoaded.
      externalArticle.loadUrl("javascript:(function() {document.dispatchEvent(new Event('vodl_show_full_content'));})()");
      externalArticle.loadUrl("javascript:(function() { var elems = document.querySelectorAll(\"h1, h2, p\");\n" +
              "var html = \"\";\n" +
              "for (let i = 0; i < elems.length; i++) {\n" +
              "html += elems[i].textContent;\n" +
              "html += '. ';\n" +
              "}" +
              "Android.nativePostContent(html);" +
              "})()");
    } else {
      initWebview();
    }
  }

  /**
   * Swallows the volume keys; every other key goes to the default handling.
   *
   * @param keyCode the keycode that was pressed
   * @param event   the keyevent itself
   * @return false for the volume keys, the default result otherwise.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_VOLUME_DOWN:
        return false;
      case KeyEvent.KEYCODE_VOLUME_UP:
        return false;
      default:
        break;
    }
    return super.onKeyDown(keyCode, event);
  }


  @SuppressLint("SetTextI18n")
  private void setScrollListener(ScrollView article_scroller) {

    Display display = getWindowManager().getDefaultDisplay();
    Point size = new Point();

    display.getSize(size);

    int height = size.y;
    article_scroller.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
      @Override
      public void onScrollChanged() {
        // maxScrollY only grows, so scrolling back up does not lower the scroll depth reported by
        // logEvent.
        maxScrollY = Math.max(maxScrollY, article_scroller.getScrollY());
        lastScroll = System.currentTimeMillis();

        // Pixels between the bottom of the viewport and the bottom of the scroller's last child.
        // Example: child bottom 5000, scroller height 1800, scrollY 2000 gives off = 1200.
        float off = (float) article_scroller.getChildAt(article_scroller.getChildCount() - 1).getBottom() - (article_scroller.getHeight() + article_scroller.getScrollY());


        if (article_video != null && article_video.getVisibility() == View.VISIBLE) {
          // Once the scroll offset passes the video's height, the video is off screen and is
          // paused; playerPaused prevents repeated calls.
          if (!playerPaused && (article_scroller.getScrollY() > article_video.getHeight())) {


            // Pause and resume apply only when the article has video HTML; the flag is still
            // toggled so the state stays consistent.
            if (detail_data != null && detail_data.getArticleVideoHtml() != null) {
              article_video.onPause();
            }
            playerPaused = true;
          }
          if (playerPaused && (article_scroller.getScrollY() < article_video.getHeight())) {


            if (detail_data != null && detail_data.getArticleVideoHtml() != null) {
              article_video.onResume();
            }
            playerPaused = false;
          }

        }


        // Within 1500 px of the end, more comments are requested on every scroll event; in the
        // example above, 1200 < 1500 triggers loadMore.
        if (off < 1500 && forum != null && !commentsBlurred) {
          forum.loadMore();
        }
      }

    });
  }

  /**
   * Starting the loop is idempotent: the first run follows 3000 ms later and later true calls do
   * nothing. Stopping removes any pending run and clears the flag, so the runnable does not
   * re-post itself.
   */
  private void enableCommentsCacheFiller(Boolean onoff) {
    if (onoff) {
      if (!commentsCacheFillerRunning) {
        commentsCacheFillerHandler.postDelayed(commentsCacheFiller, 3000);
        commentsCacheFillerRunning = true;
      }
    } else {
      commentsCacheFillerHandler.removeCallbacks(commentsCacheFiller);
      commentsCacheFillerRunning = false;
    }
  }

  @SuppressLint("ClickableViewAccessibility")
  private void blurComments() {

    View forum = findViewById(R.id.pl_comment);

    ViewTreeObserver ob = forum.getViewTreeObserver();
    ob.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        ViewTreeObserver obs = forum.getViewTreeObserver();
        // The listener removes itself, so the hide runs only once rather than on every layout.
        obs.removeOnGlobalLayoutListener(this);
        forum.setVisibility(View.GONE);

        blurView.setVisibility(View.VISIBLE);

      }
    });
    commentsBlurred = true;

  }

  /**
   * Init vars from incoming intent.
   */
  private void initFromIntent() {

    Intent intent = getIntent();
    if (intent != null) {
      Bundle intent_extras = intent.getExtras();
      String action = intent.getAction();
      if (intent.hasExtra("design")) {
        this.design = intent_extras.getInt("design");
      }
      if (intent.hasExtra("articleBought")) {
        articleBought = intent_extras.getBoolean("articleBought");
      }

      if (intent.hasExtra("push")) {
        this.from_push = intent_extras.getBoolean("push", false);
      }
      if (intent.hasExtra("id")) {
        this.id = intent_extras.getString("id");
      }
      if (intent.hasExtra("articleDetail")) {
        // The article arrives as a serialized string and is restored by Utils.deSerialize.
        this.detail_data = (ArticleDetail) Utils.deSerialize(intent_extras.getString("articleDetail"));
      }

      // check if cube was navigated to by open article intent

      if (Intent.ACTION_VIEW.equals(action)) {

        // An ACTION_VIEW launch (for example a link) has no app screen behind it, so onBackPressed
        // opens CubeActivity instead of simply returning.
        this.navigate_to_cube_onfinish = true;
      }


    }
  }


  /**
   * Posted to the scroller so it runs after pending layout, which ensures the comment form's top
   * position is known. It then slides finview 1000 px to the right while fading it, and sets it to
   * GONE when the animation ends.
   */
  public void scroll_comment(View finview) {

    RelativeLayout rel = (RelativeLayout) findViewById(R.id.pl_commentform);
    article_scroller.post(new Runnable() {
      @Override
      public void run() {
        article_scroller.scrollTo(0, rel.getTop());
        finview.animate().translationX(1000).alpha(0).setListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animator) {
            super.onAnimationEnd(animator);
            finview.setVisibility(View.GONE);
          }
        });

      }
    });
  }

  /**
   * Slides the floating action button back to its resting position (translationX 0), but only when
   * the resource flag enables the button.
   */
  public void show_actionbutton() {

    if (this.show_articledetail_actionbutton) {
      ImageButton iv = (ImageButton) findViewById(R.id.fab);
      iv.animate().translationX(0);
    }
  }


  @Override
  protected void onActivityResult(final int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // Refreshes the forum so its UI matches the login state after returning from the login screen.
    if (requestCode == LOGIN_REQUEST) {
      forum.updateUIWithUserStatus();

    } else if (requestCode == INPUT_FILE_REQUEST_CODE) {
      // Returning here also skips the FILECHOOSER_RESULTCODE check below for this call.
      if (uploadMessage == null) {
        return;
      }
      uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
      uploadMessage = null;
    }
    if (requestCode == FILECHOOSER_RESULTCODE && mUploadMessage != null) {
      // a cancelled chooser answers null, so the page's file input takes a new choice
      String dataString = intent != null && resultCode == RESULT_OK ? intent.getDataString() : null;
      Uri[] results = null;
      if (dataString != null) {
        results = new Uri[]{Uri.parse(dataString)};
      }

      mUploadMessage.onReceiveValue(results);
      // Cleared so a later chooser does not answer an already-used callback a second time.
      mUploadMessage = null;
    }
  }


  private String TAG = "ArticleDetail";

  @Override
  public String getTag() {
    return TAG;
  }

  /**
   * Forwards to the full navigateTo without extra data.
   */
  @Override
  public void navigateTo(String url, String view_type, String tracking, int design) {

    // Passes null and 0 for the trailing arguments of the six-parameter overload.
    navigateTo(url, view_type, tracking, design, null, 0);
  }


  /**
   * Show purpose blocker
   *
   * @param purposeblocker name of the content provider
   */
  private void showPurBlocker(String purposeblocker, LinearLayout purposeblockerLayout) {
    TextView textview_pur_headline = (TextView) purposeblockerLayout.findViewById(R.id.textview_pur_headline);
    TextView textview_pur_privacy = (TextView) purposeblockerLayout.findViewById(R.id.textview_pur_privacy);
    Button button_pur_all = (Button) purposeblockerLayout.findViewById(R.id.button_pur_all);
    Button button_pur_specific = (Button) purposeblockerLayout.findViewById(R.id.button_pur_specific);

    Utils.setTextViewHTML(ActivityArticleDetail.this, textview_pur_privacy, getString(R.string.privacy_hint_text_pur_blocker), false);
    purposeblockerLayout.setVisibility(View.VISIBLE);

    // Capitalizes the provider name for the headline; "apa" is written entirely in capitals
    // instead.
    String utils_purposeblocker = Utils.capitalize(purposeblocker);
    if ("apa".equals(purposeblocker)) {
      utils_purposeblocker = "APA";
    }
    textview_pur_headline.setText("Ja, ich möchte Inhalte von " + utils_purposeblocker + " angezeigt bekommen.");

    button_pur_specific.setOnClickListener(view -> {

    });

    button_pur_all.setOnClickListener(view -> {

    });
  }

  /**
   * Does nothing when the article has no video HTML. Otherwise it applies the shared WebView
   * settings, allows autoplay without a tap, hands the HTML to VideoViewClient and starts from
   * about:blank. Touches are passed to OnArticleVideoTouch with the video URL, and the YouTube
   * player view is hidden.
   */
  private void initWebviewVideo() {

    String videoHTML = detail_data.getArticleVideoHtml();
    if (videoHTML == null) {
      return;
    }
    Utils.processWebViewSettings(this, this.article_video);
    article_video.getSettings().setMediaPlaybackRequiresUserGesture(false);
    article_video.setWebViewClient(new VideoViewClient(videoHTML));
    article_video.loadUrl("about:blank");

    article_video.setOnTouchListener(new OnArticleVideoTouch(this, detail_data.getArticleVideoUrl()));
    article_youtube_video.setVisibility(View.GONE);


  }


  /**
   * Finish activity on interface Back event. If this is set to navigate to cube on finish, it will
   * create a new cube intent instead and start that.
   */
  @Override
  public void onBackPressed() {
    // Stops the comment loop before leaving so that no loadMore runs after navigation.
    enableCommentsCacheFiller(false);

    // Computes the reading time and scroll depth before the activity goes away.
    logEvent();

    if (this.navigate_to_cube_onfinish) {
      Intent goto_cube = new Intent(this, CubeActivity.class);
      // NEW_TASK with CLEAR_TOP and REORDER_TO_FRONT brings an existing CubeActivity forward
      // instead of stacking a new copy on top of this one.
      goto_cube.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      startActivity(goto_cube);
      this.finish();
    } else {

      super.onBackPressed();
    }
  }

  /**
   * Reads a whole asset file into a string in the platform default charset, sizing the buffer from
   * available(). On IOException it returns the empty string.
   */
  public String loadLocalData(String filename) {
    String json = "";
    try {

      InputStream is = getAssets().open(filename);

      int size = is.available();

      byte[] buffer = new byte[size];

      is.read(buffer);

      is.close();

      json = new String(buffer);


    } catch (IOException ex) {
      // Do nothing
    }
    return json;

  }


  /**
   * Returns when there is no article WebView. Otherwise it sets the article clients, renders the
   * article HTML through the shared ArticleTemplate, and prepends a script that defines
   * nativeOpenTee so template code can call it through the "Android" bridge.
   */
  private void initWebview() {

    if (this.article_webview == null) {
      return;
    }


    Utils.processWebViewSettings(this, this.article_webview);
    this.article_webview.setWebChromeClient(new ArticleDetailChromeClient(this));
    this.article_webview.setWebViewClient(new ArticleDetailViewClient(this, design, this.forum, null, false));


    String template = detail_data.getHtmlContent();
    String mHtml = ArticleTemplate.getInstance().getContent(this, template);


    String base = getAppConfig().getBaseUrl();
    // The bridge must be registered before loading; the injected script calls
    // Android.nativeOpenTee.
    addJavaScriptHandling(article_webview);

    String functionInject = "<script>\n" +
            "function nativeOpenTee(data) {\n" +
            "Android.nativeOpenTee(data);" +
            "}\n" +
            "</script>";

    mHtml = functionInject + mHtml;

    // A base URL of the configured base plus "/" lets relative links and assets in the template
    // resolve against the app's site.
    article_webview.loadDataWithBaseURL(base + "/", mHtml, "text/html", "utf-8", null);

  }

  private void addJavaScriptHandling(WebView view) {
    view.addJavascriptInterface(new Object() {
      @JavascriptInterface
      public void nativeOpenPreferences(String data) {
        Intent i = new Intent(ActivityArticleDetail.this, ActivitySettings.class);
        startActivity(i);
      }

      @JavascriptInterface
      public void nativePostContent(String s) {
        // Rebuilds the text from scratch on each call as "title. excerpt. " followed by the page
        // text; for example "T. E. A. B. ".
        cachedText = "";
        cachedText += detail_data.getTitle() + ". ";
        cachedText += detail_data.getExcerpt() + ". ";
        cachedText += s;
      }

      @JavascriptInterface
      public void nativeGiveConsent(String detailData) {
        try {
          // Only input that parses and has a "provider" key activates a consent provider. Parse
          // errors are logged and otherwise ignored.
          JSONObject json = JsonParser.JSONObject(detailData);
          if (json.has("provider")) {
            String provider = json.getString("provider");
            UserObject user_data = User.getUserData(ActivityArticleDetail.this);
            // quote the provider so it is passed as a plain JS string literal
            runOnUiThread(() -> article_webview.loadUrl("javascript:(function() {window.RussMedia.Consent.Embeds.UI.activateEmbedProvider(" + JSONObject.quote(provider) + ");})()"));
          }

        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      @JavascriptInterface
      public void nativeOpenTee(String detailData) {


      }


    }, "Android");
  }

  /**
   * After parsing is complete, this initiates all fields and prepares the interface with the data.
   *
   * @param detail_data the parsed article object.
   */
  public void onArticleDetailLoaded(ArticleDetail detail_data) {
    if (detail_data == null) {

      // No article data means nothing can be shown, so the user gets an error toast and no fields
      // are set.
      Toast.makeText(this, getString(R.string.error_no_article_data), Toast.LENGTH_LONG).show();
      return;
    }


    this.detail_data = detail_data;

    if (this.detail_data.getSlider() != null) {
      if (this.detail_data.getSlider().size() > 0) {
        View slider = getLayoutInflater().inflate(R.layout.aufmacher_vplusslider, null);

        ((VPlusSlider) this.detail_data.getSlider().get(0)).prepare(slider, this);

        // Only the first slider entry is prepared and loaded; the task runs on the thread pool so
        // several tasks can run in parallel.
        new VPlusSliderTask(this, (ListObject) this.detail_data.getSlider().get(0)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
      }
    }


    if (detail_data.isExternalArticle()) {
      Utils.processWebViewSettings(this, externalArticle);
      externalArticle.setVisibility(View.VISIBLE);
      // This client replaces the one set in onCreate. Each finished page sets paywallExternal and
      // triggers checkPlus, so the page text is collected after every load.
      externalArticle.setWebViewClient(new WebViewClient() {
        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
          // the built-in account is the dev host's; any other host gets the default answer (cancel)
          if (host.equals(getString(R.string.app_host_dev))) {
            handler.proceed("dev", "YOUR_HTTP_AUTH_PASSWORD");
          } else {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
          }
        }


        @Override
        public void onPageFinished(WebView view, String url) {
          paywallExternal = true;
          checkPlus();
        }

      });


      // The dev host is used when the devApiActive preference is on, and the production host
      // otherwise.
      String baseurl = SharedPreferencesCache.getBoolean(this, "devApiActive", false) ?
              "https://" + getString(R.string.app_host_dev) : "https://" + getString(R.string.app_host);

      String url = baseurl + "/native-external-article?postid=" + this.id;
      // Registers the "Android" bridge before loading, because checkPlus's script posts the page
      // text through it.
      addJavaScriptHandling(externalArticle);
      externalArticle.loadUrl(url);


    }

    // Without an app config the view is not tracked and the delayed checkPlus is not scheduled;
    // the APPCONFIG response calls this method again.
    if (getAppConfig() == null) {
      return;
    }
    track_view(this.detail_data.getArticleConfig());


    if (!detail_data.isExternalArticle()) {
      paywallExternal = true;
    }

    // After 5 s, checkPlus runs whether or not the external page has finished, and
    // paywallChallenge is marked.
    Handler h = new Handler();
    h.postDelayed(() -> runOnUiThread(() -> {
      paywallChallenge = true;
      checkPlus();
    }), 5000);


  }

  public void rate_negative(View view) {
    // Rating is delegated to the forum together with the logged-in user's name.
    this.forum.rate_negative(view, User.getUserData(this).name);
  }

  public void rate_positive(View view) {
    this.forum.rate_positive(view, User.getUserData(this).name);
  }


  public void report(View view) {
    this.forum.report(view, User.getUserData(this));
  }


  @SuppressLint("ClickableViewAccessibility")
  public void send_comment(final View view) {

    // Blurred (anonymous) readers are sent to login instead of posting.
    if (commentsBlurred) {
      Intent i = new Intent(this, ActivityLogin.class);
      startActivity(i);
    } else {

      this.forum.sendComment(view, 0);

    }
  }

  public void reply_clicked(View view) {

    this.forum.replyClicked(view);
  }


  /**
   * Forwards a share click to the sharing helper.
   */
  public void handle_sharing(View view) {

    this.sharing.handle_sharing(view);
  }


  /**
   * Safe to call before the forum exists; used after a successful autologin to redraw comments as
   * the logged-in user.
   */
  private void rerenderForum() {
    if (this.forum != null) {
      this.forum.rerenderForum();
    }
  }

  /**
   * Callback to higher class that will prepare fields to display.
   * Also overrides empty implementation from RMActivity
   *
   * @param json        The response from server.
   * @param request_id  The id frontend sent to the server.
   */
  @Override
  public void apiResponseReceived(String json, int request_id) {
    // Every API response is first offered to the forum and then (re)starts the comment loop. The
    // request-id checks below are independent ifs, so one response can go to the forum and also to
    // one specific branch.
    if (this.forum != null) {
      this.forum.handle_api_response(json, request_id);

      enableCommentsCacheFiller(true);
    }
    if (request_id == ApiCommunicator.REPORT_COMMENT) {
      Toast.makeText(this, " ", Toast.LENGTH_LONG).show();
    }
    if (request_id == 29) {
      try {
        JSONObject jsonData = new JSONObject(json);
        Log.d("JSONGOT", jsonData.toString());
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Reports on the article: a "status" of "error" shows the failure text, and any other status
    // shows the success text.
    if (request_id == ApiCommunicator.REPORT_ARTICLE) {
      try {
        JSONObject jsonObject = new JSONObject(json);
        String status = JsonParser.getString(jsonObject, "status");
        if ("error".equals(status)) {
          Toast.makeText(this, getString(R.string.error_article_reported), Toast.LENGTH_LONG).show();
        } else {
          Toast.makeText(this, getString(R.string.info_article_reported), Toast.LENGTH_LONG).show();
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }



    // The send button is re-enabled first so the user can retry. Success requires both
    // "user_id_source" and "user_id_target" to be non-empty; the activity then restarts with
    // articleBought set and no transition. Otherwise a "data.user_error_text" message is shown in
    // the dialog.
    if (request_id == ApiCommunicator.MERCH_ABO_USER) {
      if (merchDialog != null) {
        Button merchSend = (Button) merchDialog.findViewById(R.id.merch_send);
        merchSend.setEnabled(true);
      }
      try {
        JSONObject jsonObject = new JSONObject(json);
        if (jsonObject.has("user_id_source") && jsonObject.has("user_id_target")) {
          String userIdSource = jsonObject.getString("user_id_source");
          String userIdTarget = jsonObject.getString("user_id_target");
          if (!userIdSource.isEmpty() && !userIdTarget.isEmpty()) {
            if (merchDialog != null) {
              merchDialog.cancel();
            }
            Toast.makeText(this, "Erfolgreich verknüpft", Toast.LENGTH_LONG).show();

            Intent intent = getIntent();
            intent.putExtra("articleBought", true);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
          }
        } else if (jsonObject.has("data")) {
          JSONObject data = jsonObject.getJSONObject("data");
          if (data.has("user_error_text")) {
            String error = data.getString("user_error_text");
            if (merchDialog != null) {
              TextView merchError = merchDialog.findViewById(R.id.merch_error);
              merchError.setVisibility(View.VISIBLE);
              merchError.setText(error);
            }
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    if (request_id == ApiCommunicator.AUTOLOGIN) {
      Map<String, String> token = User.autologinGetSavedToken(this);
      // we have a token - check output of api
      if (!token.isEmpty()) {
        if (User.hasError(this)) {
          Toast.makeText(this, User.getErrorText(this), Toast.LENGTH_LONG).show();
        } else {
          // login was successful, user has been saved


          String message = getString(R.string.sso_loggedin_message);
          UserObject user = User.getUserData(this);
          String name = user.name;
          message = message.replace("%s", name);
          Toast.makeText(this, message, Toast.LENGTH_LONG).show();
          rerenderForum();

        }
      }
    }


    // Walks config.meta.permalink. Without a permalink the method returns; with one, the share
    // props come from the top-level title, image.src and excerpt, and the permalink page is
    // loaded.
    if(request_id == ApiCommunicator.GET_JSON){
      try {
        JSONObject jsonData = new JSONObject(json);
        Log.d("JSONGOT2", jsonData.toString());
        if(jsonData.has("config")){
          JSONObject config = jsonData.getJSONObject("config");
          Log.d("JSONGOT3", config.toString());
          if (config.has("meta")) {
            JSONObject meta = config.getJSONObject("meta");
            Log.d("JSONGOT4", meta.toString());
            if (!meta.has("permalink")) {
              return;
            }
            String permalink = meta.getString("permalink");
            Log.d("JSONGOT5", permalink.toString());
            this.sharing.set_share_props(JsonParser.getString(jsonData, "title"), JsonParser.getString(JsonParser.getJSONObject(jsonData, "image"), "src"), JsonParser.getString(jsonData, "excerpt"), permalink);
            loadNotificationArticle(permalink);
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }


    }



  }

  /**
   * Same WebView setup as the non-push path in onCreate. The user-agent suffix is appended to the
   * current string, so each call adds it once more.
   */
  private void loadNotificationArticle(String permalink){
    externalArticle.getSettings().setUserAgentString(externalArticle.getSettings().getUserAgentString() + " " + getString(R.string.user_agent_string));
    externalArticle.getSettings().setDomStorageEnabled(true);
    externalArticle.getSettings().setLoadsImagesAutomatically(true);
    externalArticle.getSettings().setJavaScriptEnabled(true);
    externalArticle.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    externalArticle.setWebViewClient(new WebViewClient() {
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        spinnerHolder.setVisibility(View.GONE);
        spinner.setVisibility(View.GONE);
      }
    });
    externalArticle.loadUrl(permalink);
    Log.d("ArticleID", permalink);

  }
  /**
   * Gets fired after async read from api cache
   *
   * @param data       The data parsed as json.
   * @param request_id The id frontend sent to the server.
   */
  @Override
  public void jsonReceived(JSONObject data, int request_id, boolean writeToCache) {
    // The base class processes the config first; an article that is already present is then
    // rendered again now that getAppConfig can return it.
    if (request_id == ApiCommunicator.APPCONFIG) {

      super.jsonReceived(data, request_id, true);
      if (this.detail_data != null) {
        this.onArticleDetailLoaded(this.detail_data);
      }
    }
    if (request_id == ApiCommunicator.ARTICLEFORUM) {

      // Forum data starts the idle comment loop; the forum is updated before the count is
      // rendered.
      enableCommentsCacheFiller(true);

      this.forum.forumdataReceived(data, true);
      this.renderCommentCount();
    }
    if(request_id == 29){

      // Parses the article with the current advertisement setup and the external-article template
      // string, then renders it.
      ArticleDetail detail = JsonParser.parseArticle(this, data, getAdvertisement(), getString(R.string.article_template_add_ext));
      onArticleDetailLoaded(detail);
    }
  }

  @Override
  public void onStart() {
    super.onStart();

  }

  @Override
  public void onStop() {
    super.onStop();

  }


  /**
   * Blanks, stops, detaches clients from, destroys and nulls both article WebViews; nulling makes
   * the later onPause and onResume checks skip them. externalArticle is not affected.
   */
  private void kill_webview() {
    if (this.article_webview != null) {
      this.article_webview.loadUrl("about:blank");
      this.article_webview.stopLoading();
      this.article_webview.setWebChromeClient(null);
      this.article_webview.setWebViewClient(null);
      this.article_webview.destroy();
      this.article_webview = null;
    }
    if (this.article_video != null) {
      this.article_video.loadUrl("about:blank");
      this.article_video.stopLoading();
      this.article_video.setWebChromeClient(null);
      this.article_video.setWebViewClient(null);
      this.article_video.destroy();
      this.article_video = null;
    }

  }


  @Override
  protected void onDestroy() {
    // The comment loop is stopped first so no pending run calls loadMore during or after teardown.
    enableCommentsCacheFiller(false);
    this.flushAdCache();
    this.kill_webview();

    super.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();
    // The loop is not restarted by onResume; only the next forum response starts it again.
    enableCommentsCacheFiller(false);
    if (article_webview != null) {
      article_webview.onPause();
    }
    if (article_video != null) {
      article_video.onPause();
    }
    if (brightcoveVideoView != null) {
      brightcoveVideoView.pause();
    }


  }


  @Override
  public void onResume() {
    super.onResume();

    // A login that happened while comments were blurred restarts this activity with its original
    // intent and no animation, so comments are built unblurred.
    if (User.isUserLoggedin(this) && commentsBlurred) {
      Intent i = getIntent();
      startActivity(i);
      finish();
      overridePendingTransition(0, 0);
    }

    if (article_webview != null) {
      article_webview.onResume();
    }
    if (article_video != null) {
      article_video.onResume();
    }
    if (brightcoveVideoView != null) {
      // Resumes Brightcove playback by emitting a "play" event.
      brightcoveVideoView.getEventEmitter().emit("play");
    }

  }

  /**
   * Measures reading time in whole seconds and scroll depth as maxScrollY relative to the article
   * WebView's height. Example: height 4000 and maxScrollY 1000 give 25%. A height of 0 yields 0
   * when maxScrollY is 0 and Integer.MAX_VALUE otherwise, following Java's double-to-int rules.
   */
  public void logEvent() {
    long duration = System.currentTimeMillis() - time_started;
    Bundle bundle = new Bundle();
    bundle.putInt("seconds", (int) (duration / 1000));


    if (article_webview != null) {
      int perc = (int) (100 / (double) article_webview.getHeight() * maxScrollY);

      Bundle bundleScroll = new Bundle();
      Log.d(DEBUG_SCROLL_DEPTH_PERC, "Scroll depth: " + perc + "%");
      bundleScroll.putInt("maxScrollY", maxScrollY);
      bundleScroll.putInt("maxScrollYPercentage", perc);


    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Keeps the external page's back/forward state across recreation; onRestoreInstanceState puts
    // it back.
    externalArticle.saveState(outState);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    externalArticle.restoreState(savedInstanceState);


  }

  /**
   * Bridge for page scripts that forwards event names with JSON parameters, and user properties,
   * to Firebase Analytics.
   */
  public class AnalyticsWebInterface {
    public static final String TAG = "AnalyticsWebInterface";
    private FirebaseAnalytics mAnalytics;

    public AnalyticsWebInterface(Context context) {
      mAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Logs an event to Firebase Analytics.
     *
     * @param code   the event name
     * @param params a JSON string containing the event parameters
     */
    @JavascriptInterface
    public void logEvent(String code, String params) {
      LOGD("logEvent:" + code);
      mAnalytics.logEvent(code, bundleFromJson(params));
    }

    /**
     * Sets a user property to the given value.
     *
     * @param name  the name of the user property
     * @param value the value of the user property
     */
    @JavascriptInterface
    public void setUserProperty(String name, String value) {
      LOGD("setUserProperty:" + name);
      mAnalytics.setUserProperty(name, value);
    }

    private void LOGD(String message) {
    }

    /**
     * Converts a string of JSON data into a Bundle.
     *
     * @param json JSON data as a string.
     * @return JSON data as a Bundle.
     */
    private Bundle bundleFromJson(String json) {
      if (TextUtils.isEmpty(json)) {
        return new Bundle();
      }

      Bundle bundle = new Bundle();
      try {
        JSONObject jsonObject = new JSONObject(json);
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
          String key = iterator.next();
          Object value = jsonObject.get(key);

          if (value instanceof String) {
            bundle.putString(key, (String) value);
          } else if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
          } else if (value instanceof Double) {
            bundle.putDouble(key, (Double) value);
          } else {
            // Note: for simplicity not supporting boolean, long, arrays,
            // and objects.
            Log.w(TAG, "Value for key " + key + " not one of [String, Integer, Double]");
          }
        }
      } catch (JSONException je) {
        Log.w(TAG, "Failed to parse JSON, returning empty Bundle.", je);
        return new Bundle();
      }
      return bundle;
    }
  }

  private void renderCommentCount() {
  }

  private void initBrightcoveVideo() {
  }

  /**
   * Chrome client for externalArticle that serves page file inputs and shows HTML5 fullscreen
   * video by adding the video view directly to the window's decor view.
   */
  private class MyChrome extends WebChromeClient {

    private Context context;
    protected FrameLayout mFullscreenContainer;
    private int mOriginalOrientation;
    private int mOriginalSystemUiVisibility;
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;

    MyChrome(Context ctx) {
      this.context = ctx;
    }

    @Override
    public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
      // Any earlier pending callback is answered with null before being replaced, so every
      // callback WebView handed over gets exactly one answer.
      if (mUploadMessage != null) {
        mUploadMessage.onReceiveValue(null);
      }
      mUploadMessage = filePathCallback;

      Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
      intent.addCategory(Intent.CATEGORY_OPENABLE);
      intent.setType("*/*");
      // The chooser result comes back in onActivityResult under FILECHOOSER_RESULTCODE, which then
      // answers mUploadMessage.
      startActivityForResult(Intent.createChooser(intent, "File Chooser"),
              FILECHOOSER_RESULTCODE);

      return true;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
      // Decodes a poster bitmap from a raw resource id only while a fullscreen view is showing.
      if (mCustomView == null) {
        return null;
      }

      return BitmapFactory.decodeResource(getApplicationContext().getResources(), 2130837573);
    }

    @Override
    public void onHideCustomView() {

      ((FrameLayout) getWindow().getDecorView()).removeView(this.mCustomView);
      this.mCustomView = null;

      getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);

      setRequestedOrientation(this.mOriginalOrientation);

      this.mCustomViewCallback.onCustomViewHidden();

      this.mCustomViewCallback = null;
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onShowCustomView(View paramView, WebChromeClient.CustomViewCallback paramCustomViewCallback) {

      // A second show request while one is active hides the current view and returns without
      // showing the new one.
      if (this.mCustomView != null) {
        onHideCustomView();
        return;
      }
      this.mCustomView = paramView;
      this.mOriginalSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
      this.mOriginalOrientation = getRequestedOrientation();


      this.mCustomViewCallback = paramCustomViewCallback;


      ((FrameLayout) getWindow().getDecorView()).addView(this.mCustomView, new FrameLayout.LayoutParams(-1, -1));


      getWindow().getDecorView().setSystemUiVisibility(3846);
      // Orientation 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE; the previous value was saved
      // above for onHideCustomView.
      setRequestedOrientation(0);


    }

  }


}
