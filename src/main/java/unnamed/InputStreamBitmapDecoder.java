/*
 * Decodes a Bitmap from an InputStream by turning the stream into a buffer through
 * StreamBufferUtil, wrapping that as an ImageDecoder source, and delegating to BitmapImageDecoder
 * with the requested size and options.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;

import java.io.IOException;
import java.io.InputStream;

public final class InputStreamBitmapDecoder implements DataDecoder<InputStream, Bitmap> {
  public final BitmapImageDecoder resourceDecoder = new BitmapImageDecoder();

  @Override
  public DecodedResource<Bitmap> decode(InputStream source, int width, int height, DecodeOptions options)
          throws IOException {
    ImageDecoder.Source imageSource = ImageDecoder.createSource(StreamBufferUtil.fromStream(source));
    return resourceDecoder.decode(imageSource, width, height, options);
  }

  @Override
  public boolean canHandle(InputStream source, DecodeOptions options) {
    return true;
  }
}
