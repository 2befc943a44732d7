/*
 * Contract for a pool of reusable Bitmaps: put one back, fetch one by two int arguments and a
 * Bitmap.Config (clean or dirty), and release memory on request.
 */
package unnamed;

import android.graphics.Bitmap;

public interface BitmapPool {

    void trimMemory(int level);

    void clearMemory();

    void put(Bitmap bitmap);

    Bitmap get(int i, int i2, Bitmap.Config config);

    Bitmap getDirty(int i, int i2, Bitmap.Config config);
}
