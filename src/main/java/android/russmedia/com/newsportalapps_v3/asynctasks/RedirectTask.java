package android.russmedia.com.newsportalapps_v3.asynctasks;

import android.net.Uri;
import android.os.AsyncTask;
import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.russmedia.com.newsportalapps_v3.dataobjects.ApplinkResult;
import android.russmedia.com.newsportalapps_v3.intelligence.ApiCommunicator;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Follows the redirects of a clicked ad or tweet link in the background, then opens where it
 * ends: in the app when it is an app link, else in the external browser.
 */
public class RedirectTask extends AsyncTask<String, Void, String> {
    /**
     * After ten hops the URL reached so far is opened, even if it would redirect again.
     */
    private static final int MAX_REDIRECTS = 10;
    private RMActivity activity;

    public RedirectTask(RMActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... urls) {
        String url = urls[0];
        try {
            for (int i = 0; i < MAX_REDIRECTS; i++) {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // Each hop is handled by hand, so the final URL is known and redirects between
                // http and https are followed too. HttpURLConnection does not follow those by
                // itself.
                connection.setInstanceFollowRedirects(false);
                connection.setConnectTimeout(ApiCommunicator.REQUESTTIMEOUTSECONDS * 1000);
                connection.setReadTimeout(ApiCommunicator.REQUESTTIMEOUTSECONDS * 1000);
                int status = connection.getResponseCode();
                String location = connection.getHeaderField("Location");
                // Only the status and the Location header are used; the body is never read.
                connection.disconnect();
                // Anything other than a 3xx with a Location header is the end of the chain,
                // including errors.
                if (status < 300 || status > 399 || location == null) {
                    break;
                }
                url = new URL(new URL(url), location).toString();
            }
        } catch (Exception e) {
            // The link as far as it was resolved is opened.
            e.printStackTrace();
        }
        return url;
    }

    @Override
    protected void onPostExecute(String url) {
        // This runs on the UI thread and always opens something: the app link or the browser.
        ApplinkResult look = new ApplinkResult(Uri.parse(url), activity, activity.getAppConfig().getBaseUrl());
        if (look.canHandleApplink()) {
            look.handleApplinkresult(activity);
        } else {
            activity.openExternalBrowser(url);
        }
    }
}
