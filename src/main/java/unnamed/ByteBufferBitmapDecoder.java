/*
 * Decodes a Bitmap from a ByteBuffer by wrapping it in an ImageDecoder source and passing it, with
 * the requested size and options, to BitmapImageDecoder.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;

import java.io.IOException;
import java.nio.ByteBuffer;

public final class ByteBufferBitmapDecoder implements ResourceDecoder<ByteBuffer, Bitmap> {
  public final BitmapImageDecoder decoder = new BitmapImageDecoder();

  @Override
  public boolean handles(ByteBuffer source, Options options) {
    // Accepts every buffer, so any decoding failure shows up only in decode.
    return true;
  }

  @Override
  public Resource<Bitmap> decode(ByteBuffer byteBuffer, int width, int height,
      Options options)
      throws IOException {
    ImageDecoder.Source imageSource = ImageDecoder.createSource(byteBuffer);
    return decoder.decode(imageSource, width, height, options);
  }
}
