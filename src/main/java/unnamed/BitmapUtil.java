package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Small helpers of the image loading code: bitmap sizes, target dimensions and copies of
 * listener sets that may change while they are walked.
 */
public final class BitmapUtil {
    // Integer.MIN_VALUE asks for the image's own size.
    public static final int SIZE_ORIGINAL = Integer.MIN_VALUE;

    private BitmapUtil() {
    }

    /**
     * The bytes the bitmap's pixels take. A recycled bitmap cannot report it, so that throws.
     */
    public static int getBitmapByteSize(Bitmap bitmap) {
        if (bitmap.isRecycled()) {
            throw new IllegalStateException("Cannot obtain size for recycled Bitmap: " + bitmap
                    + "[" + bitmap.getWidth() + "x" + bitmap.getHeight() + "] " + bitmap.getConfig());
        }
        return bitmap.getAllocationByteCount();
    }

    /**
     * Bytes per pixel of the config; a null config counts as ARGB_8888.
     */
    public static int getBitmapByteSize(Bitmap.Config config) {
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }
        switch (config) {
            case ALPHA_8:
                return 1;
            case RGB_565:
            case ARGB_4444:
                return 2;
            case RGBA_F16:
                return 8;
            case ARGB_8888:
            default:
                return 4;
        }
    }

    /**
     * Each size must be positive or SIZE_ORIGINAL.
     */
    public static boolean isValidDimensions(int width, int height) {
        return isValidDimension(width) && isValidDimension(height);
    }

    public static boolean isValidDimension(int dimension) {
        return dimension > 0 || dimension == SIZE_ORIGINAL;
    }

    public static boolean bothNullOrEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * A list copy of the collection, leaving out entries that have gone (null), so the caller
     * can walk it while the collection changes.
     */
    public static <T> List<T> snapshotOf(Collection<T> other) {
        List<T> result = new ArrayList<>(other.size());
        for (T item : other) {
            if (item != null) {
                result.add(item);
            }
        }
        return result;
    }

    public static <T> List<T> copyOf(Collection<T> other) {
        return snapshotOf(other);
    }
}
