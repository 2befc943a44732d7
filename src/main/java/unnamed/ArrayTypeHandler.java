/*
 * Contract giving a type name, an element size, an index for a value and creation of a value from
 * an int.
 */
package unnamed;

public interface ArrayTypeHandler<T> {
    String getTypeName();

    int getElementSize();

    int indexOf(T t);

    T newArray(int i);
}
