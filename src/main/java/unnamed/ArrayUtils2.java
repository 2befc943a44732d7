/*
 * Appends one value to a partly filled array and grows the array when it is full. If curSize
 * already equals the length, a larger array sized by growSize is allocated and the first curSize
 * elements are copied into it, so callers must keep the returned array.
 */
package unnamed;

import java.lang.reflect.Array;

/** Defines static utility methods for arrays. */
public final class ArrayUtils2 {
    public static int[] appendInt(int[] cur, int curSize, int val) {
        if (curSize + 1 > cur.length) {
            final int[] ret = new int[growSize(curSize)];
            System.arraycopy(cur, 0, ret, 0, curSize);
            cur = ret;
        }
        cur[curSize] = val;
        return cur;
    }

    @SuppressWarnings("unchecked")
    public static <T> T[] appendElement(T[] cur, int curSize, T val) {
        if (curSize + 1 > cur.length) {
            // Builds the new array with cur's runtime component type, so a String[] stays a
            // String[] and does not become an Object[].
            final T[] ret =
                    (T[]) Array.newInstance(cur.getClass().getComponentType(), growSize(curSize));
            System.arraycopy(cur, 0, ret, 0, curSize);
            cur = ret;
        }
        cur[curSize] = val;
        return cur;
    }

    /**
     * Sizes 0 through 4 grow to 8 and larger sizes double, so 5 gives 10 and 8 gives 16.
     */
    public static int growSize(int currentSize) {
        return currentSize <= 4 ? 8 : currentSize * 2;
    }
}
