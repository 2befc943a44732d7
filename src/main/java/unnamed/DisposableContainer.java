package unnamed;

/**
 * A container of {@link Disposable}s that can take them in and out. The one-letter methods are the
 * same operations under the names the minified containers use (a = add, b = remove, c = delete);
 * each implementation provides one name of every pair and the other name forwards to it.
 */
public interface DisposableContainer {

    /**
     * Adds d; if the container is already disposed, d is disposed instead.
     *
     * @return true if d was added
     */
    default boolean add(Disposable d) {
        return a(d);
    }

    /**
     * Adds a handle kept under another handle name, as {@link #add(Disposable)}.
     */
    default boolean add(BaseDisposable d) {
        return add(Disposable.of(d));
    }

    /**
     * Removes d and disposes it.
     *
     * @return true if d was in the container
     */
    default boolean remove(Disposable d) {
        return b(d);
    }

    /**
     * Removes d without disposing it.
     *
     * @return true if d was in the container
     */
    default boolean removeOnly(Disposable d) {
        return c(d);
    }

    /**
     * Removes d without disposing it, as {@link #removeOnly(Disposable)}.
     */
    default boolean delete(Disposable d) {
        return removeOnly(d);
    }

    default boolean a(Disposable d) {
        return add(d);
    }

    default boolean b(Disposable d) {
        return remove(d);
    }

    default boolean c(Disposable d) {
        return removeOnly(d);
    }
}
