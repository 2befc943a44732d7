/*
 * Adapts Glide's resource-level Transformation to a bitmap-level transform that subclasses supply.
 * It checks the requested size, swaps each Integer.MIN_VALUE dimension for the source bitmap's own
 * dimension, and hands the subclass the application context and Glide's shared bitmap pool. When
 * the subclass returns a bitmap equal to its input, the original resource is returned and no new
 * resource is created.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * Subclasses supply transform. This class resolves the requested size and decides whether a
 * new resource is needed.
 */
public abstract class BitmapTransformation implements Transformation<Bitmap> {
    /**
     * Implementations always receive concrete sizes here, because the final overload has already
     * replaced Integer.MIN_VALUE. Returning the input bitmap itself signals that nothing changed.
     */
    public abstract Bitmap transform(Context context, BitmapPool bitmapPool, Bitmap bitmap, int outWidth, int outHeight);

    @Override // com.bumptech.glide.load.Transformation
    public final Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        if (BitmapUtil.isValidDimensions(outWidth, outHeight)) {
            BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
            Bitmap toTransform = resource.get();
            // Integer.MIN_VALUE (Target.SIZE_ORIGINAL) keeps the bitmap's own size
            if (outWidth == Integer.MIN_VALUE) {
                outWidth = toTransform.getWidth();
            }
            if (outHeight == Integer.MIN_VALUE) {
                outHeight = toTransform.getHeight();
            }
            // Only the application context is passed on, so a subclass cannot keep a reference to
            // a shorter-lived context.
            Bitmap transformed = transform(context.getApplicationContext(), bitmapPool, toTransform, outWidth, outHeight);
            // A new result is wrapped with BitmapResource.obtain against the same pool. An equal
            // result reuses the incoming resource object.
            return toTransform.equals(transformed) ? resource : BitmapResource.obtain(transformed, bitmapPool);
        }
        // Reached only when BitmapUtil rejects the pair of sizes; the message reports both values.
        throw new IllegalArgumentException("Cannot apply transformation on width: " + outWidth + " or height: " + outHeight + " less than or equal to zero and not Target.SIZE_ORIGINAL");
    }
}
