/*
 * Stores JSON objects as strings in a disk-backed CacheManager under the app's cache directory and
 * reads them back as JSONObject. isCacheValid judges staleness from a stored timestamp and a
 * lifetime in minutes, without touching the cache itself. If building the DiskCache throws
 * IOException, cacheManager stays null and getJsonObject then returns an empty object.
 */
package android.russmedia.com.newsportalapps_v3.caching;

import android.content.Context;
import android.russmedia.com.newsportalapps_v3.helper.JsonParser;
import android.russmedia.com.newsportalapps_v3.helper.Utils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.iainconnor.objectcache.CacheManager;
import com.iainconnor.objectcache.DiskCache;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class JsonCache {

    CacheManager cacheManager;

    public JsonCache(Context ctx) {
        String cacheDir = ctx.getCacheDir().getPath();

        //fixed cache folder name
        String filedir = cacheDir + File.separator + "3.159";

        //log max usable size for this Cache
        File applicationDirectory = new File(filedir);
        Log.i("CacheFileSize: ", "Freesize is: " + Utils.formatFileSize(applicationDirectory.getFreeSpace()));

        try {
            cacheManager = CacheManager.getInstance(new DiskCache(applicationDirectory, 223, 10 * 1024 * 1024));
        } catch (IOException e) {
        }


    }

    /**
     * The timestamp is compared in the units of Utils.getCurrentTimestamp() against validTime in
     * milliseconds: e.g. validTime 5 gives 300000, so a timestamp 240000 older than now is valid
     * and one 300001 older is not. A zero timestamp counts as never stored, so it is invalid
     * unless validTime is 0.
     */
    public boolean isCacheValid(int validTime, long timestamp) {
        //0 means NO TIMEOUT (valid forever)
        if (validTime == 0)
            return true;

        if (timestamp == 0)
            return false;
        long millis = TimeUnit.MINUTES.toMillis(validTime);
        long now = Utils.getCurrentTimestamp();
        long dif = now - timestamp;
        return dif <= millis;
    }

    public void wipeCache() {
        try {
            cacheManager.clear();
        } catch (IOException e) {
        }
    }

    public JSONObject getJsonObject(String key) {

        Type type = new TypeToken<String>() {
        }.getType();

        if (cacheManager != null) {
            // putJsonObject writes values as strings, so the result is cast to String and reparsed
            // on each read, giving a fresh JSONObject.
            return JsonParser.JSONObject( (String)cacheManager.get(key, JSONObject.class, type));
        } else {
            return new JSONObject();
        }
    }

    /**
     * days == 0 stores with no expiry; any other value expires after that many days, e.g. 2 gives
     * 172800 seconds.
     */
    public void putJsonObject(String key, JSONObject obj, int days) {

        // Any exception, including one from a null cacheManager, is caught and only printed, so
        // the caller learns nothing of a failed write.
        try {
            if (days == 0)
                cacheManager.put(key, obj.toString());
            else
                cacheManager.put(key, obj.toString(), (int) TimeUnit.DAYS.toSeconds(days), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void removeObject(String key) {
        cacheManager.unset(key);
    }

}
