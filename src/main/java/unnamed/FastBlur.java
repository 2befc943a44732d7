package unnamed;

import android.graphics.Bitmap;

/**
 * Software blur used when RenderScript is not available. Three box blur passes in each direction
 * come close to a Gaussian blur of the given radius; the alpha channel is blurred too.
 */
public final class FastBlur {
    private static final int PASSES = 3;

    private FastBlur() {
    }

    /**
     * Blurs sentBitmap with the given radius. With canReuseInBitmap the pixels of sentBitmap itself
     * are replaced (it must be mutable); otherwise a blurred copy is returned. A radius below 1
     * leaves the pixels as they are.
     */
    public static Bitmap blur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap;
        if (canReuseInBitmap && sentBitmap.isMutable()) {
            bitmap = sentBitmap;
        } else {
            Bitmap.Config config = sentBitmap.getConfig() != null ? sentBitmap.getConfig() : Bitmap.Config.ARGB_8888;
            bitmap = sentBitmap.copy(config, true);
        }
        if (radius < 1) {
            return bitmap;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        for (int pass = 0; pass < PASSES; pass++) {
            // Rows into buffer, then columns back into pixels
            boxBlur(pixels, buffer, width, height, radius, 1, width);
            boxBlur(buffer, pixels, height, width, radius, width, 1);
        }

        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * One box blur pass along lines of length count. A line starts every lineStep pixels, and
     * neighbouring pixels on a line are step apart. Pixels beyond the edges repeat the edge pixel.
     */
    private static void boxBlur(int[] src, int[] dst, int count, int lines, int radius, int step, int lineStep) {
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0;
            int r = 0;
            int g = 0;
            int b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = src[start + clamp(i, count) * step];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < count; i++) {
                dst[start + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                // Slide the window: drop the pixel leaving on the left, add the one entering on the right
                int out = src[start + clamp(i - radius, count) * step];
                int in = src[start + clamp(i + radius + 1, count) * step];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int index, int count) {
        return index < 0 ? 0 : (index >= count ? count - 1 : index);
    }
}
