/*
 * Bridges AppNexus ad views to the app: a click that carries a URL starts a RedirectTask bound to
 * the stored activity, while every other ad callback is left empty and takes no action.
 */
package android.russmedia.com.newsportalapps_v3.listeners;

import android.os.AsyncTask;
import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.russmedia.com.newsportalapps_v3.asynctasks.RedirectTask;

import com.appnexus.opensdk.AdListener;
import com.appnexus.opensdk.AdView;
import com.appnexus.opensdk.NativeAdResponse;
import com.appnexus.opensdk.ResultCode;

public class AppnexusAdListener implements AdListener {

    RMActivity activity;

    public AppnexusAdListener(RMActivity a) {
        activity = a;
    }

    @Override
    public void onAdClicked(AdView adView, String url) {
        RedirectTask redirectTask = new RedirectTask(activity);
        // A new task is made per click because an AsyncTask runs only once; the thread pool
        // executor lets redirects run alongside other tasks instead of queuing on the serial
        // default executor.
        redirectTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    @Override
    public void onAdLoaded(AdView adView) {

    }

    @Override
    public void onAdRequestFailed(AdView adView, ResultCode resultCode) {

    }

    @Override
    public void onAdExpanded(AdView adView) {

    }

    @Override
    public void onAdCollapsed(AdView adView) {

    }

    @Override
    public void onAdClicked(AdView adView) {

    }

    @Override
    public void onLazyAdLoaded(AdView adView) {

    }

    @Override
    public void onAdImpression(AdView adView) {

    }

    @Override
    public void onAdLoaded(NativeAdResponse nativeAdResponse) {

    }
}
