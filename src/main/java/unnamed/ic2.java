package unnamed;

/**
 * Short name of {@link ObjectHelper} used by the minified stream classes: e is requireNonNull.
 */
public final class ic2 {

    private ic2() {
    }

    public static <T> T e(T object, String message) {
        return ObjectHelper.requireNonNull(object, message);
    }
}
