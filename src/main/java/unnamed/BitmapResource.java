/*
 * Wraps a Bitmap as a Glide-style resource, reporting its byte size and type and handing the
 * bitmap back to a BitmapPool when the resource is recycled.
 */
package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.Initializable;

public class BitmapResource implements Resource<Bitmap>, Initializable {
    public final Bitmap bitmap;
    public final BitmapPool pool;

    /**
     * Null input gives a null resource instead of an exception, so callers can pass through a
     * failed decode.
     */
    public static BitmapResource of(Bitmap bitmap, BitmapPool pool) {
        if (bitmap == null) {
            return null;
        } else {
            return new BitmapResource(bitmap, pool);
        }
    }

    /**
     * Both arguments are required; a null in either makes the constructor throw with the given
     * message.
     */
    public BitmapResource(Bitmap bitmap, BitmapPool pool) {
        this.bitmap = Preconditions2.checkNotNull(bitmap, "Bitmap must not be null");
        this.pool = Preconditions2.checkNotNull(pool, "BitmapPool must not be null");
    }

    @Override
    public void initialize() {
        // Called once the resource is ready, to warm the bitmap for drawing before first use.
        bitmap.prepareToDraw();
    }

    @Override
    public void recycle() {
        // Recycling returns the bitmap to the pool for reuse rather than freeing it, so the bitmap
        // must not be used after this.
        pool.put(bitmap);
    }

    @Override
    public int getSize() {
        return BitmapUtil.getBitmapByteSize(bitmap);
    }

    @Override
    public Class<Bitmap> getResourceClass() {
        return Bitmap.class;
    }

    @Override
    public Bitmap get() {
        return bitmap;
    }
}
