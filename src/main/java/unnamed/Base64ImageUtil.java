/*
 * Turns a Base64 string into a Drawable scaled for the current screen. Base64Codec decodes the
 * text to bytes, BitmapFactory reads them with a source density, and the bitmap is wrapped in a
 * BitmapDrawable tied to the context's resources. decodeImage fixes the source density at 480. Any
 * failure yields null rather than an exception.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;
import java.io.Closeable;

public class Base64ImageUtil {

    public static Drawable decodeImageWithDensity(String imageBase64, Context context, int density) {
        BitmapDrawable bitmapDrawable = null;
        ByteArrayInputStream byteArrayInputStream = null;
        try {
            byteArrayInputStream = new ByteArrayInputStream(Base64Codec.decode(imageBase64));
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A zero or negative density falls back to 240, so BitmapFactory always receives a
            // positive source density.
            if (density <= 0) {
                density = 240;
            }
            options.inDensity = density;
            // BitmapFactory scales by inTargetDensity / inDensity; for example, a 240 image on a
            // 480 dpi screen comes out twice as wide and twice as tall.
            options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
            Bitmap bitmap = BitmapFactory.decodeStream(byteArrayInputStream, null, options);
            bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
        } catch (Throwable th) {
            // a failed decode leaves the result null
        }
        closeQuietly(byteArrayInputStream);
        return bitmapDrawable;
    }

    public static Drawable decodeImage(String imageBase64, Context context) {
        return decodeImageWithDensity(imageBase64, context, 480);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable th) {
            }
        }
    }
}
