package unnamed;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.Collection;

/**
 * Argument checks of the image loading code; each returns the checked value.
 */
public final class Preconditions2 {
    private Preconditions2() {
    }

    public static <T> T checkNotNull(T arg) {
        return checkNotNull(arg, "Argument must not be null");
    }

    public static <T> T checkNotNull(T arg, String message) {
        if (arg == null) {
            throw new NullPointerException(message);
        }
        return arg;
    }

    public static String checkNotEmpty(String string) {
        if (TextUtils.isEmpty(string)) {
            throw new IllegalArgumentException("Must not be null or empty");
        }
        return string;
    }

    public static <T extends Collection<Y>, Y> T checkNotEmpty(T collection) {
        if (collection.isEmpty()) {
            throw new IllegalArgumentException("Must not be empty.");
        }
        return collection;
    }

    /**
     * A copy of the array, so later changes to the caller's array do not reach the holder.
     */
    public static byte[] copyOf(byte[] bytes) {
        return Arrays.copyOf(checkNotNull(bytes), bytes.length);
    }
}
