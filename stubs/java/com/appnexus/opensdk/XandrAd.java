// Plain stand-in for the AppNexus/Xandr ad SDK's start-up call (SDK not served): keeps the member id, contacts nothing.
package com.appnexus.opensdk;

import android.content.Context;

public class XandrAd {

    public interface InitListener {
        void onInitFinished(boolean success);
    }

    public static int memberId;

    public static void init(int memberId, Context context, boolean preCacheRequestObjects, InitListener listener) {
        XandrAd.memberId = memberId;
        if (listener != null) listener.onInitFinished(true);
    }
}
