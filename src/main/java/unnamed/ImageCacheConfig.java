package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Settings of CardImageLoader's cache: the folder of the disk cache (under the app's cache
 * folder) and the share of the app's heap the memory cache may take.
 */
public class ImageCacheConfig {
    public final File diskCacheDir;
    public final int memCacheSizeKb;

    private ImageCacheConfig(Builder builder) {
        this.diskCacheDir = new File(builder.context.getCacheDir(), builder.uniqueName);
        this.memCacheSizeKb = Math.round(builder.memCacheSizePercent * Runtime.getRuntime().maxMemory() / 1024);
    }

    public static class Builder {
        private final Context context;
        private final String uniqueName;
        private float memCacheSizePercent = 0.1f;

        public Builder(Context context, String uniqueName) {
            this.context = context.getApplicationContext();
            this.uniqueName = uniqueName;
        }

        /** Share of the heap for the memory cache, between 0.01 and 0.8. */
        public Builder setMemCacheSizePercent(float percent) {
            if (percent < 0.01f || percent > 0.8f) {
                throw new IllegalArgumentException("setMemCacheSizePercent - percent must be between 0.01 and 0.8 (inclusive)");
            }
            this.memCacheSizePercent = percent;
            return this;
        }

        public ImageCacheConfig build() {
            return new ImageCacheConfig(this);
        }
    }
}
