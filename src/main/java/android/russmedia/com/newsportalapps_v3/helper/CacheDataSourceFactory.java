/*
 * Builds ExoPlayer data sources that serve media from a shared SimpleCache and fall back to the
 * network. Each createDataSource call wraps a fresh upstream source from the
 * DefaultDataSourceFactory made once in the constructor, a FileDataSource for cache reads and a
 * CacheDataSink that writes downloaded data into the cache.
 */
package android.russmedia.com.newsportalapps_v3.helper;

import android.content.Context;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.misc.RussmediaApplication;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

/**
 * ExoPlayer data sources that read through the app's media cache (RussmediaApplication.getSimpleCache),
 * so the looping teaser videos are downloaded once.
 */
public class CacheDataSourceFactory implements DataSource.Factory {

    private final Context context;
    private final DefaultDataSourceFactory defaultDatasourceFactory;
    private final long maxFileSize, maxCacheSize;

    public CacheDataSourceFactory(Context context, long maxCacheSize, long maxFileSize) {
        this.context = context;
        this.maxCacheSize = maxCacheSize;
        this.maxFileSize = maxFileSize;
        // The user agent combines the app name with ExoPlayer's version info and is sent with each
        // network request.
        String userAgent = Util.getUserAgent(context, context.getString(R.string.app_name));
        defaultDatasourceFactory = new DefaultDataSourceFactory(this.context, userAgent);
    }

    @Override
    public DataSource createDataSource() {
        // ExoPlayer allows only one SimpleCache per cache folder, so the cache is taken from the
        // application with this size limit instead of being built per source.
        SimpleCache simpleCache = RussmediaApplication.getSimpleCache(context, maxCacheSize);
        // FLAG_BLOCK_ON_CACHE makes a reader wait while another reader holds the same cached span,
        // and FLAG_IGNORE_CACHE_ON_ERROR switches to the network after a cache error. The sink
        // splits large downloads into cache files of at most maxFileSize bytes.
        return new CacheDataSource(simpleCache, defaultDatasourceFactory.createDataSource(),
                new FileDataSource(), new CacheDataSink(simpleCache, maxFileSize),
                CacheDataSource.FLAG_BLOCK_ON_CACHE | CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, null);
    }
}
