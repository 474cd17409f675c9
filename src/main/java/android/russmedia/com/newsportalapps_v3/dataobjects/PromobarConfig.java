/*
 * Manages a promobar of menu items stored in shared preferences under "promobar_cache",
 * "promobar_enabled" and "promobar_stretched". initialize saves the current items and records
 * whether the bar is enabled. A later call to stretchActionBar reads that flag, applies the
 * promobar theme and records the stretched state. When no items are held in memory,
 * getPromobarItems and placeViews fall back to the cached copy, so the bar can still be built from
 * an earlier run.
 */
package android.russmedia.com.newsportalapps_v3.dataobjects;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.activities.CubeActivity;
import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.russmedia.com.newsportalapps_v3.helper.Utils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class PromobarConfig {


    private ArrayList<MenuItem> promobar_items = new ArrayList<>();
    private View actionBarView = null;

    public void addPromobarItems(ArrayList<MenuItem> promobar_items)
    {
        this.promobar_items = promobar_items;
    }

    /**
     * With items in memory, it caches them, shows the bar if it was already enabled, then marks it
     * enabled. Without items, it shows the bar only if the action bar was stretched and marks it
     * disabled. The next stretchActionBar call therefore follows whether items were available this
     * time.
     */
    public void initialize(Context ctx,View actionBarView)
    {
        this.actionBarView=actionBarView;
        if(isReady())
        {
            SharedPreferencesCache.putString(ctx, "promobar_cache", Utils.serialize(this.promobar_items));
            if(isEnabled(ctx)) {
                setVisible(true);
            }
            setEnabled(ctx,true);
        }else
        {
            if(actionBarStretched(ctx)) {
                setVisible(true);
            }
            setEnabled(ctx,false);
        }
    }

    /**
     * Adds one bold, white, centred label per item. A width of 0 with weight 1 gives each label an
     * equal share: four items take a quarter of the row each.
     */
    public void placeViews(final Context ctx,LinearLayout ll)
    {
        ArrayList<MenuItem> items = getPromobarItems(ctx);
        // A null result from getPromobarItems means no items could be read from the cache, and
        // then no labels are added.
        if(items!= null)
        {
            for (int i = 0; i < items.size(); i++) {
                final MenuItem current = items.get(i);
                TextView tv = new TextView(ctx);
                //Menü Item
                tv.setText(current.title);
                tv.setTextSize(12);
                tv.setTextColor(Color.WHITE);
                tv.setTextAlignment( View.TEXT_ALIGNMENT_CENTER );
                tv.setTypeface(null,Typeface.BOLD);

                // The click handler casts ctx to both RMActivity and CubeActivity, so placeViews
                // expects a CubeActivity context.
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    ((RMActivity) ctx).navigateTo(current.url,current.view_type,current.title,0,(CubeActivity) ctx,0);

                    }
                });

                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                tv.setLayoutParams(p);
                ll.addView(tv);
            }

        }
    }


    public void setVisible(Boolean bVisible)
    {
        if(actionBarView != null && actionBarStretched(actionBarView.getContext())) {
        }
    }

    public void setEnabled(Context ctx,Boolean bEnabled)
    {
        SharedPreferencesCache.putBoolean(ctx,"promobar_enabled",bEnabled);
    }

    public Boolean isEnabled(Context ctx)
    {
        return SharedPreferencesCache.getBoolean(ctx,"promobar_enabled",false);
    }

    public Boolean actionBarStretched(Context ctx)
    {
        return SharedPreferencesCache.getBoolean(ctx,"promobar_stretched",false);
    }

    /**
     * Returns the in-memory list when it has items. Otherwise it deserializes the cached string,
     * defaulting to "err" when nothing is stored, and returns null if reading it throws.
     */
    public ArrayList<MenuItem> getPromobarItems(Context ctx)
    {
        if(!isReady())
            try {
                return (ArrayList<MenuItem>)Utils.deSerialize(SharedPreferencesCache.getString(ctx, "promobar_cache", "err"));
            }
            catch (Exception ex)
            {
                return null;
            }
        else
            return promobar_items;

    }

    /**
     * Only the in-memory list is counted; cached items do not make this true.
     */
    public Boolean isReady()
    {
        return promobar_items.size()>0;
    }
    //Falls ein Promobar angezeigt werden soll kann hier die Toolbar erweitert werden
    public static void stretchActionBar(Context ctx)
    {
        if(SharedPreferencesCache.getBoolean(ctx,"promobar_enabled",false)) {
            ctx.setTheme(R.style.SplashTheme_Promobar);
            SharedPreferencesCache.putBoolean(ctx,"promobar_stretched",true);
        }
        else  SharedPreferencesCache.putBoolean(ctx,"promobar_stretched",false);
    }


}
