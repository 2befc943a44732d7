package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * The app's image loader for images on the servers (card art, partner logos). It loads through
 * the app's request queue and keeps decoded bitmaps in a memory cache of an eighth of the heap.
 */
public class ImageLoaderProvider {
    private static ImageLoaderProvider instance;

    private final BitmapCache cache;

    private final ImageLoader imageLoader;

    /**
     * Bitmaps by request key, sized by their byte count.
     */
    private static class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
        BitmapCache(int maxBytes) {
            super(maxBytes);
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }

    private ImageLoaderProvider() {
        cache = new BitmapCache((int) (Runtime.getRuntime().maxMemory() / 8));
        imageLoader = new ImageLoader(VolleyManager.getInstance().getRequestQueue(), cache);
    }

    public static synchronized ImageLoaderProvider getInstance() {
        if (instance == null) {
            instance = new ImageLoaderProvider();
        }
        return instance;
    }

    public static ImageLoader getImageLoader() {
        return getInstance().imageLoader;
    }

    /**
     * Drops every cached bitmap, e.g. when the images on the server changed.
     */
    public void evictMemoryCache() {
        cache.evictAll();
    }
}
