/*
 * Declares an empty class with no fields or methods.
 */
package android.russmedia.com.newsportalapps_v3.helper;

public class SpannableUtil {

}
