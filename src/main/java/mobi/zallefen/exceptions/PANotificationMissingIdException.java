package mobi.zallefen.exceptions;

/**
 * A view id or layout that the notification builder looks up by name is not in the app's
 * resources.
 */
public class PANotificationMissingIdException extends Exception {

	/**
	 * This is a checked exception, so callers of the builder must handle it.
	 */
	public PANotificationMissingIdException(String message) {
		super(message);
	}
}
