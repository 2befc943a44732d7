/*
 * Decoder that hands an already decoded Bitmap straight back, wrapped as a Resource, with no
 * scaling of its pixels.
 */
package unnamed;

import android.graphics.Bitmap;

public final class BitmapPassthroughDecoder implements ResourceDecoder<Bitmap, Bitmap> {

    @Override
    public boolean handles(Bitmap source, Options options) {
        // Accepts every bitmap, whatever the options.
        return true;
    }

    @Override
    public Resource<Bitmap> decode(Bitmap source, int width, int height, Options options) {
        // Width, height and options are ignored; the result wraps the very same bitmap instance.
        return new BitmapResource(source);
    }

    public static final class BitmapResource implements Resource<Bitmap> {
        public final Bitmap bitmap;

        public BitmapResource(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public Class<Bitmap> getResourceClass() {
            return Bitmap.class;
        }

        @Override
        public Bitmap get() {
            return bitmap;
        }

        @Override
        public int getSize() {
            // BitmapUtil computes the size from the bitmap on each call.
            return BitmapUtil.getBitmapByteSize(bitmap);
        }

        @Override
        public void recycle() {
            // nothing to do
        }
    }
}
