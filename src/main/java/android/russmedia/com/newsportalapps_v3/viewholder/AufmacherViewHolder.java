/*
 * Binds a news list item to a teaser card in a RecyclerView. Which texts, media bar, picture,
 * looping muted video and extra teaser rows appear depends on the list type, the page and the
 * "dashboard_new" preference. The constructor installs one card click listener that reads the item
 * stored by the latest setCurrentItem call, so a bind must come before a click can be handled.
 * setCurrentItem runs top to bottom: it rebuilds the media bar, fills the texts, sizes and loads
 * the image or starts the video, then adds related-article and media-extension rows. Fields such
 * as headlineTextSize, imageHeight, the gallery views and gifListener keep state between binds of
 * the same recycled holder, so a later bind can undo what an earlier one changed. translate shifts
 * the picture of big teasers for a parallax effect.
 */
package android.russmedia.com.newsportalapps_v3.viewholder;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.activities.ActivityGirls;
import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.russmedia.com.newsportalapps_v3.customviews.HeadlineTextView;
import android.russmedia.com.newsportalapps_v3.dataobjects.AddArticleDetail;
import android.russmedia.com.newsportalapps_v3.dataobjects.DeferredData;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListNews;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListObject;
import android.russmedia.com.newsportalapps_v3.dataobjects.MediaExtension;
import android.russmedia.com.newsportalapps_v3.dataobjects.MediaObject;
import android.russmedia.com.newsportalapps_v3.dataobjects.SharedPreferencesCache;
import android.russmedia.com.newsportalapps_v3.fragments.RMFragment;
import android.russmedia.com.newsportalapps_v3.helper.CacheDataSourceFactory;
import android.russmedia.com.newsportalapps_v3.helper.PaddingBackgroundColorSpan;
import android.russmedia.com.newsportalapps_v3.helper.Utils;
import android.russmedia.com.newsportalapps_v3.misc.DateUtil;
import android.russmedia.com.newsportalapps_v3.misc.RussmediaApplication;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;

public class AufmacherViewHolder extends RecyclerView.ViewHolder implements RMRVViewHolder {
    /**
     * Root view of the card; every lookup by id in this holder searches below it.
     */
    private View view;
    /**
     * Item of the latest bind; the card click listener reads it at click time, so it stays null
     * until setCurrentItem has run.
     */
    private ListNews currentItem;
    /**
     * Main picture of the card, looked up again on every bind; translate only acts on it once a
     * bind has set it.
     */
    ImageView imageView;
    // the layout's headline size and image height, taken at the first bind that may change them
    private float headlineTextSize;
    private Integer imageHeight;
    /**
     * List type of the current item; most branches in setCurrentItem and translate choose their
     * layout by comparing it with the ListObject constants.
     */
    int image_type;
    public int position;
    private RMFragment.Page page;
    private final RMActivity activity;
    /**
     * Design variant passed on to every navigateTo call and used to pick the placeholder branch
     * when there is no picture.
     */
    private int design;
    /**
     * The gallery teaser views are looked up only when an item with article id -10 is bound; a
     * non-null girls_gimmick marks that this holder has shown the gallery teaser at least once.
     */
    TextView girls_gimmick;
    TextView girls_showAll;
    TextView girls_description;
    ImageView girls_gradient_bottom;
    ImageView girls_gradient_top;
    /**
     * Listener this holder added to the player on its latest GIF bind, kept so the next such bind
     * can remove it before adding its own.
     */
    private Player.Listener gifListener;

    @Override
    public void translate(boolean percentOfTotalHight) {

        if (imageView != null && image_type == ListObject.List_Type_Big) {

            // The offset depends only on the card's current y position, so it changes while the
            // list scrolls: a card at y = 300 px moves its picture up by 10 px, and one at y = -60
            // px moves it down by 2 px. The boolean parameter does not enter the result.
            float resultPixel = -view.getY() / 30;

            imageView.setTranslationY(resultPixel);
        }
    }

