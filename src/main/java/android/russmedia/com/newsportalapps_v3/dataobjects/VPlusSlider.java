/*
 * Builds a horizontally scrolling strip of article cards for one list row and records scroll and
 * click tracking for it. fromJson reads the row config, and init starts a VPlusSliderTask for this
 * object on the thread pool. setData holds the item list that prepare later renders. prepare draws
 * nothing until at least three items are stored. When it does draw, it inflates one card per item
 * into a new LinearLayout, replaces the scroll view's content with that layout, and makes the row
 * visible. lastScrollX is shared by the scroll listeners installed on each prepare call, so scroll
 * tracking continues across re-binds.
 */
package android.russmedia.com.newsportalapps_v3.dataobjects;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.russmedia.com.newsportalapps_v3.asynctasks.TrackingTask;
import android.russmedia.com.newsportalapps_v3.asynctasks.VPlusSliderTask;
import android.russmedia.com.newsportalapps_v3.customviews.HeadlineTextView;
import android.russmedia.com.newsportalapps_v3.helper.RoundedCornerImageView;
import android.russmedia.com.newsportalapps_v3.helper.Utils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VPlusSlider extends ListObject
{
    /**
     * URL read from config.datasource.url by fromJson; getDatasource is the only reader shown
     * here.
     */
    private final String datasource;
    /**
     * Joined after prefix to form the event category sent with every card click.
     */
    private final String positionKey;
    /**
     * Stays null until setData; while it is null or holds fewer than three items, prepare leaves
     * the row untouched.
     */
    private ArrayList<VPlusSliderItem> data;
    /**
     * Set to true by init() before the task is started, so isInit reports true while data is still
     * loading.
     */
    private boolean init = false;
    private final String title;
    /**
     * Starts empty, so click events use positionKey alone until setPrefix is called.
     */
    private String prefix;

    /**
     * Horizontal scroll offset at the last tracked scroll; starts at 0 and is only updated when a
     * tracking event fires.
     */
    private int lastScrollX = 0;

    public VPlusSlider(String title, String datasource, String positionKey)
    {
        this.title = title;
        this.datasource = datasource;
        this.positionKey = positionKey;
        this.prefix = "";
    }

    /**
     * Returns a slider only when title, positionKey and datasource.url are all present under
     * "config"; a missing "config" or any missing key gives null. A key that exists with the wrong
     * type, such as "datasource" holding a string, throws JSONException.
     */
    public static VPlusSlider fromJson(JSONObject json) throws JSONException {
        String title = null;
        String datasource = null;
        String positionKey = null;
        if (json.has("config")) {
            JSONObject config = json.getJSONObject("config");
            if (config.has("title")) {
                title = config.getString("title");
            }
            if (config.has("positionKey")) {
                positionKey = config.getString("positionKey");
            }
            if (config.has("datasource")) {
                JSONObject dataSourceConfig = config.getJSONObject("datasource");
                if (dataSourceConfig.has("url")) {
                    datasource = dataSourceConfig.getString("url");
                }
            }
        }
        if (title != null && datasource != null && positionKey != null)
            return new VPlusSlider(title, datasource, positionKey);
        return null;
    }

    public void init(Context applicationContext)
    {
        init = true;
        VPlusSliderTask task = new VPlusSliderTask(applicationContext, this);
        // The thread-pool executor lets this task run alongside other AsyncTasks instead of
        // queueing on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    /**
     * Fills itemView from data on every call, installing a new scroll listener and building a
     * fresh card container each time; the three-item minimum decides whether anything is shown.
     */
    public void prepare(View itemView, RMActivity mainActivity)
    {
        if (data != null && data.size() >= 3)
        {
            TextView headline = itemView.findViewById(R.id.vplus_scroller_headline);
            Button headlineButton = itemView.findViewById(R.id.vplus_scroller_button);
            HorizontalScrollView scroller = itemView.findViewById(R.id.vplus_scroller);
            RelativeLayout fullScroller = itemView.findViewById(R.id.vplus_scroller_full);
            // A new container is built on each call, and the scroll view's previous content is
            // swapped out for it at the end.
            LinearLayout child = new LinearLayout(itemView.getContext());
            child.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) itemView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Track a slider view each time the scroll position moved by more than 200px
            scroller.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // For example, with lastScrollX at 0, scrolling to 150 fires nothing, 250
                    // fires an event and stores 250, and going back to 40 fires again because |40
                    // - 250| = 210.
                    if (Math.abs(scrollX - lastScrollX) > 200)
                    {
                        lastScrollX = scrollX;
                        TrackingTask.trackOEWA("RedCont/Nachrichten/LokaleNachrichten/moewa/vplus-slider/VOL");
                    }
                }
            });

            // The host depends on the devApiActive preference and is prefixed to each item's image
            // path below, so imageUrl is expected to be a path relative to that host.
            String server_host = SharedPreferencesCache.getBoolean(mainActivity, "devApiActive", false) ?
                    "https://" + mainActivity.getString(R.string.app_host_dev) :
                    "https://" + mainActivity.getString(R.string.app_host);

            headline.setText(title);
            // The button opens a fixed address that is versioned through Utils using the same dev
            // flag that chose the image host.
            headlineButton.setOnClickListener(v -> mainActivity.navigateTo(Utils.get_versioned_url(mainActivity,"https://api.newsportal.example/1.1/at/volat/special/vplus", SharedPreferencesCache.getBoolean(mainActivity, "devApiActive", false)), "listview", null, 0));
            for (VPlusSliderItem item : data)
            {
                // Inflated without a parent, so the card gets its layout params explicitly before
                // it is added.
                RelativeLayout layoutImage = (RelativeLayout) inflater.inflate(R.layout.pl_vplus_image, null);

                RoundedCornerImageView image = layoutImage.findViewById(R.id.story_thumb);

                TextView text = layoutImage.findViewById(R.id.vplus_item_headline);
                TextView commentCount = layoutImage.findViewById(R.id.vplus_item_comment_count);
                HeadlineTextView headlineGimmik = layoutImage.findViewById(R.id.vplus_item_gimmik);
                ImageView listBranding = layoutImage.findViewById(R.id.vplus_item_provider);
                ImageView comments = layoutImage.findViewById(R.id.vplus_item_comments);

                RelativeLayout topGradient = layoutImage.findViewById(R.id.vplus_item_gradient_top);
                RelativeLayout bottomGradient = layoutImage.findViewById(R.id.vplus_item_gradient_bottom);

                // The branding picks the logo: "vn" and "neue" share a drawable, "vol" chooses by
                // category, and any other value, null included, hides the logo. Calling equals on
                // the literal keeps a null branding from throwing.
                if ("vn".equals(item.getBranding()))
                {
                        listBranding.setImageDrawable(ContextCompat.getDrawable(mainActivity, R.drawable.vn_transparent_norm));
                    listBranding.setVisibility(View.VISIBLE);
                }
                else if ("neue".equals(item.getBranding()))
                {
                    listBranding.setImageDrawable(ContextCompat.getDrawable(mainActivity, R.drawable.vn_transparent_norm));
                    listBranding.setVisibility(View.VISIBLE);
                }
                else if ("vol".equals(item.getBranding()))
                {
                    if ("Wann & Wo".equals(item.getCategory()))
                    {
                        listBranding.setImageDrawable(ContextCompat.getDrawable(mainActivity, R.drawable.ww_transparent_norm));
                    }
                    else
                    {
                        listBranding.setImageDrawable(ContextCompat.getDrawable(mainActivity, R.drawable.vol_transparent_norm));
                    }
                    listBranding.setVisibility(View.VISIBLE);
                }
                else
                {
                    listBranding.setVisibility(View.GONE);
                }

                // Both overlays run from opaque black to transparent, with the top one fading
                // downward and the bottom one fading upward.
                GradientDrawable gradientDrawableTop = new GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[] {0xFF000000, 0x00000000});

                GradientDrawable gradientDrawableBottom = new GradientDrawable(
                        GradientDrawable.Orientation.BOTTOM_TOP,
                        new int[] {0xFF000000, 0x00000000});

                // setCornerRadii takes x/y pairs in top-left, top-right, bottom-right, bottom-left
                // order, so the top overlay rounds only its upper corners and the bottom overlay
                // only its lower ones, each by 36 px.
                float cornerRadius = 36;
                float[] cornerRadiiTop = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0 ,0, 0, 0};
                gradientDrawableTop.setCornerRadii(cornerRadiiTop);

                float[] cornerRadiiBottom = new float[]{0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
                gradientDrawableBottom.setCornerRadii(cornerRadiiBottom);

                topGradient.setBackground(gradientDrawableTop);
                bottomGradient.setBackground(gradientDrawableBottom);

                headlineGimmik.setText(item.getCategory());
                text.setText(item.getTitle());

                // A zero count, which includes a missing one, hides only the comment icon; the
                // count TextView keeps whatever the layout gives it.
                if (item.getCommentCount() != 0)
                {
                    commentCount.setText(String.valueOf(item.getCommentCount()));
                }
                else
                {
                    comments.setVisibility(View.GONE);
                }

                // A click sends an event with category prefix + positionKey, action "click" and
                // the item URL as label, then navigates to that URL.
                layoutImage.setOnClickListener(v -> {
                    TrackingTask.trackGAEvent(prefix+positionKey, "click", item.getUrl(), mainActivity);
                    mainActivity.navigateTo(item.getUrl(), null, null,0);});

                // The placeholder shows while the image loads and stays if loading fails.
                RequestOptions options = new RequestOptions()
                            .centerCrop()
                            .placeholder(R.drawable.placeholder_image)
                            .error(R.drawable.placeholder_image);
                // An exception from the load call is printed and the card is still added, without
                // an image.
                try
                    {
                        Glide.with(mainActivity.getApplicationContext()).load(server_host + item.getImageUrl()).apply(options).into(image);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                // Each card wraps its content with weight 1 and a 5 px gap on the left and right.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                params.setMargins(5, 0, 5, 0);
                layoutImage.setLayoutParams(params);
                child.addView(layoutImage);
            }
            // A HorizontalScrollView accepts only one direct child, so the old container must be
            // removed before the new one is added.
            scroller.removeAllViews();
            scroller.addView(child);
            // The row is revealed only after all cards are in place.
            fullScroller.setVisibility(View.VISIBLE);
        }
    }

    public ArrayList<VPlusSliderItem> getData() {
        return data;
    }

    /**
     * Replaces the list outright; the new items appear the next time prepare is called.
     */
    public void setData(ArrayList<VPlusSliderItem> data)
    {
        this.data = data;
    }

    public boolean isInit() {
        return init;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The value is prepended to positionKey in click event categories.
     */
    public void setPrefix(String website)
    {
        this.prefix = website;
    }

    public String getDatasource() {
        return datasource;
    }

    @Override
    public int getListType() {
        return List_Type_VPlusSlider;
    }
}
