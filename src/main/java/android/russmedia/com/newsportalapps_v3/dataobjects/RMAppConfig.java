package android.russmedia.com.newsportalapps_v3.dataobjects;

import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.activities.RMActivity;

/**
 * The app's built-in feature switches, read from its resources.
 */
public class RMAppConfig {

    private boolean useEngagement;
    private boolean trackAymo;

    /**
     * Both switches are read once, in the constructor. A changed resource takes effect only in a
     * new instance.
     */
    public RMAppConfig(RMActivity act) {
        useEngagement = act.getResources().getBoolean(R.bool.use_engagement);
        // An empty token turns Aymo tracking off. A token of any length turns it on.
        trackAymo = !act.getString(R.string.aymo_token).isEmpty();
    }

    /**
     * Aymo tracking runs when an aymo token is configured.
     */
    public boolean trackAymo() {
        return trackAymo;
    }

    public boolean useEngagement() {
        return useEngagement;
    }
}
