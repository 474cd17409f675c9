package android.russmedia.com.newsportalapps_v3.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.russmedia.com.newsportalapps_v3.dataobjects.CommentConfig;
import android.russmedia.com.newsportalapps_v3.dataobjects.EmailData;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers of the app: API URLs (live or dev), URL and text handling, dates, screen sizes,
 * views, web views, mail and phone intents, and serialization to strings.
 */
public class Utils {

    /**
     * Every weather row needs all of these keys, each present and non-null, or handleMissingValues
     * drops it.
     */
    private static final String[] WEATHER_KEYS = {"hour", "wind_direction", "dayofweek", "weather_state", "day", "month"};

    // ---------------------------------------------------------------- API URLs

    /**
     * With devApiActive, a URL on the live API base (R.string.url_api_base) is moved to the dev API
     * base (R.string.url_api_base_dev); any other URL, and every URL without devApiActive, is
     * returned as it is. Applying it twice gives the same URL.
     */
    public static String get_versioned_url(Context ctx, String url, boolean devApiActive) {
        if (url == null || !devApiActive) {
            return url;
        }
        String live = ctx.getString(R.string.url_api_base);
        // A prefix match: the live base plus "/news" becomes the dev base plus "/news".
        if (url.startsWith(live)) {
            return ctx.getString(R.string.url_api_base_dev) + url.substring(live.length());
        }
        return url;
    }

    /**
     * The API URL of a path relative to the API base, or null for a null path.
     */
    public static String get_versioned_api_url_from_relative_path(Context ctx, String relativePath, boolean devApiActive) {
        if (relativePath == null) {
            return null;
        }
        // The base itself passes through get_versioned_url, so the dev switch applies here too.
        String base = get_versioned_url(ctx, ctx.getString(R.string.url_api_base), devApiActive);
        // A slash is added only when the path has none in front, so "news" and "/news" give the
        // same URL.
        return base + (relativePath.startsWith("/") ? "" : "/") + relativePath;
    }

    /**
     * Base URL of the services host (no trailing slash).
     */
    public static String getAPIServicesUrl(RMActivity act) {
        return act.getString(R.string.url_services_host);
    }

    // ---------------------------------------------------------------- URLs and strings

    private static String stripQuery(String url) {
        int cut = url.length();
        if (url.indexOf('?') >= 0) cut = url.indexOf('?');
        // Cuts at whichever of '?' and '#' comes first: "a/b#c?d" gives "a/b".
        if (url.indexOf('#') >= 0) cut = Math.min(cut, url.indexOf('#'));
        return url.substring(0, cut);
    }

    /**
     * The last path segment (query, fragment and a trailing slash ignored), or null.
     */
    public static String getAfterLastSlash(String url) {
        if (url == null) {
            return null;
        }
        String path = stripQuery(url);
        // Only one trailing slash is removed: ".../a/" gives "a", while a path ending in "//"
        // gives null below.
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        int slash = path.lastIndexOf('/');
        if (slash < 0 || slash == path.length() - 1) {
            return null;
        }
        return path.substring(slash + 1);
    }

