package unnamed

import android.graphics.Bitmap

class BitmapCache {
    private var cache: MemCache? = null

    init {
        cache = MemCache()
    }

    /**
     * Adds a bitmap to the cache.
     *
     * @param key
     * The name of the resource to cache.
     * @param bitmap
     * The bitmap to cache.
     */
    fun addBitmapToCache(key: String?, bitmap: Bitmap?) {
        if (key != null && bitmap != null) {
            if (cache != null) {
                // An existing entry under the same key is kept, never replaced.
                if (cache!![key] == null) {
                    val bitmapSize = bitmap.byteCount
                    // A bitmap that does not fit empties the whole cache and is not stored. With 9
                    // MB used, 1,048,576 bytes remain, so a 2 MB bitmap only clears the cache.
                    if (cache!!.remainingCacheSize() > bitmapSize) {
                        cache!!.put(key, bitmap)
                    } else {
                        Logger2.logWarning(
                                TAG, "addBitmapToCache : " + bitmapSize + " | " + cache!!.remainingCacheSize() + " | " + key.hashCode())
                        cache!!.evictAll()
                    }
                }
            }
        }
    }

    /**
     * Gets the bitmap stored under the key in the in-memory cache, if it exists.
     *
     * @param key
     * The name of the cached resource.
     * @return The cached bitmap, or null
     */
    fun getBitmapFromMemCache(key: String?): Bitmap? {
        if (cache != null && key != null) {
            val bitmapWrapper = cache!![key]
            if (bitmapWrapper != null) {
                return bitmapWrapper
            }
        }
        return null
    }

    /**
     * Clears the cache and drops the shared instance.
     */
    fun recycle() {
        if (cache != null) {
            cache!!.evictAll()
            // Afterwards this object ignores adds and returns null from gets; getInstance builds a
            // new one.
            cache = null
        }
        removeInstance()
    }

    /**
     * Removes a bitmap from the cache.
     *
     * @param key
     * The name of the cached resource.
     */
    fun removeBitmapToCache(key: String?) {
        if (key == null) return
        if (cache != null) {
            if (cache!![key] != null) {
                cache!!.remove(key)
            }
        }
    }

    class MemCache : SizedCache<String, Bitmap>(MAX_MEM_CACHE_SIZE) {
        private val maxSize = MAX_MEM_CACHE_SIZE

        override fun sizeOf(key: String, value: Bitmap): Int {
            return value.byteCount
        }

        /**
         * Entries are weighed by byteCount, so this is the bytes left under the 10,485,760-byte
         * limit.
         */
        fun remainingCacheSize(): Int {
            return maxSize - size()
        }

        companion object {
            /**
             * 10 MB for the cache.
             */
            private const val MAX_MEM_CACHE_SIZE = 1024 * 1024 * 10
        }
    }

    companion object {
        private var instance: BitmapCache? = null
        private const val TAG = "BitmapCacheUtil"

        @JvmStatic
        fun getInstance(): BitmapCache {
            return instance ?: synchronized(this) {
                instance ?: BitmapCache().also { instance = it }
            }
        }

        @Synchronized
        fun removeInstance() {
            // Only drops the reference; the bitmaps already cached are not evicted.
            instance = null
        }
    }
}
