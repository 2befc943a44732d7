/*
 * Decodes a bitmap from an input stream by layering a buffered stream, an exception-catching
 * stream and a length-limited stream before passing them to the downsampler. The callback links
 * the downsampler back to the two inner streams: it fixes the buffer's mark limit once bounds are
 * read, and rethrows any read error that the exception-catching stream held back during decoding.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.InputStream;

/**
 * Resource decoder that streams data from an {@link java.io.InputStream} and uses
 * {@link Downsampler} to decode {@link android.graphics.Bitmap}s from the InputStream.
 */
public class StreamBitmapDecoder implements ResourceDecoder<InputStream, Bitmap> {
  public final Downsampler downsampler;
  public final ArrayPool byteArrayPool;

  public StreamBitmapDecoder(Downsampler downsampler, ArrayPool byteArrayPool) {
    this.downsampler = downsampler;
    this.byteArrayPool = byteArrayPool;
  }

  @Override
  public boolean handles(InputStream source, Options options) {
    return downsampler.handles(source);
  }

  @Override
  public Resource<Bitmap> decode(InputStream source, int width, int height,
      Options options) throws IOException {
    // Reuse the source if it is already buffered, else wrap it (and release the wrapper afterwards).
    final RecyclableBufferedInputStream bufferedStream;
    // True only when the buffer was created here; a caller-supplied buffered stream is left for
    // its owner to release.
    final boolean ownsBufferedStream;
    if (source instanceof RecyclableBufferedInputStream) {
      bufferedStream = (RecyclableBufferedInputStream) source;
      ownsBufferedStream = false;
    } else {
      bufferedStream = new RecyclableBufferedInputStream(source, byteArrayPool);
      ownsBufferedStream = true;
    }
    ExceptionCatchingInputStream exceptionStream = ExceptionCatchingInputStream.obtain(bufferedStream);
    LimitedInputStream is = new LimitedInputStream(exceptionStream);
    StreamCallback callback = new StreamCallback(bufferedStream, exceptionStream);
    try {
      return downsampler.decode(is, width, height, options, callback);
    } finally {
      exceptionStream.release();
      if (ownsBufferedStream) {
        bufferedStream.release();
      }
    }
  }

  public static class StreamCallback implements Downsampler.DecodeCallbacks {
    public final RecyclableBufferedInputStream bufferedStream;
    public final ExceptionCatchingInputStream exceptionStream;

    public StreamCallback(RecyclableBufferedInputStream bufferedStream, ExceptionCatchingInputStream exceptionStream) {
      this.bufferedStream = bufferedStream;
      this.exceptionStream = exceptionStream;
    }

    @Override
    public void onObtainBounds() {
      bufferedStream.fixMarkLimit();
    }

    @Override
    public void onDecodeComplete(BitmapPool bitmapPool, Bitmap downsampled) throws IOException {
      IOException e = exceptionStream.getException();
      // A read error captured by the exception-catching stream turns the decode into a failure:
      // any decoded bitmap goes back to the pool before the error is thrown.
      if (e != null) {
        if (downsampled != null) {
          bitmapPool.put(downsampled);
        }
        throw e;
      }
    }
  }
}
