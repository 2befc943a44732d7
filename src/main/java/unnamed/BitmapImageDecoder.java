/*
 * Decodes an ImageDecoder.Source into a Bitmap with the platform ImageDecoder, letting
 * DefaultOnHeaderDecodedListener apply the requested size and options once the header is read,
 * then wraps the bitmap in a BitmapResource tied to a BitmapPoolAdapter.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.util.Log;

import java.io.IOException;

public final class BitmapImageDecoder implements ResourceDecoder<ImageDecoder.Source, Bitmap> {
    public final BitmapPool bitmapPool = new BitmapPoolAdapter();

    /**
     * Accepts every source.
     */
    @Override // unnamed.ResourceDecoder
    public boolean handles(ImageDecoder.Source source, Options options) {
        return true;
    }

    @Override // unnamed.ResourceDecoder
    public Resource<Bitmap> decode(ImageDecoder.Source source, int width, int height, Options options) throws IOException {
        Bitmap decodeBitmap = ImageDecoder.decodeBitmap(source, new DefaultOnHeaderDecodedListener(width, height, options));
        // Level 2 is Log.VERBOSE, so actual versus requested size is logged only when verbose
        // logging is on for this tag.
        if (Log.isLoggable("BitmapImageDecoder", 2)) {
            Log.v("BitmapImageDecoder", "Decoded [" + decodeBitmap.getWidth() + "x" + decodeBitmap.getHeight() + "] for [" + width + "x" + height + "]");
        }
        return new BitmapResource(decodeBitmap, this.bitmapPool);
    }
}
