/*
 * Feeds a RecyclerView from a list of ListObject entries: each entry's list type becomes the row's
 * view type, onCreateViewHolder turns that type into an inflated layout plus a matching holder,
 * and onBindViewHolder hands the entry to holders that extend RMRVViewHolder. Callers replace the
 * data with refreshItems or append to it with addItems, and both trigger a full
 * notifyDataSetChanged. In tiktok mode the adapter keeps only entries whose isTikTok() is true and
 * picks from a small set of TikTok layouts; otherwise each known list type gets its own layout and
 * holder, and any other type gets a fallback.
 */
package android.russmedia.com.newsportalapps_v3.intelligence;

import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListObject;
import android.russmedia.com.newsportalapps_v3.fragments.RMFragment;
import android.russmedia.com.newsportalapps_v3.viewholder.AdsViewHolder;
import android.russmedia.com.newsportalapps_v3.viewholder.AufmacherExtendedViewHolder;
import android.russmedia.com.newsportalapps_v3.viewholder.AufmacherViewHolder;
import android.russmedia.com.newsportalapps_v3.viewholder.BannerViewHolder;
import android.russmedia.com.newsportalapps_v3.viewholder.CategoryWidgetViewHolder;
import android.russmedia.com.newsportalapps_v3.viewholder.ChartBeatViewHolder;
import android.russmedia.com.newsportalapps_v3.viewholder.CutnutstoriesViewHolder;
import android.russmedia.com.newsportalapps_v3.viewholder.ErrorViewHolder;
import android.russmedia.com.newsportalapps_v3.viewholder.InstagramViennaViewHolder;
import android.russmedia.com.newsportalapps_v3.viewholder.InstagramViewHolder;
import android.russmedia.com.newsportalapps_v3.viewholder.MediaSliderViewHolder;
import android.russmedia.com.newsportalapps_v3.viewholder.MediacenterViewHolder;
import android.russmedia.com.newsportalapps_v3.viewholder.MostEverythingViewHolder;
import android.russmedia.com.newsportalapps_v3.viewholder.MostReadViewHolder;
import android.russmedia.com.newsportalapps_v3.viewholder.MultipleButtonSliderViewHolder;
import android.russmedia.com.newsportalapps_v3.viewholder.RMRVViewHolder;
import android.russmedia.com.newsportalapps_v3.viewholder.RadiochartsViewHolder;
import android.russmedia.com.newsportalapps_v3.viewholder.RadioplayerViewHolder;
import android.russmedia.com.newsportalapps_v3.viewholder.SingleButtonSliderViewHolder;
import android.russmedia.com.newsportalapps_v3.viewholder.SliderViewHolder;
import android.russmedia.com.newsportalapps_v3.viewholder.SpacerViewHolder;
import android.russmedia.com.newsportalapps_v3.viewholder.SponsoredStaticViewHolder;
import android.russmedia.com.newsportalapps_v3.viewholder.StickyVideoWidgetViewHolder;
import android.russmedia.com.newsportalapps_v3.viewholder.TwitterViewHolder;
import android.russmedia.com.newsportalapps_v3.viewholder.UnknownViewHolder;
import android.russmedia.com.newsportalapps_v3.viewholder.VPlusSliderViewHolder;
import android.russmedia.com.newsportalapps_v3.viewholder.WeatherWarningViewHolder;
import android.russmedia.com.newsportalapps_v3.viewholder.WebviewHolder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class RMListRVAdapter extends RecyclerView.Adapter {

    /**
     * Backing list for the rows. In non-tiktok mode refreshItems stores the caller's list itself
     * rather than a copy, so later addItems calls also grow that caller's list; the field can also
     * become null that way, which getItemCount and addItems check for.
     */
    private ArrayList<ListObject> items;
    private RMActivity activity;
    /**
     * Page section the list is shown on; it selects layout variants (Radio for small items, Social
     * for spacers) and is passed on to several holders.
     */
    private RMFragment.Page page;
    /**
     * Snapshot of fragment.getPage() taken once in the constructor and handed to every
     * AdsViewHolder; later page changes on the fragment are not seen here.
     */
    private int on_page;
    /**
     * Owning fragment; its config field is read each time an ad holder is created.
     */
    private RMFragment fragment;
    /**
     * When true, only TikTok entries are kept and the TikTok branch of onCreateViewHolder is used
     * for every row.
     */
    private boolean tiktok;

    /**
     * Design variant forwarded unchanged to the holders whose constructors accept one.
     */
    private int design = 0;

    public RMListRVAdapter(RMActivity activity,
                           RMFragment.Page page,
                           RMFragment fragment,
                           int design,
                           boolean tiktok) {

        this.activity = activity;
        this.items = new ArrayList<>();
        this.page = page;
        this.tiktok = tiktok;
        this.fragment = fragment;
        this.design = design;

        // The page number is read here once, so the fragment must be non-null at construction.
        this.on_page = fragment.getPage();
    }

    public void refreshItems(ArrayList<ListObject> items) {
        // In tiktok mode the internal list object is kept: it is cleared and refilled with only
        // entries whose isTikTok() is true, so the argument must not be null. For example, five
        // entries of which two are TikTok leave two rows.
        if (this.tiktok) {
            this.items.clear();
            for (ListObject item : items) {
                if (item.isTikTok()) this.items.add(item);
            }
        } else {
            // Otherwise the argument replaces the list by reference; passing null empties the
            // adapter, since getItemCount then reports 0.
            this.items = items;
        }
        // A full data-set change makes RecyclerView rebind every visible row, as no finer-grained
        // change is computed.
        notifyDataSetChanged();
    }

    public void addItems(ArrayList<ListObject> items) {
        // Filtering into a new list leaves the caller's argument unmodified in tiktok mode.
        if (this.tiktok && items != null) {
            ArrayList<ListObject> tiktoks = new ArrayList<>();
            for (ListObject item :
                    items) {
                if (item.isTikTok()) {
                    tiktoks.add(item);
                }
            }
            items = tiktoks;
        }

        // Appends only if both lists exist; with a null current list, as after refreshItems(null),
        // nothing is added, yet the change notification still fires.
        if (this.items != null && items != null) this.items.addAll(items);
        notifyDataSetChanged();
    }

    public ArrayList<ListObject> getItems() {
        return this.items;
    }

    @Override
    public int getItemViewType(int position) {
        // This list type is the same value onCreateViewHolder receives as viewType, so every type
        // returned here needs a case there or falls into its default branch.
        return items.get(position).getListType();
    }

    @Override
    public int getItemCount() {
        // Checks for null because refreshItems can set the list to null.
        return (items != null) ? items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // viewType is the list type reported by ListObject.getListType()
        if (this.tiktok) {
            // TikTok mode returns directly: live video entries get an empty layout with a
            // StickyVideoWidgetViewHolder, marquee entries a TikTok marquee layout, and every
            // other type the standard TikTok layout, the last two through AufmacherViewHolder.
            switch (viewType) {
                case ListObject.List_Type_LiveVideo:
                    v = inflater.inflate(R.layout.aufmacher_empty, null);
                    return new StickyVideoWidgetViewHolder(v);
                case ListObject.List_Type_Marquee:
                    v = inflater.inflate(R.layout.aufmacher_tiktok_marquee, null);
                    return new AufmacherViewHolder(v, this.page, design);
                default:
                    v = inflater.inflate(R.layout.aufmacher_tiktok, null);
                    return new AufmacherViewHolder(v, this.page, design);
            }
        } else {
            switch (viewType) {
                case ListObject.List_Type_Slider:
                    // Inflating against parent without attaching lets the view keep the layout_
                    // attributes of its root element, which the null-root inflations in other
                    // cases do not get; RecyclerView attaches the view itself later.
                    v = inflater.inflate(R.layout.aufmacher_slider, parent, false);
                    holder = new SliderViewHolder(v);
                    break;
                case ListObject.List_Type_Big:
                    v = inflater.inflate(R.layout.aufmacher_top, null);
                    holder = new AufmacherViewHolder(v, this.page, design);
                    break;
                case ListObject.List_Type_Big_Teaser:
                    v = inflater.inflate(R.layout.aufmacher_top_teaser, null);
                    holder = new AufmacherViewHolder(v, this.page, design);
                    break;
                case ListObject.List_Type_Small:
                    // The Radio page uses its own small layout and every other page uses
                    // bs_aufmacher_small, both bound by AufmacherViewHolder.
                    v = (this.page != RMFragment.Page.Radio) ? inflater.inflate(R.layout.bs_aufmacher_small, null) : inflater.inflate(R.layout.aufmacher_small_radio, null);
                    holder = new AufmacherViewHolder(v, this.page, design);
                    break;
                case ListObject.List_Type_Small_Half:
                    v = inflater.inflate(R.layout.aufmacher_small_half, null);
                    holder = new AufmacherViewHolder(v, this.page, design);
                    break;
                case ListObject.List_Type_Medium:
                    v = inflater.inflate(R.layout.aufmacher_medium, null);
                    holder = new AufmacherViewHolder(v, this.page, design);
                    break;
                case ListObject.List_Type_Ad:
                    v = inflater.inflate(R.layout.aufmacher_ad, parent, false);
                    // Unlike the other holders, ad holders need the activity, the fragment's
                    // config and the page number captured at construction.
                    holder = new AdsViewHolder(activity, v, this.fragment.config, this.on_page);
                    break;
                case ListObject.List_Type_Spacer:
                    // Spacers on the Social page use a separate spacer layout; all other pages
                    // share the plain one.
                    if (this.page == RMFragment.Page.Social) {
                        v = inflater.inflate(R.layout.aufmacher_spacer_social, parent, false);
                    } else {
                        v = inflater.inflate(R.layout.aufmacher_spacer, parent, false);
                    }
                    holder = new SpacerViewHolder(v, this.page, design);
                    break;
                case ListObject.List_Type_Webview:
                    v = inflater.inflate(R.layout.aufmacher_webview, null);
                    holder = new WebviewHolder(v);
                    break;
                case ListObject.List_Type_Special:
                    v = inflater.inflate(R.layout.aufmacher_special, null);
                    holder = new AufmacherViewHolder(v, this.page, design);
                    break;
                case ListObject.List_Type_Special_Visual:
                    v = inflater.inflate(R.layout.aufmacher_special_visual, null);
                    holder = new AufmacherViewHolder(v, this.page, design);
                    break;
                case ListObject.List_Type_Sponsored:
                    v = inflater.inflate(R.layout.aufmacher_small_sponsored, null);
                    holder = new AufmacherViewHolder(v, this.page, design);
                    break;
                case ListObject.List_Type_Buttonslider_Single:
                    v = inflater.inflate(R.layout.aufmacher_buttonslider_single_buttons, parent, false);
                    holder = new SingleButtonSliderViewHolder(v, design);
                    break;
                case ListObject.List_Type_Buttonslider:
                    v = inflater.inflate(R.layout.aufmacher_buttonslider_multiple_buttons, parent, false);
                    holder = new MultipleButtonSliderViewHolder(v, design);
                    break;
                case ListObject.List_Type_WeatherWarning:
                    v = inflater.inflate(R.layout.aufmacher_weatherwarning, null);
                    holder = new WeatherWarningViewHolder(v, design);
                    break;
                case ListObject.List_Type_Mediacenter:
                    v = inflater.inflate(R.layout.aufmacher_mediacenter, null);
                    holder = new MediacenterViewHolder(v);
                    break;
                case ListObject.List_Type_Twitter:
                    v = inflater.inflate(R.layout.aufmacher_twitter, null);
                    holder = new TwitterViewHolder(v);
                    break;
                case ListObject.List_Type_Mediaslider:
                    v = inflater.inflate(R.layout.aufmacher_mediaslider, null);
                    holder = new MediaSliderViewHolder(v);
                    break;
                case ListObject.List_Type_Instagram:
                    // Instagram entries reuse the webview layout but get an InstagramViewHolder
                    // instead of a WebviewHolder.
                    v = inflater.inflate(R.layout.aufmacher_webview, null);
                    holder = new InstagramViewHolder(v);
                    break;
                case ListObject.List_Type_Instagram_Vienna:
                    v = inflater.inflate(R.layout.aufmacher_instagrambox, null);
                    holder = new InstagramViennaViewHolder(this.activity, v);
                    break;
                case ListObject.List_Type_VPlusSlider:
                    v = inflater.inflate(R.layout.aufmacher_vplusslider, null);
                    holder = new VPlusSliderViewHolder(v, activity);
                    break;
                case ListObject.List_Type_Marquee:
                    v = inflater.inflate(R.layout.aufmacher_marquee, null);
                    holder = new AufmacherViewHolder(v, this.page, design);
                    break;
                case ListObject.List_Type_Live:
                    v = inflater.inflate(R.layout.aufmacher_live, null);
                    holder = new AufmacherViewHolder(v, this.page, design);
                    break;
                case ListObject.List_Type_MostRead:
                    v = inflater.inflate(R.layout.aufmacher_mostread, null);
                    holder = new MostReadViewHolder(this.activity, v, design);
                    break;
                case ListObject.List_Type_MostEverything:
                    v = inflater.inflate(R.layout.aufmacher_most_everything, null);
                    holder = new MostEverythingViewHolder(v, this.activity, design);
                    break;
                case ListObject.List_Type_Error:
                    v = inflater.inflate(R.layout.aufmacher_error, null);
                    holder = new ErrorViewHolder(v);
                    break;
                case ListObject.List_Type_Radioplayer:
                    v = inflater.inflate(R.layout.aufmacher_radioplayer, null);
                    holder = new RadioplayerViewHolder(v);
                    break;
                case ListObject.List_Type_Radiocharts:
                    v = inflater.inflate(R.layout.aufmacher_radiocharts, null);
                    holder = new RadiochartsViewHolder(v);
                    break;
                case ListObject.List_Type_Category_Widget:
                    v = inflater.inflate(R.layout.bs_category_widget, null);
                    holder = new CategoryWidgetViewHolder(v);
                    break;
                case ListObject.List_Type_Cutnutstories:
                    v = inflater.inflate(R.layout.aufmacher_cutnutstories, null);
                    holder = new CutnutstoriesViewHolder(v);
                    break;
                case ListObject.List_Type_Aufmacher_Extended:
                    v = inflater.inflate(R.layout.aufmacher_extended, null);
                    holder = new AufmacherExtendedViewHolder(v);
                    break;
                case ListObject.List_Type_Sponsored_Static:
                    v = inflater.inflate(R.layout.bs_static_sponsored, null);
                    holder = new SponsoredStaticViewHolder(v, design);
                    break;
                case ListObject.List_Type_Big_First:
                    v = inflater.inflate(R.layout.aufmacher_top_first, null);
                    holder = new AufmacherViewHolder(v, this.page, design);
                    break;
                case ListObject.List_Type_Banner:
                    v = inflater.inflate(R.layout.aufmacher_banner, null);
                    holder = new BannerViewHolder(this.activity, v);
                    break;
                case ListObject.List_Type_Chartbeat:
                    v = inflater.inflate(R.layout.aufmacher_chartbeat, null);
                    holder = new ChartBeatViewHolder(v, this.activity);
                    break;
                default:
                    // Any list type without its own case gets the unknown layout, so an unmapped
                    // type still yields a holder instead of null.
                    v = inflater.inflate(R.layout.aufmacher_unknown, parent, false);
                    holder = new UnknownViewHolder(v);
                    break;
            }

            return holder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ListObject item = items.get(position);
        // Only holders extending RMRVViewHolder receive the entry and its position; any other
        // holder stays as inflated, without per-item data.
        if (holder instanceof RMRVViewHolder) {
            // Logs once per bind, which happens whenever a row scrolls into view and again after
            // each notifyDataSetChanged.
            Log.i("RMListRVAdapter", "binding view at position " + position);
            ((RMRVViewHolder) holder).setCurrentItem(position, item);

        }
    }

    @Override
    public long getItemId(int position) {
        // The ID is just the position, so it identifies a slot rather than an entry and changes
        // for an entry when others are inserted before it.
        return position;
    }
}
