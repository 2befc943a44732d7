package unnamed;

/**
 * Null checks and comparisons used by the stream classes.
 */
public final class ObjectHelper {

    private ObjectHelper() {
    }

    /**
     * @return object itself
     * @throws NullPointerException with the given message if object is null
     */
    public static <T> T requireNonNull(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }

    /**
     * Same check as {@link #requireNonNull(Object, String)}.
     */
    public static <U> U checkNotNull(U object, String message) {
        return requireNonNull(object, message);
    }

    /**
     * Compares two longs the way {@link Long#compare(long, long)} does.
     */
    public static int compare(long v1, long v2) {
        return v1 < v2 ? -1 : (v1 > v2 ? 1 : 0);
    }
}
