package android.russmedia.com.newsportalapps_v3.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.russmedia.com.newsportalapps_v3.helper.RMHttpClient;
import android.russmedia.com.newsportalapps_v3.intelligence.ApiCommunicator;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the parameters of an ApiCommunicator call as a form with the given method (PUT, POST or
 * DELETE) and hands the raw answer to the activity's apiResponseReceived with the request code.
 * The answer is null when the server could not be reached.
 */
public class ApiCallTask extends AsyncTask<String, Void, String> {
    private Context context;
    private int requestCode;
    private String method;
    private HashMap<String, String> params;

    public ApiCallTask(Context context, int requestCode, String method, HashMap<String, String> params) {
        this.context = context;
        this.requestCode = requestCode;
        this.method = method;
        this.params = params;
    }

    @Override
    protected String doInBackground(String... urls) {
        // Values go out as the callers put them: the calls that need encoded values encode them
        // themselves (push filter, report text).
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (form.length() > 0) form.append('&');
            form.append(param.getKey()).append('=').append(param.getValue());
        }
        String url = urls[0];
        // DELETE carries the form in the query string, joined with "&" when the URL already has a
        // query. PUT and POST send it as the body.
        boolean inQuery = "DELETE".equals(method);
        if (inQuery) {
            url += (url.contains("?") ? "&" : "?") + form;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            // The timeout constant is in seconds, and HttpURLConnection expects milliseconds.
            connection.setConnectTimeout(ApiCommunicator.REQUESTTIMEOUTSECONDS * 1000);
            connection.setReadTimeout(ApiCommunicator.REQUESTTIMEOUTSECONDS * 1000);
            if (!inQuery) {
                byte[] body = form.toString().getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // The length is the UTF-8 byte count, not the character count, so non-ASCII values
                // still match the header. It must be set before getOutputStream.
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = connection.getResponseCode();
            // For 400 and above the error body is read, so the handler sees the server's error
            // text. getErrorStream can be null when there is no body, and the result is then null.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                return null;
            }
            return RMHttpClient.readStream(in);
        } catch (Exception e) {
            // This logs the URL as passed in; for DELETE the appended form is left out.
            Log.e("ApiCallTask", method + " " + urls[0] + ": " + e);
            return null;
        } finally {
            if (connection != null) {
                // This also runs after an exception or an early return.
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Unlike ApiCallJsonTask, a null result is passed on here, so handlers must check for it.
        if (context instanceof RMActivity) {
            ((RMActivity) context).apiResponseReceived(result, requestCode);
        }
    }
}
