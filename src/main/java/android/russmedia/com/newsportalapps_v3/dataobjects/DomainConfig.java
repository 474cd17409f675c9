package android.russmedia.com.newsportalapps_v3.dataobjects;

import android.net.Uri;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's own web domain (app config "config.domain"): its base URL and the host names that
 * belong to it.
 */
public class DomainConfig {

    private String baseUrl;
    private ArrayList<String> hosts = new ArrayList<String>();

    public DomainConfig(JSONObject domain) {
        // A null domain leaves no hosts and a null base URL, so every URL counts as within the
        // domain.
        if (domain == null) {
            return;
        }
        baseUrl = domain.optString("baseUrl", null);
        // The host of the base URL counts as its own; the "hosts" entries are added after it.
        if (baseUrl != null && Uri.parse(baseUrl).getHost() != null) {
            hosts.add(Uri.parse(baseUrl).getHost());
        }
        JSONArray hostArray = domain.optJSONArray("hosts");
        for (int i = 0; hostArray != null && i < hostArray.length(); i++) {
            hosts.add(hostArray.optString(i));
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Without any known host every URL counts as within the domain, as AppConfig does without a
     * domain config.
     */
    public boolean urlIsWIthinDomain(String url) {
        if (hosts.isEmpty()) {
            return true;
        }
        // Hosts must match exactly, so a subdomain is not covered unless it is listed. A null URL
        // is outside unless no host is known.
        return url != null && hosts.contains(Uri.parse(url).getHost());
    }
}
