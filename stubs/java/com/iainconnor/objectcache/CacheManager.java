// Small working replacement for ObjectCache's cache manager (the library is not served): objects are stored as JSON (gson) in
// a DiskCache, each with an optional expiry in seconds; an expired object reads as null unless it was put with
// allowExpiredGet.
package com.iainconnor.objectcache;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.lang.reflect.Type;

public class CacheManager {

    private static final Object LOCK = new Object();
    private static CacheManager instance;

    private final DiskCache diskCache;
    private final Gson gson = new Gson();

    /** what is stored per key */
    private static class CachedObject {
        JsonElement payload;
        long expiresAtMillis; // -1: never
        boolean allowExpiredGet;
    }

    private CacheManager(DiskCache diskCache) {
        this.diskCache = diskCache;
    }

    /** one manager per cache folder: the last one asked for is kept */
    public static CacheManager getInstance(DiskCache diskCache) {
        synchronized (LOCK) {
            if (instance == null || !instance.diskCache.getDirectory().equals(diskCache.getDirectory())) {
                instance = new CacheManager(diskCache);
            }
            return instance;
        }
    }

    /**
     * @param objectClass used when objectType is null
     * @return the object stored under key, read as objectType; null when there is none, it has expired, or it can't be read
     */
    public Object get(String key, Class objectClass, Type objectType) {
        synchronized (LOCK) {
            try {
                String json = diskCache.getValue(key);
                if (json == null) return null;
                CachedObject cached = gson.fromJson(json, CachedObject.class);
                boolean expired = cached.expiresAtMillis >= 0 && System.currentTimeMillis() > cached.expiresAtMillis;
                if (expired && !cached.allowExpiredGet) return null;
                return gson.fromJson(cached.payload, objectType != null ? objectType : objectClass);
            } catch (IOException | RuntimeException e) {
                return null;
            }
        }
    }

    /** stores object under key with no expiry */
    public boolean put(String key, Object object) {
        return put(key, object, -1, false);
    }

    /**
     * @param expiryTimeSeconds seconds the object stays valid; negative: no expiry
     * @param allowExpiredGet whether get still returns the object after it expired
     */
    public boolean put(String key, Object object, int expiryTimeSeconds, boolean allowExpiredGet) {
        synchronized (LOCK) {
            CachedObject cached = new CachedObject();
            cached.payload = gson.toJsonTree(object);
            cached.expiresAtMillis = expiryTimeSeconds >= 0 ? System.currentTimeMillis() + expiryTimeSeconds * 1000L : -1;
            cached.allowExpiredGet = allowExpiredGet;
            try {
                diskCache.setKeyValue(key, gson.toJson(cached));
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    public void unset(String key) {
        synchronized (LOCK) {
            diskCache.remove(key);
        }
    }

    public void clear() throws IOException {
        synchronized (LOCK) {
            diskCache.clearCache();
        }
    }
}
