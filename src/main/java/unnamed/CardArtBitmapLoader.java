package unnamed;

import android.graphics.Bitmap;

/**
 * Gives the bitmap of a card art, scaled to the card mask size.
 */
public interface CardArtBitmapLoader {
    /**
     * The art at path or URI url, at most width by height, cached under key; null when it cannot
     * be read.
     */
    Bitmap loadBitmap(String url, int width, int height, String key);
}
