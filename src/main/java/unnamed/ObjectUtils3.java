/*
 * Returns the first argument if non-null, else the second, throwing NullPointerException when both
 * are null.
 */
package unnamed;

import java.util.Objects;

public final class ObjectUtils3 {

    public static <T> T firstNonNull(final T firstNonNull, T secondNonNull) {
        return firstNonNull != null ? firstNonNull : Objects.requireNonNull(secondNonNull, "Both parameters are null");
    }
}
