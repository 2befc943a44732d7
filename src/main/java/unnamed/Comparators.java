/*
 * Static helpers for three-way comparison, null-tolerant equality and argument checks, plus one
 * shared equality predicate that equalsPredicate hands out under any type parameter.
 */
package unnamed;

import java.util.Objects;

public final class Comparators {

    public static final BiPredicate<Object, Object> EQUALS_PREDICATE = new EqualsPredicate();

    /**
     * Compares instead of subtracting, so extreme inputs cannot wrap: compareLong(Long.MIN_VALUE,
     * 1) gives -1, where subtraction would give a positive result.
     */
    public static int compareLong(long x, long y) {
        return (x < y) ? -1 : ((x > y) ? 1 : 0);
    }

    public static int compareInt(int x, int y) {
        return (x < y) ? -1 : ((x > y) ? 1 : 0);
    }

    public static boolean equalsNullSafe(Object a, Object b) {
        // Two nulls are equal, and a null against a non-null is unequal; otherwise a.equals(b)
        // decides.
        return a == b || (a != null && a.equals(b));
    }

    @SuppressWarnings("unchecked")
    public static <T> BiPredicate<T, T> equalsPredicate() {
        // The unchecked cast holds for any T because the shared instance's test accepts Object.
        return (BiPredicate<T, T>) EQUALS_PREDICATE;
    }

    public static <T> T checkNotNull(T reference, String message) {
        return Objects.requireNonNull(reference, message);
    }

    public static int checkPositive(int reference, String message) {
        // Zero counts as invalid: checkPositive(0, "size") throws with the message "size > 0
        // required but it was 0".
        if (reference <= 0) {
            throw new IllegalArgumentException(message + " > 0 required but it was " + reference);
        }
        return reference;
    }

    public static long checkPositiveLong(long reference, String message) {
        if (reference <= 0) {
            throw new IllegalArgumentException(message + " > 0 required but it was " + reference);
        }
        return reference;
    }

    public static final class EqualsPredicate implements BiPredicate<Object, Object> {

        @Override
        public boolean test(Object t1, Object t2) {
            return equalsNullSafe(t1, t2);
        }

    }

}
