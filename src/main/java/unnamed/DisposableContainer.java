package unnamed;

/**
 * A container of {@link Disposable}s that can take them in and out.
 */
public interface DisposableContainer {

    /**
     * Adds d; if the container is already disposed, d is disposed instead.
     *
     * @return true if d was added
     */
    boolean add(Disposable d);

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
    boolean remove(Disposable d);

    /**
     * Removes d without disposing it.
     *
     * @return true if d was in the container
     */
    boolean delete(Disposable d);
}
