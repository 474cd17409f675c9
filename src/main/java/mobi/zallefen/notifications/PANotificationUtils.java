/*
 * Two helpers for building notifications. The first resolves the app's resources by name at run
 * time. The second formats the current local time as 24-hour HH:mm text.
 */
package mobi.zallefen.notifications;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import mobi.zallefen.exceptions.PANotificationMissingIdException;

public class PANotificationUtils {

	/**
	 * Resolves a resource of the app by name, e.g. ("small", "layout") or
	 * ("notification_title", "id").
	 */
	public static int getIdentifier(String name, String defType, Context context) throws PANotificationMissingIdException {
		int identifier = context.getResources().getIdentifier(name, defType, context.getPackageName());
		// getIdentifier returns 0 when no resource has that name and type, so a missing layout or
		// view id fails here, naming the resource, instead of passing 0 on.
		if (identifier == 0) {
			throw new PANotificationMissingIdException("Missing " + defType + " resource: " + name);
		}
		return identifier;
	}

	public static String getCurrentTimeStringInHoursMinuteFormat() {
		// A new formatter is made on each call, so no SimpleDateFormat, which is not thread-safe,
		// is shared. For example, 9:05 pm gives "21:05".
		return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
	}
}
