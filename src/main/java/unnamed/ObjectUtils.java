/*
 * Null-tolerant equality: the same reference, or equals called on a non-null first argument.
 */
package unnamed;

public final class ObjectUtils extends BaseObjectUtils{
    public static boolean objectEquals(Object objectA, Object objectB) {
        return objectA == objectB || (objectA != null && objectA.equals(objectB));
    }
}
