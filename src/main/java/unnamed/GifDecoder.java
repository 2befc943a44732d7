/*
 * Declares a frame-by-frame GIF decoding contract (restart, advance, getNextFrame, frame and loop
 * counts) and a nested Allocator through which bitmaps and byte and int arrays are obtained and
 * handed back.
 */
package unnamed;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public interface GifDecoder {
    void setPreferredConfig(Bitmap.Config config);

    int getBufferSize();

    ByteBuffer getData();

    int getCurrentIndex();

    int getLoopCount();

    void restart();

    void advance();

    Bitmap getNextFrame();

    int getFrameCount();

    void clear();

    interface Allocator {

        Bitmap obtainBitmap(int width, int height, Bitmap.Config config);

        void releaseBitmap(Bitmap bitmap);

        byte[] obtainByteArray(int size);

        void releaseByteArray(byte[] bytes);

        int[] obtainIntArray(int size);

        void releaseIntArray(int[] array);
    }
}
