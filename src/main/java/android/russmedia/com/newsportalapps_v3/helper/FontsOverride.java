package android.russmedia.com.newsportalapps_v3.helper;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Replaces one of Typeface's static default typefaces (DEFAULT, MONOSPACE, SERIF, SANS_SERIF) by a
 * font from the app's assets, so that every text drawn with it uses the app's font.
 */
public class FontsOverride {

    /**
     * This changes a process-wide static, which affects all text that uses that typeface
     * afterwards.
     */
    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontAssetName);
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            // The static fields are not public, so they are written by reflection.
            field.setAccessible(true);
            field.set(null, typeface);
        } catch (NoSuchFieldException | IllegalAccessException | RuntimeException e) {
            Log.e("FontsOverride", "cannot set " + staticTypefaceFieldName + " to " + fontAssetName, e);
        }
    }
}
