/*
 * Offers a generic array copyOf that delegates to CollectionUtils2.newArray.
 */
package unnamed;

public final class ArraySupport {
    public static <T> T[] copyOf(T[] t1, int length) {
        return CollectionUtils2.newArray(t1, length);
    }
}
