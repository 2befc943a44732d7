/*
 * Blurs a bitmap by drawing it downscaled by the sampling factor into a pooled ARGB_8888 bitmap
 * and blurring that copy with RenderScript, using a software blur when RenderScript throws.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.renderscript.RSRuntimeException;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

public class BlurTransformation extends BitmapTransformation {
    /**
     * By default the radius is 25 and there is no downscaling, since a sampling of 1 keeps the
     * source size.
     */
    public static int DEFAULT_RADIUS = 25;
    public static int DEFAULT_SAMPLING = 1;
    public static final byte[] ID_BYTES = "jp.wasabeef.glide.transformations.BlurTransformation.1".getBytes(Key.CHARSET);
    public int radius;
    public int sampling;

    public BlurTransformation() {
        this(DEFAULT_RADIUS, DEFAULT_SAMPLING);
    }

    public BlurTransformation(int radius2, int sampling2) {
        this.radius = radius2;
        this.sampling = sampling2;
    }

    @Override // unnamed.BitmapTransformation
    public Bitmap transform(Context context, BitmapPool bitmapPool, Bitmap bitmap, int width, int height) {
        Bitmap blurred;
        int sourceWidth = bitmap.getWidth();
        int sourceHeight = bitmap.getHeight();
        // Sampling must be at least 1, as zero divides by zero here. A 1000x600 source with
        // sampling 4 gives a 250x150 target, and integer division drops remainders, so 1001x601
        // also gives 250x150.
        Bitmap scaled = bitmapPool.get(sourceWidth / this.sampling, sourceHeight / this.sampling, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaled);
        // Scaling the canvas by 1/sampling makes the full-size source, drawn at the origin,
        // exactly fill the smaller target.
        canvas.scale(1.0f / this.sampling, 1.0f / this.sampling);
        Paint paint = new Paint();
        // Bitmap filtering smooths the downscale instead of sampling single pixels.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        try {
            blurred = RSBlur.blur(context, scaled, this.radius);
        } catch (RSRuntimeException e) {
            // RenderScript unavailable: fall back to the software blur
            blurred = FastBlur.blur(scaled, this.radius, true);
        }
        return blurred;
    }

    @Override // unnamed.Key
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    @Override // unnamed.Key
    public boolean equals(Object obj) {
        return obj instanceof BlurTransformation;
    }

    @Override // unnamed.Key
    public int hashCode() {
        return 737513610;
    }

    @Override
    public String toString() {
        return "BlurTransformation(radius=" + this.radius + ", sampling=" + this.sampling + ")";
    }
}
