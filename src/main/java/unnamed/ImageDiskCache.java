/*
 * Supplies a disk LRU cache factory whose directory is a named folder under the app cache
 * directory, by default "image_manager_disk_cache" with a 262144000-byte limit, which is 250 MiB.
 */
package unnamed;

import android.content.Context;

import java.io.File;

public final class ImageDiskCache extends DiskLruCacheFactory {

    static final class CacheDirectoryLookup implements DiskLruCacheFactory.CacheDirectoryGetter {
        final Context context;
        final String diskCacheName;

        CacheDirectoryLookup(Context context, String diskCacheName) {
            this.context = context;
            this.diskCacheName = diskCacheName;
        }

        @Override // unnamed.DiskLruCacheFactory.CacheDirectoryGetter
        public File getCacheDirectory() {
            File cacheDirectory = this.context.getCacheDir();
            // No cache directory yields null, and a null name uses the cache directory itself.
            if (cacheDirectory == null) {
                return null;
            }
            String name = this.diskCacheName;
            return name != null ? new File(cacheDirectory, name) : cacheDirectory;
        }
    }

    public ImageDiskCache(Context context) {
        this(context, "image_manager_disk_cache", 262144000L);
    }

    public ImageDiskCache(Context context, String diskCacheName, long diskCacheSize) {
        super(new CacheDirectoryLookup(context, diskCacheName), diskCacheSize);
    }
}
