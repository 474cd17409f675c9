/*
 * Supplies the notification builder with bitmaps from three sources. Images can be downloaded over
 * HTTP, then optionally cropped to a square and scaled. Drawable resources can be rendered onto a
 * canvas. Fixed-size solid-colour bitmaps come from solid. Downloads go through download, which
 * gives null for an empty URL or any failure, and through scaleDown, which only ever shrinks.
 * Every call makes new bitmaps; nothing is cached.
 */
package mobi.zallefen.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Images of the notifications: downloads (synchronous, so called off the main thread, as the
 * builder is) and the SDK's built-in images, which are plain solid placeholders, one colour each.
 */
public class PAImageUtils {

	/**
	 * Longest side of a thumbnail. ICON_SIZE caps action icons and is the fallback size for
	 * drawables without an intrinsic size.
	 */
	private static final int THUMBNAIL_SIZE = 200;
	private static final int ICON_SIZE = 64;

	/**
	 * @param square crop the image to a centred square
	 * @param thumbnail scale the image down to thumbnail size
	 * @return the image, or null when it could not be downloaded or decoded
	 */
	public static Bitmap drawableFromUrl(Context context, String url, boolean square, boolean thumbnail) {
		Bitmap bitmap = download(url);
		if (bitmap == null) {
			return null;
		}
		if (square) {
			// Crops the centred square. For example, a 300x200 image gives side 200, starting at
			// x=50 and y=0.
			int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
			bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
		}
		// Scaling happens after cropping, so an 800x800 square becomes 200x200. Without thumbnail,
		// the full-size bitmap is returned.
		return thumbnail ? scaleDown(bitmap, THUMBNAIL_SIZE) : bitmap;
	}

	/**
	 * A small action-button icon from a URL, or null.
	 */
	public static Bitmap iconFromUrl(Context context, String url) {
		// Icons are never cropped; they are only shrunk so that the longest side is at most 64.
		Bitmap bitmap = download(url);
		return bitmap != null ? scaleDown(bitmap, ICON_SIZE) : null;
	}

	/**
	 * Draws a drawable resource (also vector or adaptive icons) into a bitmap.
	 */
	public static Bitmap bitmapFromResource(Context context, int resId) {
		try {
			Drawable drawable = context.getResources().getDrawable(resId, context.getTheme());
			// Colour and some other drawables report -1 for intrinsic size, so 64 is used then;
			// createBitmap throws for a zero or negative size.
			int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : ICON_SIZE;
			int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : ICON_SIZE;
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// Bounds must be set before draw, or the drawable paints into an empty rectangle.
			drawable.setBounds(0, 0, width, height);
			drawable.draw(canvas);
			return bitmap;
		} catch (Exception e) {
			// Any failure, for example an unknown resource id, yields null rather than an
			// exception.
			PALogger.logError("Could not draw resource " + resId);
			return null;
		}
	}

	public static Bitmap getPlayOverVideoImage() {
		return solid(48, 48, Color.argb(200, 255, 255, 255));
	}

	public static Bitmap getDragToExpandImage(Context context) {
		return solid(32, 16, Color.GRAY);
	}

	public static Bitmap getOutbrainLogo() {
		return solid(96, 24, Color.rgb(238, 118, 35));
	}

	public static Bitmap getTaboolaLogo() {
		return solid(96, 24, Color.rgb(0, 84, 159));
	}

	public static Bitmap getActionButtonIconShare() {
		return solid(ICON_SIZE, ICON_SIZE, Color.rgb(76, 175, 80));
	}

	public static Bitmap getActionButtonIconFacebook() {
		return solid(ICON_SIZE, ICON_SIZE, Color.rgb(59, 89, 152));
	}

	public static Bitmap getActionButtonIconWhatsapp() {
		return solid(ICON_SIZE, ICON_SIZE, Color.rgb(37, 211, 102));
	}

	public static Bitmap getActionButtonIconSms() {
		return solid(ICON_SIZE, ICON_SIZE, Color.rgb(255, 193, 7));
	}

	public static Bitmap getActionButtonIconEmail() {
		return solid(ICON_SIZE, ICON_SIZE, Color.rgb(244, 67, 54));
	}

	public static Bitmap getActionButtonIconCalendar() {
		return solid(ICON_SIZE, ICON_SIZE, Color.rgb(156, 39, 176));
	}

	public static Bitmap getActionButtonIconVideo() {
		return solid(ICON_SIZE, ICON_SIZE, Color.rgb(33, 33, 33));
	}

	public static Bitmap getActionButtonIconUrl() {
		return solid(ICON_SIZE, ICON_SIZE, Color.rgb(3, 169, 244));
	}

	public static Bitmap getActionButtonIconNavigate() {
		return solid(ICON_SIZE, ICON_SIZE, Color.rgb(0, 150, 136));
	}

	private static Bitmap solid(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// eraseColor fills every pixel with the colour, alpha included. The play image is
		// therefore semi-transparent, with alpha 200.
		bitmap.eraseColor(color);
		return bitmap;
	}

	private static Bitmap download(String url) {
		// A null or empty URL returns at once, without touching the network.
		if (PAStringUtils.isEmptyString(url)) {
			return null;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and each read give up after 10 seconds, so a stalled server fails the
			// download instead of blocking the builder's thread indefinitely.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			InputStream inputStream = connection.getInputStream();
			// decodeStream returns null for data it cannot decode, such as an HTML error page, and
			// that null is passed on.
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			return bitmap;
		} catch (Exception e) {
			PALogger.logError("Could not download image " + url + ": " + e.getLocalizedMessage());
			return null;
		} finally {
			if (connection != null) {
				// Runs on both the success and the failure path, releasing the connection either
				// way.
				connection.disconnect();
			}
		}
	}

	private static Bitmap scaleDown(Bitmap bitmap, int maxSize) {
		int largest = Math.max(bitmap.getWidth(), bitmap.getHeight());
		// Never enlarges: an image already within maxSize is returned unchanged.
		if (largest <= maxSize) {
			return bitmap;
		}
		float scale = (float) maxSize / largest;
		// For example, 1000x400 with maxSize 200 gives scale 0.2 and 200x80. Math.max(1, …) keeps
		// a very thin side from rounding to 0, which createScaledBitmap rejects.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}
}
