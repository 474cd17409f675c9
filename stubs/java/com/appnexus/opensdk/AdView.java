// Plain stand-in for the AppNexus/Xandr ad SDK's ad view base (SDK not served).
package com.appnexus.opensdk;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class AdView extends FrameLayout {

    protected AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public abstract boolean loadAd();
}
