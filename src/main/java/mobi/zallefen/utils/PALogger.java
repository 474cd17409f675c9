package mobi.zallefen.utils;

import android.util.Log;

/**
 * Log output of the SDK, all under one tag.
 */
public class PALogger {

	private static final String TAG = "ZalleFen";

	public static void log(String message) {
		// String.valueOf logs a null message as "null" instead of failing.
		Log.d(TAG, String.valueOf(message));
	}

	public static void logError(String message) {
		Log.e(TAG, String.valueOf(message));
	}
}
