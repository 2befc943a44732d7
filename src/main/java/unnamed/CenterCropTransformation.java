/*
 * Center-crops bitmaps to the requested size by delegating to TransformationUtils.centerCrop, and
 * writes a fixed ID string into the digest, so every instance produces the same key.
 */
package unnamed;

import android.graphics.Bitmap;

import java.security.MessageDigest;

/**
 * A {@link BitmapTransformation} that crops the bitmap to the requested size around its center.
 */
public class CenterCropTransformation extends BitmapTransformation {
    public static final byte[] idBytes = "com.bumptech.glide.load.resource.bitmap.CenterCrop".getBytes(Key.CHARSET);


    @Override
    public Bitmap transform(
            BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        // Any two instances count as equal, so hashCode returns one constant to stay consistent
        // with that.
        return o instanceof CenterCropTransformation;
    }

    @Override
    public int hashCode() {
        return -599754482;
    }

    @Override
    public void updateDigest(MessageDigest messageDigest) {
        messageDigest.update(idBytes);
    }
}
