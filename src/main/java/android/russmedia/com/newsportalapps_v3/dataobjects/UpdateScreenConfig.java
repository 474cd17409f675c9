package android.russmedia.com.newsportalapps_v3.dataobjects;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * App update prompt (app config "updateScreen"): the latest version code, and the minimum below
 * which the update is forced.
 */
public class UpdateScreenConfig {

    private int latestVersion;
    private int minVersion;

    public UpdateScreenConfig(int latestVersion, int minVersion) {
        this.latestVersion = latestVersion;
        this.minVersion = minVersion;
    }

    /**
     * Compares against the installed version code. A version code equal to latestVersion shows no
     * prompt.
     */
    public boolean updateAvailable(Context ctx) {
        return installedVersion(ctx) < latestVersion;
    }

    /**
     * A forced update implies an available update only if minVersion is at most latestVersion.
     */
    public boolean isForcedUpdate(Context ctx) {
        return installedVersion(ctx) < minVersion;
    }

    private int installedVersion(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found, the highest possible version is reported, so neither
            // check is true.
            return Integer.MAX_VALUE;
        }
    }
}
