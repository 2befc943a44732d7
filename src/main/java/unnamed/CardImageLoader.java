package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * China card screen: loads card art files off the main thread, scaled toward the card size, and
 * keeps them in a memory cache and a disk cache of scaled copies (see ImageCacheConfig). Work can
 * be paused while the pager scrolls and cut short when the screen goes away.
 */
public class CardImageLoader {
    private static final String TAG = "CardImageLoader";

    private final int mImageWidth;
    private final int mImageHeight;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Object mPauseLock = new Object();
    private ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private LruCache<String, Bitmap> mMemoryCache;
    private File mDiskCacheDir;
    private boolean mPauseWork;
    private volatile boolean mExitTasksEarly;

    public CardImageLoader(Context context, int imageWidth, int imageHeight) {
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
    }

    public void addImageCache(ImageCacheConfig.Builder builder) {
        ImageCacheConfig config = builder.build();
        mMemoryCache = new LruCache<String, Bitmap>(Math.max(1, config.memCacheSizeKb)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
        mDiskCacheDir = config.diskCacheDir;
        if (!mDiskCacheDir.isDirectory() && !mDiskCacheDir.mkdirs()) {
            AppLog.warn(TAG, "no disk cache: " + mDiskCacheDir);
            mDiskCacheDir = null;
        }
    }

    /** Shows the art at path in imageView: from memory at once, else once it is loaded. */
    public void loadImage(final String path, final ImageView imageView) {
        // Set first, so a load still pending for this view's earlier card no longer matches it.
        imageView.setTag(path);
        if (path == null) {
            imageView.setImageDrawable(null);
            return;
        }
        Bitmap cached = mMemoryCache == null ? null : mMemoryCache.get(path);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                waitWhilePaused();
                if (mExitTasksEarly) {
                    return;
                }
                final Bitmap bitmap = load(path);
                if (bitmap == null || mExitTasksEarly) {
                    return;
                }
                if (mMemoryCache != null) {
                    mMemoryCache.put(path, bitmap);
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have been recycled for another card meanwhile.
                        if (path.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap load(String path) {
        File cachedFile = mDiskCacheDir == null ? null : new File(mDiskCacheDir, String.valueOf(path.hashCode()));
        if (cachedFile != null && cachedFile.isFile()) {
            Bitmap bitmap = BitmapFactory.decodeFile(cachedFile.getPath());
            if (bitmap != null) {
                return bitmap;
            }
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = CardArtUtils.calculateInSampleSize(bounds, mImageWidth, mImageHeight);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null && cachedFile != null) {
            try (OutputStream out = new FileOutputStream(cachedFile)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                AppLog.warn(TAG, "disk cache write failed: " + e.getMessage());
            }
        }
        return bitmap;
    }

    private void waitWhilePaused() {
        synchronized (mPauseLock) {
            while (mPauseWork && !mExitTasksEarly) {
                try {
                    mPauseLock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    public void setPauseWork(boolean pauseWork) {
        synchronized (mPauseLock) {
            mPauseWork = pauseWork;
            if (!pauseWork) {
                mPauseLock.notifyAll();
            }
        }
    }

    /** While set, queued loads end without loading; also releases paused work. */
    public void setExitTasksEarly(boolean exitTasksEarly) {
        mExitTasksEarly = exitTasksEarly;
        setPauseWork(false);
    }

    /** Drops the memory cache; the disk copies stay for the next time. */
    public void flushCache() {
        if (mMemoryCache != null) {
            mMemoryCache.evictAll();
        }
    }

    /** Ends the loader's work and clears the memory cache. */
    public void closeCache() {
        flushCache();
        mExecutor.shutdownNow();
        mExecutor = Executors.newSingleThreadExecutor();
    }
}
