/*
 * Binds one news list item to a teaser card inside a RecyclerView and routes taps on that card.
 * setCurrentItem fills the card in a fixed order: headline and category line, pointmark, media
 * label and provider logos, the comment/read-time/date bar, a flexbox of extra-article sub-teasers
 * for the Special types, then the main picture or a muted looping clip, and finally visibility and
 * readability styling. The click listener set in the constructor and translate() both read fields
 * that setCurrentItem writes (currentItem, imageView, image_type), so they act on whatever item
 * was bound last. The stored boolean "dashboard_new" switches many of these steps to a full-screen
 * portrait variant.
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
import android.russmedia.com.newsportalapps_v3.dataobjects.MediaObject;
import android.russmedia.com.newsportalapps_v3.dataobjects.SharedPreferencesCache;
import android.russmedia.com.newsportalapps_v3.fragments.RMFragment;
import android.russmedia.com.newsportalapps_v3.helper.CacheDataSourceFactory;
import android.russmedia.com.newsportalapps_v3.helper.PaddingBackgroundColorSpan;
import android.russmedia.com.newsportalapps_v3.helper.Utils;
import android.russmedia.com.newsportalapps_v3.misc.DateUtil;
import android.russmedia.com.newsportalapps_v3.misc.RussmediaApplication;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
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
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.flexbox.FlexboxLayout;

/**
 * ViewHolder for media teasers; all per-item work happens in setCurrentItem, and the
 * RMRVViewHolder lifecycle hooks other than translate and setCurrentItem are left empty.
 */
public class MediaExtensionViewHolder extends RecyclerView.ViewHolder implements RMRVViewHolder{
    /**
     * Root item view from the constructor; every findViewById in this class searches below it, so
     * ids shared with inflated sub-teasers are found only when the search starts from the
     * sub-teaser instead.
     */
    private View view;
    /**
     * Item of the latest bind; the click listener reads it at click time, so one listener serves
     * every rebind.
     */
    private ListNews currentItem;
    /**
     * When this is Radio, the headline shows the excerpt and the media bar data is skipped because
     * media_obj stays null.
     */
    private RMFragment.Page page;
    /**
     * Taken from the item view's context; the cast throws ClassCastException if the view was
     * inflated with a context that is not an RMActivity.
     */
    private final RMActivity activity;
    /**
     * These views are looked up only when an item with article id -10 is bound; until then they
     * stay null, and a non-null girls_gimmick later tells a rebind that they must be hidden again.
     */
    TextView girls_gimmick;
    TextView girls_showAll;
    TextView girls_description;
    ImageView girls_gradient_bottom;
    ImageView girls_gradient_top;
    /**
     * Listener this holder added to the player in its latest bind, kept so the next bind can
     * remove it before adding a new one.
     */
    private Player.Listener gifListener;

    /**
     * Main picture of the card; reassigned on every bind and read by translate for the parallax
     * shift.
     */
    ImageView imageView;
    /**
     * List type of the bound item; chooses layouts, image corners, placeholders and whether
     * translate moves the picture.
     */
    int image_type;
    /**
     * Passed on to navigateTo for every navigation; values 0 and 1 also select the placeholder
     * branches further down.
     */
    private int design;
    /**
     * Adapter position from the last bind; it is only stored here.
     */
    public int position;

    @Override
    public void translate(boolean is_search_visible) {

        // Only Big teasers get parallax, and only once a bind has assigned imageView.
        if (imageView != null && image_type == ListObject.List_Type_Big) {
            // Example: a card whose top sits 300 px below the list top gives -300 here, and a card
            // scrolled 60 px above the top gives +60.
            float distanceFromTop = -view.getY();//Get the y position of your image from the top
            // Dividing by 30 moves the picture one thirtieth of the scroll distance: -300 becomes
            // -10 px (shifted up), +60 becomes +2 px.
            float parallax = distanceFromTop / 30; //parallax factor
            imageView.setTranslationY(parallax);
        }
    }


