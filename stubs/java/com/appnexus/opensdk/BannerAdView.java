// Plain stand-in for the AppNexus/Xandr banner view (SDK not served): no ad is requested. loadAd() shows a grey placeholder
// of the first requested size with the word "Anzeige" and reports it loaded to the listener on the main thread.
package com.appnexus.opensdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;

public class BannerAdView extends AdView {

    private ArrayList<AdSize> adSizes = new ArrayList<AdSize>();
    private String placementID;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdSizes(ArrayList<AdSize> adSizes) {
        this.adSizes = adSizes;
    }

    public void setPlacementID(String placementID) {
        this.placementID = placementID;
    }

    public void setClickThroughAction(ANClickThroughAction action) {
    }

    public void setShouldServePSAs(boolean shouldServePSAs) {
    }

    @Override
    public boolean loadAd() {
        float density = getResources().getDisplayMetrics().density;
        TextView placeholder = new TextView(getContext());
        placeholder.setText("Anzeige");
        placeholder.setTextColor(Color.DKGRAY);
        placeholder.setBackgroundColor(Color.LTGRAY);
        placeholder.setGravity(Gravity.CENTER);
        AdSize size = adSizes.isEmpty() ? new AdSize(320, 50) : adSizes.get(0);
        removeAllViews();
        addView(placeholder, new LayoutParams((int) (size.width() * density), (int) (size.height() * density), Gravity.CENTER));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) adListener.onAdLoaded(BannerAdView.this);
            }
        });
        return true;
    }
}