    public AufmacherViewHolder(View p_view, RMFragment.Page page, int design) {
        super(p_view);
        view = p_view;
        this.page = page;
        this.design = design;
        // The holder needs its view's context to be an RMActivity for navigation and resources;
        // any other context makes this cast throw.
        activity = (RMActivity)p_view.getContext();

        // The listener is set once per holder and reads currentItem when tapped, so after
        // recycling it opens the article of the latest bind, not the first one.
        p_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /* Open the external permalink in a webview, the girls gallery for id -10,
                   otherwise the native article.
                 */
                int articleId = currentItem.get_article_id();

                String externalPermalink = currentItem.getExternalPermalink();

                Log.d("ExtensionClicked1", " | " + articleId);
                // The external permalink is checked first, so an item that has one opens in the
                // webview even when its id is -10.
                if (externalPermalink != null) {
                    activity.navigateTo(externalPermalink, "webview", null, design);
                } else if (articleId == -10){
                        Intent mainIntent = new Intent(view.getContext(), ActivityGirls.class);
                        view.getContext().startActivity(mainIntent);
                } else {

                    // A native article URL is the string resource prefix with the numeric id
                    // appended, for example prefix + "4711".
                    String url = activity.getString(R.string.url_native_article) + articleId;
                    activity.navigateTo(url, null, null, design);
                }

            }
        });
    }

    /**
     * Gives the media container of a big teaser a black background; setCurrentItem does not call
     * it, so a caller has to apply it separately.
     */
    public void setBigTeaserArticleStyle() {
        view.findViewById(R.id.pl_media_cs).setBackgroundColor(ContextCompat.getColor(activity, R.color.black));
    }

    @Override
    public void setCurrentItem(int position, ListObject p_item) {
        this.position = position;
        currentItem = (ListNews) p_item;
        LayoutInflater layoutInflater = LayoutInflater.from(view.getContext());
        image_type = p_item.getListType();
         /* Fill the blank card with content
         */
        LinearLayout media_view = (LinearLayout) view.findViewById(R.id.pl_media);
        // The media bar is inflated and attached on every bind, replacing the one of an earlier
        // bind; layouts without pl_media get none.
        if (media_view != null) media_view.removeAllViews();
        // List type 2 gets the compact media bar layout; every other type, including those that
        // later hide parts of the bar, gets the full one.
        if (2 == image_type) {
            layoutInflater.inflate(R.layout.pl_aufmacher_media_small, media_view, true);
        }
        else {
            layoutInflater.inflate(R.layout.pl_aufmacher_media, media_view, true);
        }
        /* TextViews and Layouts of the card
        */
        TextView badge = view.findViewById(R.id.badge);
        ImageView abo = view.findViewById(R.id.abo);
        TextView headline = view.findViewById(R.id.headline);
        TextView kicker = view.findViewById(R.id.gimmick);
        TextView pradicat = view.findViewById(R.id.pointedMark);
        ImageView vn_logo = view.findViewById(R.id.providerLogo);
        ImageView extProviderLogo = view.findViewById(R.id.externalProviderLogo);
        ImageView comment = view.findViewById(R.id.a_media_comment);
        TextView comment_count = view.findViewById(R.id.a_media_comment_count);
        ImageView time = view.findViewById(R.id.a_media_read_time);
        TextView reading_time = view.findViewById(R.id.a_media_read_time_count);
        TextView date = view.findViewById(R.id.a_media_date_textview);
        PlayerView exoplayer2 = view.findViewById(R.id.gif_icon);
        TextView copyFild = view.findViewById(R.id.gif_icon_copyright);

        /* Placeholder request, used as thumbnail for the Glide loads below.
         */

        GranularRoundedCorners granularRoundedCorners = new GranularRoundedCorners(100,20,20,100);

        RequestOptions requestOptions = new RequestOptions();
        requestOptions = requestOptions.centerCrop();
        requestOptions = requestOptions.transforms(granularRoundedCorners);

        RequestBuilder<Drawable> thumbnailRequest = Glide.with(view.getContext())
                .load(R.drawable.bs_dashboard_placeholder)
                .apply(requestOptions);


        // ------------------------- Fill TextViews With Data -------------------------------------------------------------------------------------
        if(page == RMFragment.Page.Radio) {

            String headerText = currentItem.get_excerpt();
            headline.setText(headerText);

            processGimmick(kicker,abo, currentItem);

        } else {

            if(image_type == ListObject.List_Type_Marquee){

                String headerText = currentItem.get_title();

                // For list type 45, the headline is enlarged to 26 sp only for titles of 65
                // characters or fewer, and only on the old dashboard. A title of 66 characters
                // gets the size from the layout.
                if (headlineTextSize == 0) headlineTextSize = headline.getTextSize();
                if((headerText.length() > 65) || SharedPreferencesCache.getBoolean(activity, "dashboard_new", false)){

                    // getTextSize returns pixels, so the stored size is set back with
                    // COMPLEX_UNIT_PX; setting it without a unit would treat the pixel value as sp
                    // and scale it again.
                    headline.setTextSize(TypedValue.COMPLEX_UNIT_PX, headlineTextSize);
                    headline.setText(headerText);

                } else {

                    // setTextSize without a unit uses sp, so this 26 is scaled by the display
                    // density and the user's font scale.
                    float textSize = 26;
                    headline.setTextSize(textSize);
                    headline.setText(headerText);

                }

            } else {

                String headerText = currentItem.get_title();
                headline.setText(headerText);

                // Only paid items of type Big_First change the underline colour, and only when the
                // headline is a HeadlineTextView; other headlines keep their colour from the
                // layout.
                if(currentItem.isPaid() && p_item.getListType()==ListObject.List_Type_Big_First){

                    if(headline instanceof HeadlineTextView){
                        ((HeadlineTextView)headline).setUnderLineColor(activity.getResources().getColor(R.color.white));
                    }

                }

            }
            // --- Kicker ---
            processGimmick(kicker,abo, currentItem);

        }

        // --- Pointedmark ---------------
        /* Setting pradicat's parameter
         */


        String pradicatText = currentItem.get_pointmark();

        // The pointed mark appears only for a non-empty text and never on Mediaslider cards; an
        // empty string or null hides it with GONE, so it takes no space.
        if ((pradicat != null) &&
                (pradicatText != null) &&
                (!pradicatText.equals(""))&&
                image_type != ListObject.List_Type_Mediaslider) {
            pradicat.setVisibility(View.VISIBLE);
            pradicat.setText(pradicatText);
        } else if (pradicat != null) {
            pradicat.setVisibility(View.GONE);
        }

        // --- Badgetext ---
        processBadge(badge, currentItem);

        imageView = (ImageView) view.findViewById(R.id.icon);
        // The layout height is read only once, before any portrait bind can replace it with the
        // display height.
        if (imageHeight == null && imageView != null) imageHeight = imageView.getLayoutParams().height;

        // With the new dashboard and a portrait picture, the picture is stretched to the full
        // display height and gets a gradient from black at the bottom to transparent at the top,
        // so light text over it stays readable.
        if(SharedPreferencesCache.getBoolean(activity,"dashboard_new",false) && currentItem.get_picurlPortrait() != null){

            Display display = activity.getWindowManager().getDefaultDisplay();
            int height = display.getHeight();

            imageView.getLayoutParams().height = height;
            imageView.requestLayout();

            View gradientBottom = view.findViewById(R.id.story_gradient_bottom);

            if (gradientBottom != null) {
                GradientDrawable bottomUp = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                        new int[]{Color.BLACK, Color.TRANSPARENT});
                bottomUp.setCornerRadius(0f);
                gradientBottom.setBackground(bottomUp);
            }


            String colorText = "#FFFFFF";

            Color.parseColor(colorText);

        } else if (imageHeight != null) {
            // a holder that showed a portrait picture before gets the layout's height back
            imageView.getLayoutParams().height = imageHeight;
            imageView.requestLayout();
            View gradientBottom = view.findViewById(R.id.story_gradient_bottom);
            if (gradientBottom != null) gradientBottom.setBackground(null);
        }

        // Marquee cards replace the kicker set by processGimmick with a fixed resource text. With
        // the new dashboard they use a different text and start an animated loading spinner in the
        // picture, sized to the full display.
        if(image_type == ListObject.List_Type_Marquee){

            TextView kickerTextView = view.findViewById(R.id.gimmick);
            String kickText;
            kickText = activity.getString(R.string.aufmacher_marquee_txt);


            if(SharedPreferencesCache.getBoolean(activity,"dashboard_new",false)) {

                kickText = activity.getString(R.string.aufmacher_marquee_txt_tiktok);

                Display display = activity.getWindowManager().getDefaultDisplay();
                int w = display.getWidth();
                int h = display.getHeight();

                Glide.with(view.getContext())
                        .asGif()
                        .load(R.drawable.loading_spinner)
                        .apply(new RequestOptions().override(w,h))
                        .into(imageView);

            }

            kickerTextView.setText(kickText);
            kickerTextView.setVisibility(View.VISIBLE);

        }

        // On the Radio page media stays null, so the media bar text, the related-article rows and
        // their early return below are all skipped.
        MediaObject media;
        if (page == RMFragment.Page.Radio) {
           media = null;
        } else {
           media = currentItem.get_media();
        }


         /* Comment count, reading time and date of the media bar
         */
         DateUtil dateUtil = new DateUtil();

        // Comment count and reading time are filled only outside Mediaslider cards, while the date
        // is shown for all types. A reading time of 4 shows as "4min ".
        if ((media_view != null)&&(media != null)) {
             if(image_type != ListObject.List_Type_Mediaslider){
                 comment.setVisibility(View.VISIBLE);
                 comment_count.setVisibility(View.VISIBLE);
                 comment_count.setText(Integer.toString(media.comment_count) + " ");

                 time.setVisibility(View.VISIBLE);
                 reading_time.setVisibility(View.VISIBLE);
                 reading_time.setText( Integer.toString(media.reading_time) + "min ");
             }
             date.setVisibility(View.VISIBLE);
             date.setText  (dateUtil.formatApiDate(media.date_time));

             // ---------------- Fill the Aufmacher_more --------------------------------------------------------------------
             if ((media.addArticles.size() > 0) && (image_type == ListObject.List_Type_Special_Visual || image_type == ListObject.List_Type_Special)) {

                 LinearLayout more_no_click = (LinearLayout) view.findViewById(R.id.aufmacher_more_no_click);
                 FlexboxLayout more = (FlexboxLayout) view.findViewById(R.id.aufmacher_more);

                 // If the layout lacks either container, this return ends the whole bind, so the
                 // picture, video icon, headline span and media-extension steps below do not run
                 // for this item.
                 if (more == null || more_no_click == null) {
                     return;
                 }

                 // Giving the inner container its own click listener makes it take taps in its
                 // area, so a tap between the related-article rows does not reach the card
                 // listener and open the main article.
                 more_no_click.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         // intentionally empty
                     }
                 });

                 // The flexbox is cleared before new rows are added, so a recycled holder does not
                 // keep or pile up rows from an earlier item.
                 more.removeAllViews();

                 for (AddArticleDetail additionalArticle : media.addArticles) {

                     Log.d("SIZEMEDIA", String.valueOf(additionalArticle.getImageUrl()));
                     LayoutInflater inflater;
                     View linearLayout = null;

                     if (image_type == ListObject.List_Type_Special_Visual) {

                         inflater = LayoutInflater.from(view.getContext());

                         // Exactly two related articles use the half-width layout, so they share
                         // one row; one, three or more use the regular small layout.
                         if (media.addArticles.size() == 2) {
                             linearLayout = inflater.inflate(R.layout.aufmacher_small_half, null);
                         } else {
                             linearLayout = inflater.inflate(R.layout.aufmacher_small, null);
                         }

                         // Each small tile is drawn at 95 % of its size in both directions, which
                         // leaves a visible gap between tiles without changing their layout size.
                         linearLayout.setScaleX((float) 0.95);
                         linearLayout.setScaleY((float) 0.95);
                         linearLayout.setBackgroundColor(activity.getResources().getColor(R.color.rm_article_background));


                         TextView gimmick_id = linearLayout.findViewById(R.id.gimmick);
                         ImageView imageView = linearLayout.findViewById(R.id.icon);
                         ImageView abo2 = (ImageView) linearLayout.findViewById(R.id.abo);

                         // A missing category falls back to a fixed place name, the same fallback
                         // processGimmick uses for the main kicker.
                         gimmick_id.setText(additionalArticle.getCategory() != null ? additionalArticle.getCategory() : "Basel und Umgebung");
                         if (additionalArticle.getImageUrl() != null) {
                             Glide.with(view.getContext()).load(additionalArticle.getImageUrl()).transform(new CenterCrop(), new GranularRoundedCorners(20, 80, 80, 20)).thumbnail(thumbnailRequest).into(imageView);
                         }
                         // The subscription mark is only ever turned on here; the rows are
                         // inflated fresh on each bind, so no earlier item's mark carries over.
                         if (additionalArticle.getPremium() != null) {
                             abo2.setVisibility(View.VISIBLE);
                         }

                         if (additionalArticle.getCommentCount() != null) {

                             ViewGroup media_view2 = (ViewGroup) linearLayout.findViewById(R.id.pl_media);
                             // The full media bar is inflated into the tile only when a comment
                             // count exists, and only its comment icon and count are shown.
                             layoutInflater.inflate(R.layout.pl_aufmacher_media, media_view2, true);

                             TextView comment_count2 = media_view2.findViewById(R.id.a_media_comment_count);

                             media_view2.findViewById(R.id.a_media_comment).setVisibility(View.VISIBLE);

                             comment_count2.setText(additionalArticle.getCommentCount().toString());

                         }


                     } else {

                         inflater = LayoutInflater.from(view.getContext());
                         linearLayout = inflater.inflate(R.layout.aufmacher_tiny, null);

                         // The divider appears under every tiny row except one equal to the last
                         // entry, so a list of three shows dividers after the first two.
                         if (!additionalArticle.equals(media.addArticles.get(media.addArticles.size() - 1))) {

                             View v = linearLayout.findViewById(R.id.divider);
                             v.setVisibility(View.VISIBLE);
                         }
                     }

                     TextView headline1 = linearLayout.findViewById(R.id.headline);
                     ImageView vnEdgedLogo = linearLayout.findViewById(R.id.externalProviderLogo);


                     if (additionalArticle.getTitle() != null) {
                         headline1.setText(additionalArticle.getTitle());
                     }

                     // Providers "vn" and "neue" get the same logo, and "vol" gets one of two
                     // logos depending on whether the category is "Wann & Wo". Visual tiles use
                     // the transparent variant and tiny rows the teaser variant; any other
                     // provider leaves the logo as inflated.
                     if (additionalArticle.getProvider() != null) {

                         if ("vn".equals(additionalArticle.getProvider())) {
                             vnEdgedLogo.setImageDrawable(ContextCompat.getDrawable(activity, (image_type == ListObject.List_Type_Special_Visual) ? R.drawable.vn_transparent_norm : R.drawable.vn_teaser));
                             vnEdgedLogo.setVisibility(View.VISIBLE);
                         } else if ("neue".equals(additionalArticle.getProvider())) {
                             vnEdgedLogo.setImageDrawable(ContextCompat.getDrawable(activity, (image_type == ListObject.List_Type_Special_Visual) ? R.drawable.vn_transparent_norm : R.drawable.vn_teaser));
                             vnEdgedLogo.setVisibility(View.VISIBLE);
                         } else if ("vol".equals(additionalArticle.getProvider())) {

                             if ("Wann & Wo".equals(additionalArticle.getCategory())) {
                                 vnEdgedLogo.setImageDrawable(ContextCompat.getDrawable(activity, (image_type == ListObject.List_Type_Special_Visual) ? R.drawable.ww_transparent_norm : R.drawable.ww_teaser));
                             } else {
                                 vnEdgedLogo.setImageDrawable(ContextCompat.getDrawable(activity, (image_type == ListObject.List_Type_Special_Visual) ? R.drawable.vol_transparent_norm : R.drawable.vol_teaser));

                             }

                             vnEdgedLogo.setVisibility(View.VISIBLE);
                         }

                     }

                     // Rows without an id get no listener, so tapping them does nothing of their
                     // own.
                     if (additionalArticle.getId() != null) {

                         linearLayout.setOnClickListener(new View.OnClickListener() {
                             @Override
                             public void onClick(View v) {

                                 String url = activity.getString(R.string.url_native_article) + additionalArticle.getId();
                                 activity.navigateTo(url, null, null, design);

                             }
                         });
                     }

                     more.addView(linearLayout);


                 }
             }
         }


        /* Determine the image URL and load it with Glide, or play the GIF video
        */
        if (imageView != null) {

            String imageUrl = null;

            // With the new dashboard a portrait picture wins; otherwise the URL comes from
            // Utils.get_thumburl, which is given the list type and may return null.
            if(SharedPreferencesCache.getBoolean(activity,"dashboard_new",false) && currentItem.get_picurlPortrait() != null){
                imageUrl = currentItem.get_picurlPortrait();
            } else {
                imageUrl = Utils.get_thumburl(view.getContext(), currentItem.get_picurl(), p_item.getListType());
            }

            if(imageUrl == null){
                Log.d("FOUNDPICURL","NULL");
            } else {
                Log.d("FOUNDPICURL",imageUrl);
            }

            // Article id -10 turns the card into the gallery teaser: the headline is hidden and
            // the title is shown as its description between two gradients.
            if(currentItem.get_article_id() == -10){

                girls_gimmick = (TextView) this.view.findViewById(R.id.girls_gimmick);
                girls_showAll = (TextView) this.view.findViewById(R.id.girls_showAll);
                girls_description = (TextView) this.view.findViewById(R.id.girls_description);
                girls_gradient_bottom = (ImageView) this.view.findViewById(R.id.girls_gradient_bottom);
                girls_gradient_bottom = (ImageView) this.view.findViewById(R.id.girls_gradient_bottom);
                girls_gradient_top = (ImageView) this.view.findViewById(R.id.girls_gradient_top);

                girls_description.setVisibility(View.VISIBLE);
                girls_gimmick.setVisibility(View.VISIBLE);
                girls_showAll.setVisibility(View.VISIBLE);
                girls_gradient_bottom.setVisibility(View.VISIBLE);
                girls_gradient_top.setVisibility(View.VISIBLE);
                headline.setVisibility(View.GONE);
                girls_description.setText(currentItem.get_title());

            } else if (girls_gimmick != null) {
                // A holder that showed the gallery teaser before shows the headline again.
                girls_description.setVisibility(View.GONE);
                girls_gimmick.setVisibility(View.GONE);
                girls_showAll.setVisibility(View.GONE);
                girls_gradient_bottom.setVisibility(View.GONE);
                girls_gradient_top.setVisibility(View.GONE);
                headline.setVisibility(View.VISIBLE);
            }

            if (exoplayer2 != null) {
                // The player view is hidden first and made visible again only when the GIF branch
                // below takes it over, so a recycled card does not show an earlier item's video.
                exoplayer2.setVisibility(View.INVISIBLE);
            }

            // With neither a picture nor a GIF, a local placeholder is drawn instead. Under the
            // new dashboard, marquee cards are skipped because they already show the loading
            // spinner. Under the old dashboard, only Small and Big cards get a placeholder, and
            // only for design 0 or 1.
            if (imageUrl == null && currentItem.getGifImageUrl() == null) {

                if(SharedPreferencesCache.getBoolean(activity,"dashboard_new",false)) {

                    if(image_type != ListObject.List_Type_Marquee){

                        Display display = activity.getWindowManager().getDefaultDisplay();
                        int w = display.getWidth();
                        int h = display.getHeight();

                        Glide.with(this.view.getContext())
                                .load(R.drawable.default_dashboard_tiktok)
                                .apply(new RequestOptions().override(w,h).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                .centerCrop()
                                .transform(new GranularRoundedCorners(300,300,75,75))
                                .into(imageView);


                    }

                } else {

                    if(image_type == ListObject.List_Type_Small){

                        Display display = activity.getWindowManager().getDefaultDisplay();
                        int w = display.getWidth();
                        int h = display.getHeight();

                        if(design == 0){
                            Glide.with(this.view.getContext())
                                    .load(R.drawable.bs_dashboard_placeholder)
                                    .apply(new RequestOptions().override(w,h).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                    .centerCrop()
                                    .transform(new GranularRoundedCorners(100,20,20,100))
                                    .into(imageView);
                        } else if(design == 1){
                            Glide.with(this.view.getContext())
                                    .load(R.drawable.bs_dashboard_placeholder)
                                    .apply(new RequestOptions().override(w,h).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                    .centerCrop()
                                    .transform(new GranularRoundedCorners(100,20,20,100))
                                    .into(imageView);
                        }

                    } else if(image_type == ListObject.List_Type_Big){

                        Display display = activity.getWindowManager().getDefaultDisplay();
                        int w = display.getWidth();
                        int h = display.getHeight();

                        if(design == 0){
                            Glide.with(this.view.getContext())
                                    .load(R.drawable.bs_dashboard_placeholder)
                                    .apply(new RequestOptions().override(w,h).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                    .centerCrop()
                                    .transform(new GranularRoundedCorners(100,20,20,100))
                                    .into(imageView);
                        } else if(design == 1){
                            Glide.with(this.view.getContext())
                                    .load(R.drawable.bs_dashboard_placeholder)
                                    .apply(new RequestOptions().override(w,h).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                    .centerCrop()
                                    .transform(new GranularRoundedCorners(100,20,20,100))
                                    .into(imageView);
                        }

                    }

                }


            } else {

                // The video is used when a GIF URL and a player view exist, and either the old
                // dashboard is active or the item is in portrait mode. Otherwise the still picture
                // path below runs, if there is a URL.
                if( (currentItem.getGifImageUrl() != null) && (exoplayer2 != null) && ((!SharedPreferencesCache.getBoolean(activity,"dashboard_new",false)||currentItem.is_media_portrait_mode())) ){

                    exoplayer2.setVisibility(View.VISIBLE);

                    // The player comes from RussmediaApplication rather than being created here;
                    // this holder only attaches it, mutes it and prepares a new source on it.
                    ExoPlayer exoPlayer = RussmediaApplication.getExoPlayer(activity);

                    exoplayer2.setPlayer(exoPlayer);
                    ExoPlayer.AudioComponent audioComponent = exoPlayer.getAudioComponent();
                    audioComponent.setVolume(0.0f);

                    exoplayer2.setDefaultArtwork(activity.getResources().getDrawable(R.drawable.default_article));

                    Uri gifUri = Uri.parse(currentItem.getGifImageUrl());

                    // Both size arguments are 30 * 1000 * 1000 = 30,000,000, which still fits in
                    // an int.
                    CacheDataSourceFactory cacheDataSourceFactory =
                            new CacheDataSourceFactory(activity, 30 * 1000 * 1000, 30 * 1000 * 1000);

                    ProgressiveMediaSource.Factory factory = new ProgressiveMediaSource.Factory(cacheDataSourceFactory);
                    ProgressiveMediaSource audioSource = factory.createMediaSource(gifUri);

                    // Preparing the source comes before the repeat mode and setPlayWhenReady, so
                    // playback starts as soon as data is buffered and loops the clip without end.
                    exoPlayer.prepare(audioSource);

                    Log.d("ZELEN","PLAYED");

                    exoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);

                    exoPlayer.setPlayWhenReady(true);

                    // The listener of this holder's earlier bind is replaced. On a playback error,
                    // the player view is hidden, so the card is not left empty.
                    if (gifListener != null) exoPlayer.removeListener(gifListener);
                    // The listener keeps the player view of this bind, so an error later hides
                    // that view rather than a view of another holder.
                    exoPlayer.addListener(gifListener = new Player.Listener() {
                        @Override
                        public void onPlayerError(ExoPlaybackException error) {
                            Player.Listener.super.onPlayerError(error);
                            exoplayer2.setVisibility(View.INVISIBLE);
                        }
                    });

                    if(currentItem.getGifImageCopyight() != null){

                        copyFild.setVisibility(View.VISIBLE);
                        copyFild.setText("©"+currentItem.getGifImageCopyight());

                    }

                    // With the new dashboard the player view takes the full display height,
                    // matching the stretched portrait picture.
                    if(SharedPreferencesCache.getBoolean(activity,"dashboard_new",false)){

                        Display display = activity.getWindowManager().getDefaultDisplay();
                        int height = display.getHeight();

                        exoplayer2.getLayoutParams().height = height;
                        exoplayer2.requestLayout();

                    }

                    // The outline rounds all four corners of the player view by 30 px, and
                    // clipping to it cuts the video frames to that shape.
                    exoplayer2.setOutlineProvider(new ViewOutlineProvider() {
                        @Override
                        public void getOutline(View view, Outline outline) {
                            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 30);
                        }
                    });
                    exoplayer2.setClipToOutline(true);

                }  else {

                    if (imageUrl != null){

                        Log.v("AufmacherView/Glide", imageUrl);

                        // Portrait pictures load at display size with the thumbnail request as
                        // placeholder; Small cards round their left side more, and all other types
                        // round their right side more.
                        if(SharedPreferencesCache.getBoolean(activity,"dashboard_new",false) && currentItem.get_picurlPortrait() != null){


                            Display display = activity.getWindowManager().getDefaultDisplay();
                            int w = display.getWidth();
                            int h = display.getHeight();

                            Glide.with(this.view.getContext())
                                    .load(imageUrl)
                                    .apply((new RequestOptions().override(w,h)).dontAnimate())
                                    .transform(new CenterCrop(), new GranularRoundedCorners(8, 80, 80, 8))
                                    .thumbnail(thumbnailRequest)
                                    .into(imageView);


                        } else if (image_type == ListObject.List_Type_Small){

                            Glide.with(this.view.getContext())
                                    .load(imageUrl)
                                    .transform(new CenterCrop(), new GranularRoundedCorners(80, 20, 20, 80))
                                    .thumbnail(thumbnailRequest)
                                    .into(imageView);

                        } else {

                            Glide.with(this.view.getContext())
                                    .load(imageUrl)
                                    .transform(new CenterCrop(), new GranularRoundedCorners(20, 80, 80, 20))
                                    .thumbnail(thumbnailRequest)
                                    .into(imageView);

                        }

                    }

                }

                // Items without a gimmick get a 30 px bottom margin under the picture, for
                // RelativeLayout and ConstraintLayout parents only. The margin is not reset when a
                // later item has a gimmick.
                if (currentItem.get_gimmick() == null) {
                    if (this.imageView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.imageView.getLayoutParams();
                        layoutParams.setMargins(0, 0, 0, 30);
                        imageView.setLayoutParams(layoutParams);
                    } else if (this.imageView.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) this.imageView.getLayoutParams();
                        layoutParams.setMargins(0, 0, 0, 30);
                        imageView.setLayoutParams(layoutParams);
                    }
                }

            }
        }

        /* Show the video icon if necessary.
         */
        ImageView video_icon = (ImageView)view.findViewById(R.id.video_icon);
        // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift between
        // items with and without a play button.
        if (video_icon != null)
        {
            if (currentItem.get_playbutton())
            {
                video_icon.setVisibility(View.VISIBLE);
            }
            else
            {
                video_icon.setVisibility(View.INVISIBLE);
            }
        }

        // This re-shows the media bar views for every type except 16, including items with no
        // media. Those items show the bar inflated above, without text.
        if (image_type != ListObject.List_Type_Mediaslider) {


            if (comment_count != null)
            {
                comment_count.setVisibility(View.VISIBLE);
            }

            if (comment != null){

                comment.setVisibility(View.VISIBLE);

            }

            if (time != null)
            {
                time.setVisibility(View.VISIBLE);
                reading_time.setVisibility(View.VISIBLE);
            }

            if (date != null){
                date.setVisibility(View.VISIBLE);
            }

        }

        // Big and Medium headlines are rebuilt from their plain text as white text on a purple
        // background with 20 px padding. Any earlier spans are dropped, and the shadow radius of
        // 20 with colour 0 is fully transparent.
        if(image_type == ListObject.List_Type_Big || image_type == ListObject.List_Type_Medium) {

            headline.setShadowLayer(20,0,0,0);
            headline.setPadding(20,0,20,20);
            SpannableString backgroundSpan = new SpannableString(headline.getText().toString());

            backgroundSpan.setSpan(new PaddingBackgroundColorSpan(activity.getResources().getColor(R.color.bs_primary_dark_purple), 20),
                    0, headline.getText().toString().length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            backgroundSpan.setSpan(new ForegroundColorSpan(Color.WHITE),
                    0, headline.getText().toString().length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            /* Apply the SpannableString.
             */
            headline.setText(backgroundSpan);
        }

        // Big_First cards turn all media bar texts and icons white; the views are used without
        // null checks, so their layout has to contain them.
        if(image_type == ListObject.List_Type_Big_First){

            comment_count.setTextColor(activity.getResources().getColor(R.color.white));
            comment.setColorFilter(activity.getResources().getColor(R.color.white));
            time.setColorFilter(activity.getResources().getColor(R.color.white));
            reading_time.setTextColor(activity.getResources().getColor(R.color.white));
            date.setTextColor(activity.getResources().getColor(R.color.white));

        }

        ArrayList<MediaExtension> mediaExtArrayList = currentItem.getMediaExtensionArray();

        LinearLayout mediaExtrLayout = (LinearLayout)this.view.findViewById(R.id.media_extensions_holder);

        // Media extensions are shown only on Big cards. The rows are built into a list first, then
        // the container is cleared and filled, so a rebind replaces the old rows. Big cards
        // without extensions hide the container, and other types leave it untouched.
        if((mediaExtArrayList.size() > 0) && (image_type == ListObject.List_Type_Big)){

            mediaExtrLayout.setVisibility(View.VISIBLE);
            Log.d("MOBJ1",mediaExtArrayList.get(0).toString());

            ArrayList<View> array = new ArrayList<View>(0);

            for (int k=0; k<mediaExtArrayList.size(); k++) {

                LayoutInflater layoutInflaterX = LayoutInflater.from(view.getContext());
                View extensionMediaViewX =  layoutInflaterX.inflate(R.layout.aufmacher_media_extension,null);

                LinearLayout media_view_Extension = (LinearLayout) extensionMediaViewX.findViewById(R.id.pl_media_ext);


                final MediaExtension mediaObj = mediaExtArrayList.get(k);

                // The thumbnail value is a path that is appended to a fixed host prefix, so a
                // relative path like "/img/a.jpg" becomes a full image URL.
                String urlE = "https://www.newsportal.example" + mediaObj.getThumbnail().toString();
                Log.d("eUrl",urlE.toString());


                TextView headlineText_Ext = extensionMediaViewX.findViewById(R.id.headline);
                ImageView comment_Ext = extensionMediaViewX.findViewById(R.id.a_media_comment);
                TextView comment_count_Ext = extensionMediaViewX.findViewById(R.id.a_media_comment_count);
                ImageView time_Ext = extensionMediaViewX.findViewById(R.id.a_media_read_time);
                TextView reading_time_Ext = extensionMediaViewX.findViewById(R.id.a_media_read_time_count);
                TextView date_Ext = extensionMediaViewX.findViewById(R.id.a_media_date_textview);
                ImageView iconE = extensionMediaViewX.findViewById(R.id.iconExte);

                comment_Ext.setVisibility(View.VISIBLE);
                comment_count_Ext.setVisibility(View.VISIBLE);
                // The counts are written without unit suffixes, unlike the main media bar, so a
                // reading time of 4 shows as "4".
                comment_count_Ext.setText("" +Integer.toString(mediaObj.getCommentCount()));

                time_Ext.setVisibility(View.VISIBLE);
                reading_time_Ext.setVisibility(View.VISIBLE);
                reading_time_Ext.setText( "" +Integer.toString(mediaObj.getReadingTime()) );

                date_Ext.setVisibility(View.VISIBLE);
                date_Ext.setText(mediaObj.getFormattedDate());

                headlineText_Ext.setText(mediaObj.getTitle());

                if (iconE != null) {
                    Glide.with(view.getContext()).load(urlE).transform(new CenterCrop(), new GranularRoundedCorners(20, 60, 60, 20)).thumbnail(thumbnailRequest).into(iconE);

                }

                final String externalPermalink = mediaObj.getLink();
                final int id = mediaObj.getPostId();

                extensionMediaViewX.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Log.d("ExtensionClicked2", externalPermalink + " | " + id);
                        // A non-zero post id wins over the link; only a row with id 0 and a link
                        // opens in the webview, and a row with neither does nothing.
                        if (id != 0) {

                            String url = activity.getString(R.string.url_native_article) + id;
                            activity.navigateTo(url, null, null, design);

                        } else if (externalPermalink != null) {
                            activity.navigateTo(externalPermalink, "webview", null, design);


                        }

                    }
                });


                array.add(extensionMediaViewX);

            }

            mediaExtrLayout.removeAllViews();

            for (int m=0; m< mediaExtArrayList.size(); m++) {

                mediaExtrLayout.addView(array.get(m));

            }

        } else if(image_type == ListObject.List_Type_Big) {

            mediaExtrLayout.setVisibility(View.GONE);

        }

    }

    /**
     * Missing badge view: nothing happens. Null or empty label: the badge becomes INVISIBLE, so it
     * keeps its space. Otherwise the trimmed label is shown, so " Live " appears as "Live".
     */
    private void processBadge(TextView p_badge, ListNews p_news)
    {
        if (null == p_badge)
            return;

        String mediaLabel = p_news.get_badge();

        if ((mediaLabel != null) &&
                (!mediaLabel.equals("")) &&
                (p_badge != null))
        {
            p_badge.setVisibility(View.VISIBLE);
            p_badge.setText(mediaLabel.trim());
            Log.d("mediaLabel:", mediaLabel+":"+p_news.get_title());
        }
        else
        {
            p_badge.setVisibility(View.INVISIBLE);
        }

    }

    private void processMediaExtension(){


    }

    /**
     * The kicker is always made visible. A null gimmick, or one that trims to nothing like "   ",
     * shows the fixed place-name fallback; otherwise the trimmed gimmick text is shown.
     */
    private void processGimmick(TextView p_gimmick, ImageView p_abo, ListNews p_news)
    {

        if (null == p_gimmick)
            return;

        if(p_gimmick.getTag() != null && p_gimmick.getTag().equals("first")){
            SharedPreferencesCache.getBoolean(activity,"dashboard_new",false);
        }

        String gimmick = p_news.get_gimmick();

        boolean hasK = (p_gimmick instanceof HeadlineTextView);

        if (gimmick != null && gimmick.trim().length() != 0){
            p_gimmick.setVisibility(View.VISIBLE);
            p_gimmick.setText(gimmick.trim());
        }else {
            p_gimmick.setVisibility(View.VISIBLE);
            p_gimmick.setText("Basel und Umgebung");
        }

    }

    /**
     * The RMRVViewHolder lifecycle callbacks have no work to do here; all state is set in
     * setCurrentItem.
     */
    @Override
    public void on_attach() {

    }

    @Override
    public void on_detach() {

    }

    @Override
    public void on_reload() {

    }

    @Override
    public void on_data_received_after_display(DeferredData d) {

    }
}
