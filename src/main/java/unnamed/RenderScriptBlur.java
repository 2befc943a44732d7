/*
 * Blurs a bitmap in place with the RenderScript intrinsic blur and returns the same bitmap object.
 * Input and output allocations are created from the bitmap, the script writes into the output, and
 * the result is copied back over the source. Each of the four RenderScript objects is destroyed in
 * the finally block if it was created, even when a step throws.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class RenderScriptBlur {

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
  public static Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) {

    // Instantiate a new Renderscript
    RenderScript rs = null;
    Allocation input = null;
    Allocation output = null;
    ScriptIntrinsicBlur blurScript = null;

    try {
    rs = RenderScript.create(context);

    rs.setMessageHandler(new RenderScript.RSMessageHandler());

    // Create the in/out Allocations for the bitmap
    input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
    // The output takes the input's type, so both have the same dimensions and element layout.
    output = Allocation.createTyped(rs, input.getType());

    // U8_4 describes four 8-bit channels per pixel, which has to match the bitmap's format. The
    // intrinsic accepts a radius greater than 0 and up to 25.
    blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
    blurScript.setInput(input);
    blurScript.setRadius(radius);
    blurScript.forEach(output);

    // Copy the blurred result back into the source bitmap
    output.copyTo(bitmap);

    } finally {
      if (rs != null) {
        rs.destroy();
      }
      if (input != null) {
        input.destroy();
      }
      if (output != null) {
        output.destroy();
      }
      if (blurScript != null) {
        blurScript.destroy();
      }
    }

    return bitmap;
  }
}
