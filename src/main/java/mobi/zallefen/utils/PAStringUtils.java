package mobi.zallefen.utils;

public class PAStringUtils {

	/**
	 * True for null and for "".
	 */
	public static boolean isEmptyString(String string) {
		// Whitespace counts as content, so "  " is not empty.
		return string == null || string.length() == 0;
	}
}
