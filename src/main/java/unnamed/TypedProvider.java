/*
 * Combines IndexedItemSource and Disposable into one type without adding members.
 */
package unnamed;

public interface TypedProvider<T> extends IndexedItemSource<T>, Disposable {
}
