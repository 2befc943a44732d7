package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads card art from the card art files (a file path, or a file, content or resource URI),
 * scales it to the card mask size and keeps it in memory by key, so the card list can draw it
 * again without reading the file.
 */
public class CardArtLoader implements CardArtBitmapLoader {
    private static final String TAG = "CardArtLoader";
    /** Bitmaps shared by every loader, sized in kilobytes: an eighth of the app's memory. */
    public static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount() / 1024;
        }
    };
    public final Context context;

    public CardArtLoader(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Bitmap loadUri(Uri uri, int width, int height, String key) {
        if (uri == null || TextUtils.isEmpty(key)) {
            return null;
        }
        Bitmap cached = cache.get(key);
        if (cached != null) {
            return cached;
        }
        Bitmap bitmap = null;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in != null) {
                bitmap = BitmapFactory.decodeStream(in);
            }
        } catch (IOException | SecurityException e) {
            WpLogger.logInfo(TAG, "loadUri failed : " + e.getMessage());
        }
        return keep(key, bitmap, width, height);
    }

    public Bitmap loadPath(String path, int width, int height, String key) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(key)) {
            return null;
        }
        // A path written as a URI is read through the content resolver.
        if (path.contains("://")) {
            return loadUri(Uri.parse(path), width, height, key);
        }
        Bitmap cached = cache.get(key);
        if (cached != null) {
            return cached;
        }
        return keep(key, BitmapFactory.decodeFile(path), width, height);
    }

    @Override
    public Bitmap loadBitmap(String url, int width, int height, String key) {
        return loadPath(url, width, height, key);
    }

    public final Bitmap keep(String key, Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        if (width > 0 && height > 0 && (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        cache.put(key, bitmap);
        return bitmap;
    }
}
