package mobi.zallefen.sync;

import android.app.Notification;
import android.content.Context;

import mobi.zallefen.utils.PASharedData;

/**
 * The SDK configuration kept on the device.
 */
public class PASyncConfigurationModel {

	private final int priority;

	public PASyncConfigurationModel(Context context) {
		// Read once here, so a later change to the stored priority needs a new instance. If
		// nothing is stored, the default priority applies.
		priority = PASharedData.getInstance(context).getPrefInt("NOTIFICATION_PRIORITY", Notification.PRIORITY_DEFAULT);
	}

	/**
	 * The priority of the SDK's notifications, Notification.PRIORITY_MIN to PRIORITY_MAX.
	 */
	public int getPriority() {
		return priority;
	}
}
