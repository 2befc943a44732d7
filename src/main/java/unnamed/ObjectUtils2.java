/*
 * Thin static wrappers over java.util.Objects, each going through ObjectHelper or straight to
 * Objects.
 */
package unnamed;

import java.util.Objects;

public class ObjectUtils2 {

    public static boolean equal(Object value, Object other) {
        return ObjectHelper.equal(value, other);
    }

    /**
     * The varargs array is passed on as Objects.hash's own array, so the result matches
     * Arrays.hashCode of the elements.
     */
    public static int hash(Object... left) {
        return ObjectHelper.hash(left);
    }

    /**
     * Returns the argument unchanged, or throws NullPointerException if it is null.
     */
    public static <T> T requireNonNullValue(T parameter) {
        return Objects.requireNonNull(parameter);
    }

    /**
     * message becomes the text of the NullPointerException.
     */
    public static <T> T requireNonNullWithMessage(T obj, String message) {
        return Objects.requireNonNull(obj, message);
    }

    public static class ObjectHelper {
        public static boolean equal(Object value, Object other) {
            return Objects.equals(value, other);
        }

        public static int hash(Object... left) {
            return Objects.hash(left);
        }
    }
}
