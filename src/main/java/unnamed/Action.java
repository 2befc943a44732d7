package unnamed;

/**
 * An action run on one item, such as the block a widget applies to one of its child views.
 *
 * @param <T> the item type
 */
public interface Action<T> {

    void invoke(T item);
}
