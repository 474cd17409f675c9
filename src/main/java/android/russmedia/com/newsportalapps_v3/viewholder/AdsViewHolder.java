/*
 * Binds a list ad to its row by placing an AppNexus BannerAdView in the row's ad anchor layout.
 * The activity's AdCache, keyed by placement id, is shared across rows, so each banner is reused.
 * On a cache hit, the cached banner is detached from the row it was in and moved here. On a miss,
 * a new banner is built from the item's size list, loaded, and stored in the cache. setMargins
 * then sets the anchor's bottom margin based on the row position, and the lifecycle hooks do
 * nothing.
 */
package android.russmedia.com.newsportalapps_v3.viewholder;

import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.russmedia.com.newsportalapps_v3.caching.AdCache;
import android.russmedia.com.newsportalapps_v3.dataobjects.DeferredData;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListAd;
import android.russmedia.com.newsportalapps_v3.dataobjects.ListObject;
import android.russmedia.com.newsportalapps_v3.listeners.AppnexusAdListener;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.appnexus.opensdk.ANClickThroughAction;
import com.appnexus.opensdk.AdSize;
import com.appnexus.opensdk.BannerAdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class AdsViewHolder extends RecyclerView.ViewHolder implements RMRVViewHolder {

    public View convertView;
    JSONObject config;
    private int on_page;
    RMActivity act;

    public AdsViewHolder(RMActivity act, View convertView, JSONObject config, int on_page) {
        super(convertView);
        this.convertView = convertView;
        this.config = config;
        this.on_page = on_page;
        this.act = act;

    }

    /**
     * lo must be a ListAd, otherwise the cast throws. Its ad id is both the cache key and the
     * placement id, and its size string is parsed only when no banner is cached yet.
     */
    @Override
    public void setCurrentItem(int position, ListObject lo) {
        ListAd ad = (ListAd)lo;
        String sizes = ad.getSizeArr(); // comma separated list of sizes
        String adUnit = ad.getAdId();

        LinearLayout ad_anchor = (LinearLayout)convertView.findViewById(R.id.aufmacher_ad);

        AdCache ads = act.getAdCache();

        // A cached banner is moved rather than created again, so a placement id shows in one row
        // at a time and is not loaded a second time.
        if(ads.containsKey(adUnit)){
            if(ad_anchor != null){
                ad_anchor.removeAllViews();
            }

            BannerAdView adview = (BannerAdView)ads.get(adUnit);
            // A View can have only one parent, so the banner is removed from its previous row
            // before addView. The cast expects that parent to be a LinearLayout.
            LinearLayout parent = (LinearLayout)adview.getParent();
            if(parent != null){
                parent.removeAllViews();
            }

            if(ad_anchor != null) ad_anchor.addView(adview);
        } else {

            ad_anchor.removeAllViews();

            // Spaces around commas are stripped, so "300x250 , 320x50" becomes "300x250,320x50"
            // and splits into two entries.
            String commaSepList = sizes.replaceAll("\\s*,\\s*", ",");
            String[] sizeArr = commaSepList.split(",");
            List<String> sizeStr = Arrays.asList(sizeArr);

            ArrayList<AdSize> sizeList = new ArrayList<AdSize>();
            for(int i=0;i<sizeStr.size();i++){

                // Each entry is read as width x height, so "300x250" gives AdSize(300, 250). An
                // entry without an "x" or with a non-numeric part throws.
                String[] thisSizeStr = sizeStr.get(i).split("x");
                sizeList.add(new AdSize(Integer.parseInt(thisSizeStr[0]), Integer.parseInt(thisSizeStr[1])));
            }
            BannerAdView adview = new BannerAdView(act);

            ad_anchor.addView(adview);
            adview.setAdSizes(sizeList);
            adview.setPlacementID(adUnit);
            adview.setClickThroughAction(ANClickThroughAction.OPEN_DEVICE_BROWSER);
            adview.setShouldServePSAs(true);
            adview.setAdListener(new AppnexusAdListener(act));
            // load the ad:
            adview.loadAd();

            // Stored after loadAd, so later binds of the same placement id take the cache-hit
            // branch.
            ads.put(adUnit, adview);


        }
        Log.d("AdInit", "AdInit");

        setMargins(ad_anchor, position);

    }

    @Override
    public void on_attach() {

    }

    // @param -> position in View
    public void setMargins (LinearLayout ad_anchor, int position) {
        // Rows after the first get a 23dp bottom margin and position 0 gets none. The dp value is
        // scaled by screen density and truncated, so 23dp at density 2.0 becomes 46px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if(position > 0) {
            layoutParams.setMargins(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,23, convertView.getContext().getResources().getDisplayMetrics()));

        } else {
            layoutParams.setMargins(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,0, convertView.getContext().getResources().getDisplayMetrics()));

        }
        ad_anchor.setLayoutParams(layoutParams);

    }




    @Override
    public void on_detach() {

    }

    @Override
    public void on_reload() {

    }

    @Override
    public void translate(boolean language_changed) {

    }

    @Override
    public void on_data_received_after_display(DeferredData data) {

    }

}
