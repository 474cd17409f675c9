package android.russmedia.com.newsportalapps_v3.dataobjects;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store: one private preferences file for all keys. Writes are applied in the
 * background unless the commit flag asks for them to be on disk before returning.
 */
public class SharedPreferencesCache {

    /**
     * Every call opens the same file. Its name is the one the default preferences use, so values
     * from settings screens end up here too.
     */
    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(ctx.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * commit blocks until the write is on disk. apply returns at once and writes in the
     * background.
     */
    private static void save(SharedPreferences.Editor editor, boolean commit) {
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public static boolean getBoolean(Context ctx, String key, boolean def) {
        return prefs(ctx).getBoolean(key, def);
    }

    /**
     * Like every other put here, this one writes in the background.
     */
    public static void putBoolean(Context ctx, String key, boolean value) {
        putBoolean(ctx, key, value, false);
    }

    /**
     * commit writes synchronously, for callers that restart or leave the screen right after.
     */
    public static void putBoolean(Context ctx, String key, boolean value, boolean commit) {
        save(prefs(ctx).edit().putBoolean(key, value), commit);
    }

    public static String getString(Context ctx, String key, String def) {
        return prefs(ctx).getString(key, def);
    }

    public static void putString(Context ctx, String key, String value) {
        save(prefs(ctx).edit().putString(key, value), false);
    }

    public static int getInt(Context ctx, String key, int def) {
        return prefs(ctx).getInt(key, def);
    }

    public static void putInt(Context ctx, String key, int value) {
        save(prefs(ctx).edit().putInt(key, value), false);
    }

    public static long getLong(Context ctx, String key, long def) {
        return prefs(ctx).getLong(key, def);
    }

    public static void putLong(Context ctx, String key, long value) {
        save(prefs(ctx).edit().putLong(key, value), false);
    }

    public static void removeValue(Context ctx, String key) {
        save(prefs(ctx).edit().remove(key), false);
    }
}
