/*
 * Feature flags fixed once per process from the device's API level, so the notification builder
 * can test a flag instead of comparing SDK versions itself.
 */
package mobi.zallefen.utils;

import android.os.Build;

public class PAConfig {

	/**
	 * What the running Android version offers to the notification builder.
	 */
	public static class PADeviceCapabilities {
		/**
		 * Lollipop (API 21) and later; the three flags below need Jelly Bean (API 16) or later.
		 */
		public static final boolean PA_NOTIFICATION_ICON_BACKGROUND_COLOR = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
		public static final boolean PA_NOTIFICATION_PRIORITY = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
		public static final boolean PA_SUPPORT_BIT_TEXT_STYLE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
		public static final boolean PA_SUPPORT_BIG_CONTENT_VIEW = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}
}
