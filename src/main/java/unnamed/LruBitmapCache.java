/*
 * Keeps decoded bitmaps in memory, keyed by URL, so Volley's ImageLoader can reuse them. Entries
 * are evicted least-recently-used first once their total size passes the limit. getInstance lazily
 * builds one shared cache whose limit comes from defaultCacheSize, and sizeOf reports each bitmap
 * in kilobytes so that limit and entry sizes share a unit.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

import java.util.Locale;

public class LruBitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
    public static LruBitmapCache instance;

    public LruBitmapCache() {
        this(defaultCacheSize());
    }

    /**
     * Builds the shared cache on the first call and returns that same object while the field stays
     * set.
     */
    public static LruBitmapCache getInstance() {
        if (instance == null) {
            instance = new LruBitmapCache();
        }
        return instance;
    }

    public static int defaultCacheSize() {
        // One eighth of the available heap, in kilobytes, capped at 16 MB
        int memoryLimit = (int) (Runtime.getRuntime().maxMemory() / 1024L) / 8;
        // A 256 MB heap gives 262144 KB / 8 = 32768, capped to 16384; a 64 MB heap gives 8192,
        // below the cap.
        int maxCacheSize = Math.min(memoryLimit, 16384);
        WpLogger.logInfo("LruBitmapCache", String.format(Locale.US, "Init ImageCache, %dk max=%dk", Integer.valueOf(maxCacheSize), Integer.valueOf(memoryLimit)));
        return maxCacheSize;
    }

    public LruBitmapCache(int maxSize) {
        super(maxSize);
    }

    /**
     * An ARGB_8888 bitmap of 100x100 has 400 row bytes, so 400 * 100 / 1024 = 39 KB. Integer
     * division counts bitmaps under 1 KB as zero, so they never push toward eviction.
     */
    @Override // android.util.LruCache
    public int sizeOf(String key, Bitmap bitmap) {
        // Cache size will be measured in kilobytes rather than
        // number of Bitmaps
        return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
    }

    @Override // com.android.volley.toolbox.ImageLoader.ImageCache
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override // com.android.volley.toolbox.ImageLoader.ImageCache
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
