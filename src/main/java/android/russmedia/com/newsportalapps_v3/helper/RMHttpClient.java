/*
 * Fetches a URL synchronously and returns its body as a string, with failures reported only as
 * null. A time-out, an unreachable host and a non-2xx status all give null; readStream is also
 * used on its own to turn any stream into UTF-8 text.
 */
package android.russmedia.com.newsportalapps_v3.helper;

import android.russmedia.com.newsportalapps_v3.intelligence.ApiCommunicator;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain blocking HTTP client for background tasks.
 */
public class RMHttpClient {

    public RMHttpClient() {
    }

    /**
     * GETs the url (redirects followed) and returns the body read as UTF-8, or null on any error
     * or a status outside 2xx.
     */
    public String download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(true);
            // The shared setting is in seconds, so a value of 10 becomes 10000 ms; an expired
            // timeout throws and ends in the catch with null.
            connection.setConnectTimeout(ApiCommunicator.REQUESTTIMEOUTSECONDS * 1000);
            connection.setReadTimeout(ApiCommunicator.REQUESTTIMEOUTSECONDS * 1000);
            // This call sends the request.
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                return null;
            }
            return readStream(connection.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                // Runs on every return path, including the early null for a bad status.
                connection.disconnect();
            }
        }
    }

    public static String readStream(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        try {
            // Only n bytes are written because the last chunk is usually shorter than the buffer.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        // Decoding happens once at the end, so a multi-byte character split across two reads is
        // still decoded correctly.
        return out.toString("UTF-8");
    }
}
