/*
 * Decodes android.resource URIs into bitmaps. DrawableDecoder decodes the URI to a Drawable, and
 * DrawableToBitmapConverter turns that into a Bitmap resource at the requested size, using
 * bitmapPool.
 */
package unnamed;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

public class UriBitmapDecoder implements ResourceDecoder<Uri, Bitmap> {

    public final DrawableDecoder decoder;
    public final BitmapPool bitmapPool;

    public UriBitmapDecoder(DrawableDecoder decoder, BitmapPool bitmapPool) {
        this.decoder = decoder;
        this.bitmapPool = bitmapPool;
    }

    @Override
    public boolean handles(Uri source, Options options) {
        // Returns true only for the android.resource scheme. A URI with no scheme returns false,
        // because equals is called on the constant.
        String scheme = source.getScheme();
        return ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme);
    }

    @Override
    public Resource<Bitmap> decode(Uri resourceUri, int width, int height,
            Options options) {
        Resource<Drawable> drawableResource = decoder.decode(resourceUri, width, height, options);
        // Returns null when the drawable decoder produces nothing. Otherwise the same width and
        // height go to both the decode and the conversion.
        if (drawableResource == null) {
            return null;
        }
        Drawable drawable = drawableResource.get();
        return DrawableToBitmapConverter.convert(bitmapPool, drawable, width, height);
    }
}
