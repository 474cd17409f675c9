package android.russmedia.com.newsportalapps_v3.asynctasks;

import android.os.AsyncTask;
import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.russmedia.com.newsportalapps_v3.helper.RMHttpClient;

/**
 * GETs a JSON document and hands the raw body to the activity's apiResponseReceived with the
 * request code; the handlers parse it themselves (object or array). Nothing is handed on when
 * the download fails.
 */
public class ApiCallJsonTask extends AsyncTask<String, Void, String> {
    private RMActivity activity;
    private int requestCode;

    public ApiCallJsonTask(RMActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    protected String doInBackground(String... urls) {
        // Only the first URL is fetched, and executing without any URL throws. A null body means
        // the download failed.
        return new RMHttpClient().download(urls[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            // This runs on the UI thread, so the handler may update views.
            activity.apiResponseReceived(result, requestCode);
        }
    }
}