    /**
     * Stores the page and design and installs a single click listener; the listener resolves its
     * target from currentItem at click time instead of capturing an item here.
     */
    public MediaExtensionViewHolder(View v, RMFragment.Page page, int design) {
        super(v);
        view = v;
        this.page = page;
        this.design = design;
        activity = (RMActivity) v.getContext();
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Precedence is fixed: an external permalink wins over everything, then the
                // special id -10, then the normal native article route.
                int articleId = currentItem.get_article_id();
                String external_permalink = currentItem.getExternalPermalink();
                if (external_permalink!= null) {
                    // External links open through navigateTo with the "webview" mode string and no
                    // extra argument.
                    activity.navigateTo(external_permalink, "webview", null, design);
                } else if (articleId == -10) {
                    Intent intent = new Intent(view.getContext(), ActivityGirls.class);
                    view.getContext().startActivity(intent);
                } else {
                    // The article URL is the url_native_article string with the numeric id
                    // appended; for id 4711 the string is followed by "4711".
                    String url = activity.getString(R.string.url_native_article) + articleId;
                    activity.navigateTo(url, null, null, design);
                }
            }
        });
    }

    /**
     * The attach, detach, reload and deferred-data hooks do nothing for this holder.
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
    public void on_data_received_after_display(DeferredData data) {

    }

    /**
     * Paints the pl_media_cs view black; the item layout must contain that id, otherwise
     * findViewById returns null and the call throws.
     */
    public void setBigTeaserArticleStyle(){
        view.findViewById(R.id.pl_media_cs).setBackgroundColor(ContextCompat.getColor(activity, R.color.black));

    }

    /**
     * Rebinds every part of the card for one item; state from the previous bind is reset step by
     * step, so any new view state added here needs a matching reset for items that lack it.
     */
    @Override
    public void setCurrentItem(int position, ListObject item) {

        this.position = position;
        // The item must be a ListNews, otherwise this cast throws ClassCastException.
        currentItem = (ListNews) item;
        LayoutInflater inflater = LayoutInflater.from(view.getContext());
        image_type = item.getListType();
        LinearLayout bottomBar = (LinearLayout) view.findViewById(R.id.pl_media);
        // the bar of an earlier bind is replaced
        if (bottomBar != null) bottomBar.removeAllViews();
        // Inflating the media bar into pl_media has to happen before the lookups below, because
        // the comment, read-time and date views are found inside this inflated bar.
        inflater.inflate(R.layout.pl_aufmacher_media, bottomBar, true);

        // Several of these views are null-checked before use because not every item layout
        // contains all of them.
        TextView badgeView = (TextView)view.findViewById((R.id.badge));
        ImageView aboView = (ImageView)view.findViewById(R.id.abo);
        TextView headlineView = ((TextView)view.findViewById(R.id.headline));
        TextView pointedMark = (TextView)view.findViewById(R.id.pointedMark);
        TextView gimmickText = (TextView)view.findViewById(R.id.gimmick);

        ImageView providerLogo = (ImageView)view.findViewById(R.id.providerLogo);;
        ImageView externalProviderLogo = (ImageView)view.findViewById(R.id.externalProviderLogo);;

        ImageView comment_icon = (ImageView)view.findViewById(R.id.a_media_comment);
        TextView comment_text = (TextView)view.findViewById(R.id.a_media_comment_count);
        ImageView read_text_icon = (ImageView)view.findViewById(R.id.a_media_read_time);
        TextView read_time_text = (TextView)view.findViewById(R.id.a_media_read_time_count);
        TextView date_time = (TextView)view.findViewById(R.id.a_media_date_textview);

        //////Preview GIF icon
        PlayerView gifIcon = (PlayerView)view.findViewById(R.id.gif_icon);
        TextView gifCopyright = (TextView)view.findViewById(R.id.gif_icon_copyright);
        //////

        GranularRoundedCorners granularRoundedCorners = new GranularRoundedCorners(100, 20, 20, 100);
        // GranularRoundedCorners takes top-left, top-right, bottom-right, bottom-left radii, so
        // 100, 20, 20, 100 px rounds the left corners much more than the right.
        RequestOptions thumbnailOptions = new RequestOptions().centerCrop().transforms(granularRoundedCorners);
        // Placeholder request passed as thumbnail to the real image loads below, shown while the
        // network image is still loading.
        RequestBuilder<Drawable> thumbnailRequest = Glide.with(view.getContext()).load(R.drawable.bs_dashboard_placeholder).apply(thumbnailOptions);

        // Radio teasers show the excerpt as headline; all other pages show the title.
        if(page==RMFragment.Page.Radio) {
            headlineView.setText(currentItem.get_excerpt());
            processGimmick(gimmickText, aboView, currentItem);

        }
        else {
            if(image_type==ListObject.List_Type_Marquee) {
                String title = currentItem.get_title();

                // Only short marquee titles on the classic dashboard get 26 sp: a 40-character
                // title with dashboard_new false is enlarged, while a 70-character title or any
                // title on the new dashboard keeps the layout's size.
                if (title.length() > 65
                        || SharedPreferencesCache.getBoolean(activity, "dashboard_new", false)
                ){
                }
                else {
                    headlineView.setTextSize(26);
                }

                headlineView.setText(title);
            }
            else {
                headlineView.setText(currentItem.get_title());

                // Paid Big_First teasers get a white underline, which only applies when the
                // headline view is a HeadlineTextView.
                if(currentItem.isPaid()&&item.getListType()==ListObject.List_Type_Big_First) {
                    if (headlineView instanceof HeadlineTextView) {
                        ((HeadlineTextView) headlineView).setUnderLineColor(activity.getResources().getColor(R.color.white));
                    }
                }
            }

            processGimmick(gimmickText, aboView, currentItem);
        }

        // The pointmark view is shown only for a non-null, non-empty value and hidden otherwise,
        // so text from an earlier bind cannot remain.
        String pmt = currentItem.get_pointmark();

        if (pointedMark != null && pmt!=null && !pmt.equals("")) {
            pointedMark.setVisibility(View.VISIBLE);
            pointedMark.setText(pmt);
        } else if (pointedMark != null)
            pointedMark.setVisibility(View.GONE);

        // The card's providerLogo is passed as the label image slot and externalProviderLogo as
        // the paid-provider slot.
        processMediaLabel(badgeView, gimmickText, providerLogo,externalProviderLogo, currentItem);

        imageView = (ImageView)view.findViewById(R.id.icon);


        // New dashboard with a portrait picture: the picture is stretched to the full screen
        // height in pixels and a gradient is placed under the text.
        if ((SharedPreferencesCache.getBoolean(activity, "dashboard_new", false)) &&
                currentItem.get_picurlPortrait()!=null) {

            int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
            imageView.getLayoutParams().height = screenHeight;
            imageView.requestLayout();

            View gradient_bottom = view.findViewById(R.id.story_gradient_bottom);

            if (gradient_bottom != null) {
                // With BOTTOM_TOP orientation the first color sits at the bottom, so the gradient
                // runs from black at the bottom edge to transparent at the top.
                int[] colors = new int[]{Color.BLACK, Color.TRANSPARENT};
                GradientDrawable gd = new GradientDrawable(
                        GradientDrawable.Orientation.BOTTOM_TOP, colors);
                gd.setCornerRadius(0f);

                gradient_bottom.setBackground(gd);
            }
            int color = Color.parseColor("#FFFFFF");
        }

        // Marquee cards always get a fixed category text; on the new dashboard the text is swapped
        // and an animated spinner fills the picture.
        if (image_type == ListObject.List_Type_Marquee) {
            TextView gimmick = (TextView)view.findViewById(R.id.gimmick);

            String gimmick_value = activity.getString(R.string.aufmacher_marquee_txt);

            if ((SharedPreferencesCache.getBoolean(activity, "dashboard_new", false))) {
                gimmick_value = activity.getString(R.string.aufmacher_marquee_txt_tiktok);

                int w = activity.getWindowManager().getDefaultDisplay().getWidth();
                int h = activity.getWindowManager().getDefaultDisplay().getHeight();

                // The spinner is loaded as a GIF at screen size; a later load into imageView below
                // replaces it when the item has a picture or clip.
                Glide.with(view.getContext())
                        .asGif()
                        .load(R.drawable.loading_spinner)
                        .apply(new RequestOptions().override(w, h))
                        .into(imageView);
            }

            gimmick.setText(gimmick_value);

            gimmick.setVisibility(View.VISIBLE);
        }

        // media_obj stays null on the Radio page, which keeps the media bar and the sub-teasers
        // out of radio cards.
        MediaObject media_obj = null;
        if (page != RMFragment.Page.Radio) {
            media_obj = currentItem.get_media();
        }

        DateUtil dateUtil = new DateUtil();

        // Example: comment_count 12 and reading_time 3 give the texts "12 " and "3min ", and the
        // date goes through DateUtil.formatApiDate.
        if (bottomBar!=null&&media_obj!=null){

            comment_icon.setVisibility(View.VISIBLE);
            comment_text.setVisibility(View.VISIBLE);
            comment_text.setText(Integer.toString(media_obj.comment_count)+" ");

            read_text_icon.setVisibility(View.VISIBLE);
            read_time_text.setVisibility(View.VISIBLE);
            read_time_text.setText(Integer.toString(media_obj.reading_time)+"min ");

            date_time.setVisibility(View.VISIBLE);
            date_time.setText(dateUtil.formatApiDate(media_obj.date_time));


            // Sub-teasers are built only when the item carries at least one extra article and its
            // type is Special or Special_Visual.
            if (media_obj.addArticles.size()>0){
                if (image_type == ListObject.List_Type_Special_Visual || image_type == ListObject.List_Type_Special) {

                    LinearLayout aufmacher_more_no_click = (LinearLayout) view.findViewById(R.id.aufmacher_more_no_click);
                    FlexboxLayout aufmacher_more = (FlexboxLayout) view.findViewById(R.id.aufmacher_more);

                    // If either container is missing, the method returns here, so the picture,
                    // video icon, visibility and readability steps below are not applied for this
                    // bind.
                    if (aufmacher_more==null || aufmacher_more_no_click==null){
                        return;
                    }
                    else {
                        // Swallow clicks on the container so they don't reach the teaser itself
                        aufmacher_more_no_click.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                        // Children of an earlier bind are removed first, otherwise rebinding would
                        // append a second set of sub-teasers.
                        aufmacher_more.removeAllViews();



                        // Each extra article becomes one child view of the flexbox, added in list
                        // order.
                        for (AddArticleDetail addArticle : media_obj.addArticles){
                            Log.d("SIZEMEDIA", String.valueOf(addArticle.getImageUrl()));

                            View aufmacher_detail = null;

                            //Big aufmacher
                            if (image_type==ListObject.List_Type_Special_Visual){
                                // Exactly two extra articles use the half-width layout; any other
                                // count (1, 3, 4...) uses aufmacher_small.
                                if(media_obj.addArticles.size()==2) {
                                    aufmacher_detail = LayoutInflater.from(view.getContext()).inflate(R.layout.aufmacher_small_half, null);
                                }
                                else {
                                    aufmacher_detail = LayoutInflater.from(view.getContext()).inflate(R.layout.aufmacher_small, null);
                                }
                                // Each visual sub-teaser is drawn at 95 % size, which leaves a
                                // visible gap between neighbours without changing its measured
                                // size.
                                aufmacher_detail.setScaleX(0.95f);
                                aufmacher_detail.setScaleY(0.95f);

                                aufmacher_detail.setBackgroundColor(activity.getResources().getColor(R.color.rm_article_background));

                                TextView aufmacher_detail_gimmick = aufmacher_detail.findViewById(R.id.gimmick);
                                ImageView aufmacher_detail_icon = aufmacher_detail.findViewById(R.id.icon);
                                ImageView aufmacher_detail_abo = aufmacher_detail.findViewById(R.id.abo);
                                 // Articles without a category show this fixed fallback text, the
                                 // same one processGimmick uses for the main card.
                                 String category = "Basel und Umgebung";
                                if (addArticle.getCategory() != null) category = addArticle.getCategory();
                                aufmacher_detail_gimmick.setText(category);

                                if (addArticle.getImageUrl()!= null){
                                    // Visual sub-teasers round the right corners (20, 80, 80, 20)
                                    // and show the placeholder thumbnail while loading; without an
                                    // image URL the layout's default is kept.
                                    Glide.with(view.getContext())
                                            .load(addArticle.getImageUrl())
                                            .transform(new CenterCrop(), new GranularRoundedCorners(20,80,80,20))
                                            .thumbnail(thumbnailRequest)
                                            .into(aufmacher_detail_icon);
                                }

                                // Any non-null premium value shows the subscription badge; its
                                // content is not inspected.
                                if (addArticle.getPremium() != null){
                                    aufmacher_detail_abo.setVisibility(View.VISIBLE);
                                }

                                // The comment bar is inflated into the sub-teaser's own pl_media
                                // container, and the count is looked up inside media_bottom so the
                                // card's own bar with the same ids is not hit.
                                if (addArticle.getCommentCount() != null){
                                    ViewGroup media_bottom = (ViewGroup) aufmacher_detail.findViewById(R.id.pl_media);
                                    inflater.inflate(R.layout.pl_aufmacher_media, media_bottom, true);

                                    TextView comment_count = (TextView) media_bottom.findViewById(R.id.a_media_comment_count);

                                    media_bottom.findViewById(R.id.a_media_comment).setVisibility(View.VISIBLE);

                                    comment_count.setText(addArticle.getCommentCount().toString());

                                }
                            }
                            else {
                                // Plain Special cards use the compact layout, separated by
                                // dividers.
                                aufmacher_detail = LayoutInflater.from(view.getContext()).inflate(R.layout.aufmacher_tiny, null);
                                //setting up divider

                                if(!addArticle.equals(media_obj.addArticles.get(media_obj.addArticles.size()-1)))
                                    aufmacher_detail.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                            }

                            TextView aufmacher_headline = aufmacher_detail.findViewById(R.id.headline);

                            ImageView provider_logo = aufmacher_detail.findViewById(R.id.externalProviderLogo);

                            if (addArticle.getTitle()!=null)
                                aufmacher_headline.setText(addArticle.getTitle());

                             // "vn" and "neue" share the same drawables, and "vol" picks its
                             // drawable from the category "Wann & Wo"; visual cards use the *_norm
                             // variants, compact cards the *_teaser ones, and other providers
                             // leave the logo as the layout has it.
                             if(addArticle.getProvider()!= null){
                                 if ("vn".equals(addArticle.getProvider())) {
                                     provider_logo.setImageDrawable(ContextCompat.getDrawable(activity, image_type==ListObject.List_Type_Special_Visual ? R.drawable.vn_transparent_norm : R.drawable.vn_teaser));
                                     provider_logo.setVisibility(View.VISIBLE);
                                 } else if ("neue".equals(addArticle.getProvider())) {
                                     provider_logo.setImageDrawable(ContextCompat.getDrawable(activity, image_type==ListObject.List_Type_Special_Visual ? R.drawable.vn_transparent_norm : R.drawable.vn_teaser));
                                     provider_logo.setVisibility(View.VISIBLE);
                                 } else if ("vol".equals(addArticle.getProvider())) {
                                     if ("Wann & Wo".equals(addArticle.getCategory())) {
                                         provider_logo.setImageDrawable(ContextCompat.getDrawable(activity, image_type==ListObject.List_Type_Special_Visual ? R.drawable.ww_transparent_norm : R.drawable.ww_teaser));
                                     } else {
                                         provider_logo.setImageDrawable(ContextCompat.getDrawable(activity, image_type==ListObject.List_Type_Special_Visual ? R.drawable.vol_transparent_norm : R.drawable.vol_teaser));
                                     }
                                     provider_logo.setVisibility(View.VISIBLE);
                                 }
                            }

                            // A sub-teaser is clickable only when its article has an id; the loop
                            // variable is captured per iteration, so each child opens its own
                            // article.
                            if(addArticle.getId()!=null){
                                aufmacher_detail.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String url = activity.getString(R.string.url_native_article)+addArticle.getId();
                                        activity.navigateTo(url, null, null, design);
                                    }
                                });
                            }

                            aufmacher_more.addView(aufmacher_detail);
                        }
                    }
                }
            }
        }
        /////////////////////Movable artistic stuff
        if (imageView != null) {
            // New dashboard cards with a portrait URL use it directly; all others derive the URL
            // from picurl and the list type through Utils.get_thumburl.
            String thumb_url;


            if ((SharedPreferencesCache.getBoolean(activity, "dashboard_new", false)) && currentItem.get_picurlPortrait()!=null) {
                thumb_url = currentItem.get_picurlPortrait();
            } else {
                thumb_url = Utils.get_thumburl(view.getContext(), currentItem.get_picurl(), item.getListType());
            }
            if (thumb_url==null){
            Log.d("FOUNDPICURL", "NULL");
            } else {
                Log.d("FOUNDPICURL", thumb_url);
            }

            // The gallery teaser replaces the headline with its own caption, gradients and
            // show-all text; the title is shown as the description.
            if (currentItem.get_article_id() == -10) {
                girls_gimmick = (TextView) view.findViewById(R.id.girls_gimmick);
                girls_showAll = (TextView) view.findViewById(R.id.girls_showAll);
                girls_description = (TextView) view.findViewById(R.id.girls_description);
                girls_gradient_bottom = (ImageView) view.findViewById(R.id.girls_gradient_bottom);
                girls_gradient_bottom = (ImageView) view.findViewById(R.id.girls_gradient_bottom);
                girls_gradient_top = (ImageView) view.findViewById(R.id.girls_gradient_top);

                girls_description.setVisibility(View.VISIBLE);
                girls_gimmick.setVisibility(View.VISIBLE);
                girls_showAll.setVisibility(View.VISIBLE);

                girls_gradient_bottom.setVisibility(View.VISIBLE);
                girls_gradient_top.setVisibility(View.VISIBLE);

                headlineView.setVisibility(View.GONE);

                girls_description.setText(currentItem.get_title());

            } else if (girls_gimmick != null) {
                // a holder that showed the gallery teaser before shows the headline again
                girls_description.setVisibility(View.GONE);
                girls_gimmick.setVisibility(View.GONE);
                girls_showAll.setVisibility(View.GONE);
                girls_gradient_bottom.setVisibility(View.GONE);
                girls_gradient_top.setVisibility(View.GONE);
                headlineView.setVisibility(View.VISIBLE);
            }

            // The clip view is hidden before the picture step and shown again only when the clip
            // branch below is taken.
            if (gifIcon != null) {
                gifIcon.setVisibility(View.INVISIBLE);
            }

            // With neither a picture nor a clip, placeholders are loaded: the new dashboard uses
            // its default image except for marquee cards, which keep the spinner; the classic
            // dashboard loads placeholders only for Small and Big cards with design 0 or 1.
            if (thumb_url == null && currentItem.getGifImageUrl() == null) {

                if ((SharedPreferencesCache.getBoolean(activity, "dashboard_new", false))) {

                    if (image_type != ListObject.List_Type_Marquee) {
                        int w = activity.getWindowManager().getDefaultDisplay().getWidth();
                        int h = activity.getWindowManager().getDefaultDisplay().getHeight();

                        // Screen-sized, without animation, cached as the decoded resource, and
                        // with top corners (300) rounded much more than bottom corners (75).
                        Glide.with(view.getContext())
                                .load(R.drawable.default_dashboard_tiktok)
                                .apply(new RequestOptions().override(w, h).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                .centerCrop()
                                .transform(new GranularRoundedCorners(300, 300, 75, 75))
                                .into(imageView);
                    }
                } else {
                    if (image_type == ListObject.List_Type_Small) {
                        int w = activity.getWindowManager().getDefaultDisplay().getWidth();
                        int h = activity.getWindowManager().getDefaultDisplay().getHeight();

                        if (design == 0) {
                            Glide.with(view.getContext())
                                    .load(R.drawable.bs_dashboard_placeholder)
                                    .apply(new RequestOptions().override(w, h).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                    .centerCrop()
                                    .transform(new GranularRoundedCorners(100, 20, 20, 100))
                                    .into(imageView);
                        } else if (design == 1) {
                            Glide.with(view.getContext())
                                    .load(R.drawable.bs_dashboard_placeholder)
                                    .apply(new RequestOptions().override(w, h).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                    .centerCrop()
                                    .transform(new GranularRoundedCorners(100, 20, 20, 100))
                                    .into(imageView);
                        }
                    } else if (image_type == ListObject.List_Type_Big) {
                        int w = activity.getWindowManager().getDefaultDisplay().getWidth();
                        int h = activity.getWindowManager().getDefaultDisplay().getHeight();

                        if (design == 0) {
                            Glide.with(view.getContext())
                                    .load(R.drawable.bs_dashboard_placeholder)
                                    .apply(new RequestOptions().override(w, h).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                    .centerCrop()
                                    .transform(new GranularRoundedCorners(100, 20, 20, 100))
                                    .into(imageView);
                        } else if (design == 1) {
                            Glide.with(view.getContext())
                                    .load(R.drawable.bs_dashboard_placeholder)
                                    .apply(new RequestOptions().override(w, h).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                    .centerCrop()
                                    .transform(new GranularRoundedCorners(100, 20, 20, 100))
                                    .into(imageView);
                        }
                    }
                }
            } else {

                // The clip plays only when it has a URL and the layout has a clip view, and either
                // the classic dashboard is active or the item is in portrait mode; otherwise the
                // picture branch is tried.
                if (currentItem.getGifImageUrl() != null && gifIcon != null &&(!(SharedPreferencesCache.getBoolean(activity, "dashboard_new", false)) || currentItem.is_media_portrait_mode())
                ) {
                    gifIcon.setVisibility(View.VISIBLE);
                    // The player comes from RussmediaApplication rather than being created here,
                    // and this holder does not release it.
                    ExoPlayer exoPlayer = RussmediaApplication.getExoPlayer(activity);
                    gifIcon.setPlayer(exoPlayer);
                    // Volume 0 keeps the looping clip silent.
                    exoPlayer.getAudioComponent().setVolume(0);
                    gifIcon.setDefaultArtwork(activity.getResources().getDrawable( R.drawable.default_article));
                    Uri uri = Uri.parse(currentItem.getGifImageUrl());

                    // Both size arguments evaluate to 30 * 1000 * 1000 = 30,000,000.
                    CacheDataSourceFactory source = new CacheDataSourceFactory(activity, 30 * 1000 * 1000, 30 * 1000 * 1000);

                    MediaSource mediaSource = new ProgressiveMediaSource.Factory(source).createMediaSource(uri);
                    // The source is prepared, then set to repeat all and play when ready, so the
                    // clip loops and starts by itself as soon as enough data is buffered.
                    exoPlayer.prepare(mediaSource);
                    Log.d("ZELEN", "PLAYED");
                    exoPlayer.setRepeatMode(exoPlayer.REPEAT_MODE_ALL);
                    exoPlayer.setPlayWhenReady(true);

                    // the listener of this holder's earlier bind is replaced
                    if (gifListener != null) exoPlayer.removeListener(gifListener);
                    // On a playback error the clip view is hidden again; the listener is also
                    // stored in gifListener so the next bind can remove it.
                    Player.Listener listener = gifListener = new Player.Listener() {
                        @Override
                        public void onPlayerError(ExoPlaybackException error) {
                            Player.Listener.super.onPlayerError(error);
                            gifIcon.setVisibility(View.INVISIBLE);
                        }
                    };

                    exoPlayer.addListener(listener);

                    if (currentItem.getGifImageCopyight() != null) {
                        gifCopyright.setVisibility(View.VISIBLE);
                        gifCopyright.setText("©"+currentItem.getGifImageCopyight());
                    }

                    // On the new dashboard the clip view is stretched to the full screen height in
                    // pixels, like the portrait picture.
                    if ((SharedPreferencesCache.getBoolean(activity, "dashboard_new", false))){
                        int h = activity.getWindowManager().getDefaultDisplay().getHeight();
                        gifIcon.getLayoutParams().height = h;
                        gifIcon.requestLayout();
                    }
                    // Rounds the clip's outline by 30 px; the corners are cut only because
                    // clipping to the outline is switched on afterwards.
                    gifIcon.setOutlineProvider(new ViewOutlineProvider() {
                        @Override
                        public void getOutline(View view, Outline outline) {
                            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 30);
                        }
                    });
                    gifIcon.setClipToOutline(true);
                } else if (thumb_url != null) {
                    // Picture corners depend on the case: portrait new-dashboard cards are
                    // screen-sized with 8, 80, 80, 8, Small cards round the left side (80, 20, 20,
                    // 80), and all others round the right side (20, 80, 80, 20).
                    Log.v("AufmacherView/Glide", thumb_url);

                    if ((SharedPreferencesCache.getBoolean(activity, "dashboard_new", false)) && currentItem.get_picurlPortrait()!=null) {
                        int w = activity.getWindowManager().getDefaultDisplay().getWidth();
                        int h = activity.getWindowManager().getDefaultDisplay().getHeight();

                        Glide.with(view.getContext())
                                .load(thumb_url)
                                .apply(new RequestOptions().override(w, h).dontAnimate())
                                .transform(new CenterCrop(), new GranularRoundedCorners(8, 80, 80, 8))
                                .thumbnail(thumbnailRequest)
                                .into(imageView);
                    } else if (image_type == ListObject.List_Type_Small) {
                        Glide.with(view.getContext())
                                .load(thumb_url)
                                .transform(new CenterCrop(), new GranularRoundedCorners(80, 20, 20, 80))
                                .thumbnail(thumbnailRequest)
                                .into(imageView);
                    } else {
                        Glide.with(view.getContext())
                                .load(thumb_url)
                                .transform(new CenterCrop(), new GranularRoundedCorners(20,80,80,20))
                                .thumbnail(thumbnailRequest)
                                .into(imageView);
                    }
                }

                // Cards without a category get a 30 px bottom margin under the picture; only
                // RelativeLayout and ConstraintLayout params are handled, and other parent types
                // keep their margins.
                if (currentItem.get_gimmick() == null) {
                    if (imageView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                        params.setMargins(0, 0, 0, 30);
                        imageView.setLayoutParams(params);
                    } else if (imageView.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
                        params.setMargins(0, 0, 0, 30);
                        imageView.setLayoutParams(params);
                    }
                }
            }
        }
        /////////////////////

        ImageView video_icon = (ImageView)view.findViewById(R.id.video_icon);
        // INVISIBLE instead of GONE keeps the play icon's space, so the layout does not shift
        // between video and non-video items.
        if (video_icon != null) {
            if (currentItem.get_playbutton())
                video_icon.setVisibility(View.VISIBLE);
            else
                video_icon.setVisibility(View.INVISIBLE);
        }
        //Adjust comments tag etc.

        if(comment_text!=null)
            comment_text.setVisibility(View.VISIBLE);
        // The bar items are made visible whether or not media data filled them above.
        if(comment_icon!=null)
            comment_icon.setVisibility(View.VISIBLE);
        if(read_text_icon!=null) {

            read_text_icon.setVisibility(View.VISIBLE);
            read_time_text.setVisibility(View.VISIBLE);
        }
        if(date_time!=null)
                date_time.setVisibility(View.VISIBLE);

        //Make readable
        if (image_type==ListObject.List_Type_Big || image_type==ListObject.List_Type_Medium) {
            // Big and Medium headlines become readable over the picture: shadow color 0 is fully
            // transparent, and the text gets a padded purple background span plus white text.
            headlineView.setShadowLayer(20, 0, 0, 0);
            headlineView.setPadding(20, 0, 20, 20);

            // The spans cover the whole current headline text, which at this point is the title or
            // excerpt set earlier in this bind.
            SpannableString ss = new SpannableString(headlineView.getText().toString());
            ss.setSpan(new PaddingBackgroundColorSpan(
                            activity.getResources().getColor(R.color.bs_primary_dark_purple),
                            20),
                    0, headlineView.getText().toString().length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ss.setSpan(new ForegroundColorSpan(Color.WHITE), 0, headlineView.getText().toString().length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            headlineView.setText(ss);
        }

        // Big_First cards turn the bar text and icons white; these five views must exist in that
        // layout, as they are not null-checked here.
        if (image_type == ListObject.List_Type_Big_First){
            comment_text.setTextColor(activity.getResources().getColor(R.color.white));
            comment_icon.setColorFilter(activity.getResources().getColor(R.color.white));
            read_text_icon.setColorFilter(activity.getResources().getColor(R.color.white));
            read_time_text.setTextColor(activity.getResources().getColor(R.color.white));
            date_time.setTextColor(activity.getResources().getColor(R.color.white));
        }
    }

    /**
     * Works in two independent parts: the paid-provider logo, then either a known label image or
     * the text label, and finally the red or standard label styling.
     */
    private void processMediaLabel(TextView label,TextView gimmickTextView,ImageView logo, ImageView providerLogo, ListNews news) {

        //Any label? Otherwise there is no view!
        if (label == null)
            return;

        String text = news.getMediaLabelText();
        boolean isRed = news.getMediaLabelRed();
        String image = news.getMediaLabelImage();
        String paidAndProvider = news.getProvider();
        // The provider counts only for paid items; unpaid items end up with null, which hides the
        // provider logo.
        if (!news.isPaid()) paidAndProvider = null;
        // Lowercasing lets "VN" or "Vn" match the "vn" case below.
        if (image != null)
            image = image.toLowerCase();

        // Example: a paid item with provider "vol" and category "Wann & Wo" gets
        // ww_transparent_norm, with another category vol_transparent.
        if ("vn".equals(paidAndProvider)) {
            providerLogo.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.vn_transparent));
            providerLogo.setVisibility(View.VISIBLE);
        } else if ("neue".equals(paidAndProvider)) {
            providerLogo.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.vn_transparent));
            providerLogo.setVisibility(View.VISIBLE);
        } else if ("vol".equals(paidAndProvider)) {
            String category = news.get_gimmick();
            if ("Wann & Wo".equals(category)) {
                providerLogo.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ww_transparent_norm));
            } else {
                providerLogo.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.vol_transparent));
            }
            providerLogo.setVisibility(View.VISIBLE);
        } else {
            providerLogo.setVisibility(View.GONE);
        }

        // A known image code shows its logo and hides the text label; "ltw" reuses the vdt
        // drawable and "ntw" and "nrw" reuse grw.
        if ("vn".equals(image)) {
            logo.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.vnlogo));
            logo.setVisibility(View.VISIBLE);
            label.setVisibility(View.GONE);
        } else if ("lp".equals(image)) {
            logo.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.lp));
            logo.setVisibility(View.VISIBLE);
            label.setVisibility(View.GONE);
        } else if ("vdt".equals(image)) {
            logo.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.vdt));
            logo.setVisibility(View.VISIBLE);
            label.setVisibility(View.GONE);
        } else if ("ltw".equals(image)) {
            logo.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.vdt));
            logo.setVisibility(View.VISIBLE);
            label.setVisibility(View.GONE);
        } else if ("grw".equals(image)) {
            logo.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.grw));
            logo.setVisibility(View.VISIBLE);
            label.setVisibility(View.GONE);
        } else if ("ntw".equals(image) || "nrw".equals(image)) {
            logo.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.grw));
            logo.setVisibility(View.VISIBLE);
            label.setVisibility(View.GONE);
        } else if (text == null || text.trim().length() == 0) {
            label.setVisibility(View.GONE);
            logo.setVisibility(View.GONE);
        } else {
            label.setVisibility(View.VISIBLE);
            label.setText(text.trim());
            logo.setVisibility(View.GONE);
        }

        // The styling is applied even when the label was hidden above; red labels are all caps and
        // also give a HeadlineTextView category line a red underline.
        if (isRed) {
            label.setBackground(ContextCompat.getDrawable(activity, R.drawable.media_label_rounded_red));
            label.setAllCaps(true);

            if (gimmickTextView instanceof HeadlineTextView) {
                ((HeadlineTextView) gimmickTextView).setUnderLineColor(activity.getResources().getColor(R.color.red));
            }
        } else {
            label.setBackground(ContextCompat.getDrawable(activity, R.drawable.media_label_rounded_standard));
            label.setAllCaps(false);
        }
    }

    /**
     * Sets the category line of the main card; returns at once when the layout has no such view.
     */
    private void processGimmick(TextView gimmickTextView, ImageView aboView, ListNews news)
    {

        if (gimmickTextView==null)
            return;

        boolean isEmpty = false;

        Object tag = gimmickTextView.getTag();
        if (tag!=null)
            if (tag.equals("first")) {

                SharedPreferencesCache.getBoolean(activity, "dashboard_new", false);
            }

        String gimmick = news.get_gimmick();

            if (gimmickTextView instanceof HeadlineTextView) {
            }

        // Example: null, "" or "   " become the fixed fallback text, while " Sport " is shown as
        // "Sport".
        if (gimmick == null || gimmick.trim().length() == 0)
        {
            gimmick = "Basel und Umgebung";
            isEmpty = true;
        }

        gimmickTextView.setVisibility(isEmpty ? View.VISIBLE : View.VISIBLE);
        gimmickTextView.setText(gimmick.trim());
    }
}
