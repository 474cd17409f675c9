package mobi.zallefen.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class PAGeneralUtils {

	/**
	 * Pushes reach the SDK through Pushwoosh (the app's helper.PushWoosh); any other value would
	 * mean the SDK's own messaging.
	 */
	public static final int PUSH_PROVIDER_PUSHWOOSH = 1;

	/**
	 * Always PUSH_PROVIDER_PUSHWOOSH.
	 */
	public static int getCurrentPushProvider() {
		return PUSH_PROVIDER_PUSHWOOSH;
	}

	/**
	 * A string &lt;meta-data&gt; of the application in the manifest, or null.
	 */
	public static String getStringFromMetaDataByKey(String key, Context context) {
		Bundle metaData = getMetaData(context);
		return metaData != null ? metaData.getString(key) : null;
	}

	/**
	 * A resource &lt;meta-data&gt; of the application in the manifest, or 0.
	 */
	public static int getResourceFromMetaDataByKey(String key, Context context) {
		Bundle metaData = getMetaData(context);
		// Resource meta-data is stored as an int id. 0 is never a valid resource id, so it means
		// absent.
		return metaData != null ? metaData.getInt(key, 0) : 0;
	}

	public static String getApplicationName(Context context) {
		// loadLabel falls back to the package name when the application has no label.
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	/**
	 * The app's drawable with this name, or 0.
	 */
	public static int getDrawableByName(String name, Context context) {
		// getIdentifier gives 0 when no drawable has this name.
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/**
	 * Any failure is logged and gives null; both callers turn null into their own default.
	 */
	private static Bundle getMetaData(Context context) {
		try {
			ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return applicationInfo.metaData;
		} catch (Exception e) {
			PALogger.logError("Could not read the application meta-data");
			return null;
		}
	}
}