    /**
     * The decoded value of a query parameter, or null when it is absent.
     */
    public static String getUrlParam(String url, String name) {
        try {
            // A null url and opaque URIs such as "mailto:" make this throw; both end as null.
            return Uri.parse(url).getQueryParameter(name);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The URL with key=value added to its query, or null for a URL that cannot take one.
     */
    public static String appendQueryParam(String url, String key, String value) {
        try {
            Uri uri = Uri.parse(url);
            // Opaque URIs such as "mailto:" or "tel:" have no query to append to.
            if (!uri.isHierarchical()) {
                return null;
            }
            // Key and value are percent-encoded, and an existing key is added a second time rather
            // than replaced.
            return uri.buildUpon().appendQueryParameter(key, value).build().toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The "caller" parameter of an engagement link, or null.
     */
    public static String getUrlCaller(String url) {
        return getUrlParam(url, "caller");
    }

    public static String removeQueryParams(Uri uri) {
        // The fragment is dropped as well as the query.
        return uri.buildUpon().clearQuery().fragment(null).build().toString();
    }

    /**
     * The article id at the end of an article link (".../mobilenews/1001", ".../news/title-1001"),
     * or null when the link is no article link.
     */
    public static String parseArticleIdFromDeeplink(String link) {
        if (link == null) {
            return null;
        }
        // Digits at the very end after '/' or '-', with one trailing slash allowed and query and
        // fragment ignored: "/news/title-1001/?x=1" gives "1001".
        Matcher m = Pattern.compile("[/-](\\d+)/?$").matcher(stripQuery(link));
        return m.find() ? m.group(1) : null;
    }

    /**
     * Whether the URL, without its protocol and "www.", starts with the pattern.
     */
    public static boolean urlStartsWithoutProtocol(String url, String pattern) {
        if (url == null || pattern == null) {
            return false;
        }
        return stripProtocol(url).startsWith(stripProtocol(pattern));
    }

    private static String stripProtocol(String url) {
        return url.replaceFirst("^https?://", "").replaceFirst("^www\\.", "");
    }

    /**
     * Whether both URLs have the same host and path.
     */
    public static boolean sameUrlPath(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        Uri ua = Uri.parse(a);
        Uri ub = Uri.parse(b);
        // String.valueOf turns a missing host or path into the text "null", so two URLs that both
        // lack a host count as the same host.
        return String.valueOf(ua.getHost()).equals(String.valueOf(ub.getHost()))
                && String.valueOf(ua.getPath()).equals(String.valueOf(ub.getPath()));
    }

    public static String capitalize(String s) {
        if (s == null || s.isEmpty()) {
            return s;
        }
        // Changes only the first character. toUpperCase() without a locale follows the device
        // locale.
        return s.substring(0, 1).toUpperCase() + s.substring(1);
    }

    public static int getIntWithFallback(String s, int fallback) {
        try {
            // A null or non-numeric input gives the fallback; surrounding spaces are allowed, so "
            // 42 " gives 42.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    public static boolean contains(String value, JSONArray array) {
        for (int i = 0; array != null && i < array.length(); i++) {
            // Entries are compared as text via optString, so the number 5 matches "5"; a null
            // value never matches.
            if (array.optString(i).equals(value)) return true;
        }
        return false;
    }

    /**
     * 12345 with "." gives "12.345".
     */
    public static String setThousandsSeperator(int value, String separator) {
        // Locale.ROOT groups with ',', which is then replaced; negatives keep their minus, so
        // -1234 with "." gives "-1.234".
        return String.format(Locale.ROOT, "%,d", value).replace(",", separator);
    }

    /**
     * The word for one, else the word with the plural suffix appended (append) or the suffix alone.
     */
    public static String pluralize(int count, String word, String pluralSuffix, boolean append) {
        // Only exactly 1 is singular; 0 and negative counts take the plural.
        if (count == 1) {
            return word;
        }
        return append ? word + pluralSuffix : pluralSuffix;
    }

    public static String formatFileSize(long bytes) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double size = bytes;
        int unit = 0;
        // Divides by 1024 per step and stops at TB: 1536 gives "1.5 KB", 1023 gives "1023.0 B".
        // Locale.ROOT always writes '.' as the decimal point.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.ROOT, "%.1f %s", size, units[unit]);
    }

    public static long getCurrentTimestamp() {
        return System.currentTimeMillis();
    }

    // ---------------------------------------------------------------- dates

    /**
     * How long ago the date was. Mode 1 is the German long form that follows "Vor " ("5 Minuten",
     * "1 Stunde", "3 Tagen"), mode 2 the short form ("5m", "2h", "3d"). "" for an unreadable date.
     */
    public static String get_time_diff_string(String date, SimpleDateFormat format, int mode) {
        Date then;
        try {
            then = format.parse(date);
        } catch (Exception e) {
            return "";
        }
        // Dates in the future are clamped to 0 and give "0 Sekunden" or "0s".
        long seconds = Math.max(0, (System.currentTimeMillis() - then.getTime()) / 1000);
        // Each entry is the whole span in that unit, not a remainder, and the first non-zero one
        // is used: 5400 s gives "1 Stunde" or "1h".
        long[] amounts = {seconds / 86400, seconds / 3600, seconds / 60, seconds};
        String[] shortUnits = {"d", "h", "m", "s"};
        String[] one = {"Tag", "Stunde", "Minute", "Sekunde"};
        String[] many = {"Tagen", "Stunden", "Minuten", "Sekunden"};
        int i = 0;
        while (i < 3 && amounts[i] == 0) i++;
        // Any mode other than 2 gives the long form.
        if (mode == 2) {
            return amounts[i] + shortUnits[i];
        }
        return amounts[i] + " " + (amounts[i] == 1 ? one[i] : many[i]);
    }

    /**
     * Reformats a date from one pattern to another ("" when it cannot be read); a pattern ending
     * in 'Z' is read as UTC and shown in the device's time zone.
     */
    public static String reformat_date_weatherwarning(String date, String inPattern, String outPattern) {
        try {
            // Locale.GERMAN gives German month and day names in both patterns.
            SimpleDateFormat in = new SimpleDateFormat(inPattern, Locale.GERMAN);
            // Only a pattern ending in a quoted 'Z' is read as UTC; any other pattern is read in
            // the device's time zone.
            if (inPattern.endsWith("'Z'")) {
                in.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            return new SimpleDateFormat(outPattern, Locale.GERMAN).format(in.parse(date));
        } catch (Exception e) {
            return "";
        }
    }

    public static int get_actual_hour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    // ---------------------------------------------------------------- screen and views

    public static int dpToPx(Resources res, int dp) {
        // Rounded, not truncated: 3 dp at density 1.5 gives 5 px.
        return Math.round(dp * res.getDisplayMetrics().density);
    }

    public static int get_screenwidth_px() {
        // Uses the system resources, so no context is needed.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int get_screenwidth_dp() {
        // Truncated: 1080 px at density 2.625 gives 411 dp.
        return (int) (get_screenwidth_px() / Resources.getSystem().getDisplayMetrics().density);
    }

    public static Drawable rotateDrawable(Drawable d, int degrees) {
        Bitmap src = drawableToBitmap(d);
        // The result keeps the source's size and is rotated about its center. Anything turned
        // outside that rectangle is cut off, e.g. the ends of a wide picture at 90 degrees.
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.rotate(degrees, src.getWidth() / 2f, src.getHeight() / 2f);
        canvas.drawBitmap(src, 0, 0, null);
        return new BitmapDrawable(Resources.getSystem(), out);
    }

    public static Bitmap drawableToBitmap(Drawable d) {
        if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
            // Returns the drawable's own bitmap, not a copy.
            return ((BitmapDrawable) d).getBitmap();
        }
        // Drawables without an intrinsic size report -1 (e.g. colors); they get a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, d.getIntrinsicWidth()), Math.max(1, d.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        d.draw(canvas);
        return bitmap;
    }

    /**
     * The view with the id of that name, or null.
     */
    public static View findViewById(Activity act, String idName) {
        // getIdentifier returns 0 for a name that has no id.
        int id = act.getResources().getIdentifier(idName, "id", act.getPackageName());
        return id == 0 ? null : act.findViewById(id);
    }

    /**
     * Lets a custom action bar view span the whole width; does nothing before it is in a toolbar.
     */
    public static void removeActionbarMargin(View customView) {
        if (customView != null && customView.getParent() instanceof Toolbar) {
            Toolbar toolbar = (Toolbar) customView.getParent();
            // The content insets and the padding are both cleared, since either one leaves a gap
            // at the sides.
            toolbar.setContentInsetsAbsolute(0, 0);
            toolbar.setPadding(0, 0, 0, 0);
        }
    }

    public static void showRecyclerViewCell(View cell) {
        setHeight(cell, ViewGroup.LayoutParams.WRAP_CONTENT);
        cell.setVisibility(View.VISIBLE);
    }

    public static void hideRecyclerViewCell(View cell) {
        // Height and visibility are both set, so whichever of show or hide ran last decides how a
        // recycled cell looks.
        setHeight(cell, 0);
        cell.setVisibility(View.GONE);
    }

    private static void setHeight(View v, int height) {
        // A view that has no layout params yet only gets its visibility changed by the callers.
        if (v.getLayoutParams() != null) {
            v.getLayoutParams().height = height;
            v.requestLayout();
        }
    }

    /**
     * Shows the view, growing its height from 0 to its content's height.
     */
    public static void expandView(final View v) {
        // Measured at the parent's width with unlimited height to get the full content height. The
        // parent must already be laid out, or its width is 0.
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.UNSPECIFIED);
        // Set to height 0 before it becomes visible, so the view never appears at full size before
        // the animation starts.
        setHeight(v, 0);
        v.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofInt(0, v.getMeasuredHeight());
        animator.addUpdateListener(a -> setHeight(v, (int) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Back to WRAP_CONTENT at the end, so later content changes resize the view.
                setHeight(v, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        // 300 ms.
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Moves child from the holder back into target and hides the holder.
     */
    public static void collapseView(View holderToCollapse, View child, ViewGroup target) {
        ((ViewGroup) holderToCollapse).removeView(child);
        // The child was detached from the holder just before; addView throws for a view that still
        // has a parent. target is emptied first, so afterwards it holds only the child.
        target.removeAllViews();
        target.addView(child);
        setHeight(holderToCollapse, 0);
        holderToCollapse.setVisibility(View.GONE);
    }

    public static void animateScrollToTop(RecyclerView rv) {
        if (rv != null) {
            rv.smoothScrollToPosition(0);
        }
    }

    // ---------------------------------------------------------------- web views and HTML text

    public static void processWebViewSettings(Context ctx, WebView wv) {
        WebSettings settings = wv.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // The app's own string is appended to the WebView's default user agent rather than
        // replacing it.
        settings.setUserAgentString(settings.getUserAgentString() + " " + ctx.getString(R.string.user_agent_string));
    }

    public static void loadScript(WebView wv, String js) {
        // Runs asynchronously; the script's result is discarded.
        wv.evaluateJavascript(js, null);
    }

    /**
     * Shows HTML text with clickable links. With inApp the links go through the app's own
     * navigation, else they open in the browser.
     */
    public static void setTextViewHTML(final RMActivity act, TextView tv, String html, boolean inApp) {
        Spanned spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        SpannableStringBuilder text = new SpannableStringBuilder(spanned);
        if (inApp) {
            // getSpans returns an array, so removing spans inside the loop does not disturb it.
            // Each replacement keeps the range and flags of the URLSpan it replaces.
            for (final URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        act.navigateTo(span.getURL(), null, null, 0);
                    }
                }, text.getSpanStart(span), text.getSpanEnd(span), text.getSpanFlags(span));
                text.removeSpan(span);
            }
        }
        tv.setText(text);
        // Without LinkMovementMethod the spans never receive taps.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Fills a comment form's privacy hint.
     */
    public static void processPrivacyHint(TextView tv, RMActivity act) {
        if (tv != null) {
            setTextViewHTML(act, tv, act.getString(R.string.privacy_hint_text_comment), true);
        }
    }

    // ---------------------------------------------------------------- phone and mail

    public static void dialNumber(RMActivity act, String telUrl) {
        try {
            // A device without an app for ACTION_DIAL throws here; the error is only logged.
            act.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(telUrl)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static EmailData getEmailData(String mailtoUrl) {
        MailTo mailTo = MailTo.parse(mailtoUrl);
        // MailTo.parse throws for a URL that does not start with "mailto:".
        return new EmailData(mailTo.getTo(), mailTo.getCc(), mailTo.getSubject(), mailTo.getBody());
    }

    /**
     * Signs the mail body with the app and Android version, for mails sent from the app's pages.
     */
    public static void applyApplicationEmailSendLogic(EmailData data, RMActivity act) {
        String version = "";
        try {
            // An unknown version leaves "" in the signature.
            version = act.getPackageManager().getPackageInfo(act.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        String body = data.getBody() != null ? data.getBody() : "";
        // Appended on every call, so calling this twice signs the body twice. Result: body,
        // "\n\n--\n", then app name, version and "Android" with the release.
        data.setBody(body + "\n\n--\n" + act.getString(R.string.app_name) + " " + version + ", Android " + Build.VERSION.RELEASE);
    }

    public static void sendEmail(EmailData data, String chooserTitle, RMActivity act) {
        // ACTION_SENDTO with "mailto:" limits the chooser to mail apps; the recipients go in as
        // arrays in the extras.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        // Comma lists are split without trimming, so "a, b" keeps the space in " b".
        intent.putExtra(Intent.EXTRA_EMAIL, data.getTo() != null ? data.getTo().split(",") : new String[0]);
        if (data.getCc() != null) intent.putExtra(Intent.EXTRA_CC, data.getCc().split(","));
        intent.putExtra(Intent.EXTRA_SUBJECT, data.getSubject());
        intent.putExtra(Intent.EXTRA_TEXT, data.getBody());
        try {
            act.startActivity(Intent.createChooser(intent, chooserTitle));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static boolean hasGPSDevice(Context ctx) {
        return ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
    }

    // ---------------------------------------------------------------- serialization

    /**
     * Java serialization as a Base64 string, or null when the object cannot be written.
     */
    public static String serialize(Serializable o) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(o);
            // Closing flushes the ObjectOutputStream's buffer; reading the bytes before that could
            // miss the end of the data.
            out.close();
            // NO_WRAP keeps the text on one line; deSerialize decodes with the same flag.
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The object of a serialize string, or null for null or anything unreadable.
     */
    public static Object deSerialize(String s) {
        if (s == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(s, Base64.NO_WRAP)));
            // Any failure, including a class that changed since the object was written, gives
            // null.
            Object o = in.readObject();
            in.close();
            return o;
        } catch (Exception e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- app data

    /**
     * The image to load for a teaser; the list JSON already carries the size to show.
     */
    public static String get_thumburl(Context ctx, String picurl, int listType) {
        return picurl;
    }

    /**
     * An article's permalink when it points outside the app's domain (it is then opened as a web
     * page instead of natively), else null.
     */
    public static String getExternalPermalink(RMActivity act, JSONObject meta) {
        String permalink = JsonParser.getString(meta, "permalink");
        if (permalink == null || act == null || act.getAppConfig().urlIsWIthinDomain(permalink)) {
            return null;
        }
        return permalink;
    }

    /**
     * Comment settings when the app config has none: no anonymous comments.
     */
    public static CommentConfig getFallbackCommentConfig() {
        return new CommentConfig(false, null);
    }

    /**
     * The hourly weather rows that have every key the weather chart reads; never null.
     */
    public static ArrayList<JSONObject> handleMissingValues(ArrayList<JSONObject> rows) {
        ArrayList<JSONObject> result = new ArrayList<JSONObject>();
        for (int i = 0; rows != null && i < rows.size(); i++) {
            // A null row fails at once, and && stops there, so isNull is never called on it.
            // isNull is true for a missing key as well as for a JSON null.
            boolean complete = rows.get(i) != null;
            for (String key : WEATHER_KEYS) {
                complete = complete && !rows.get(i).isNull(key);
            }
            if (complete) result.add(rows.get(i));
        }
        return result;
    }
}
