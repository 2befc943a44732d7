package unnamed;

/**
 * A loaded image or data value that can be pooled and reused, together with its class and the
 * memory it takes.
 *
 * @param <Z> the type of the value held
 */
public interface Resource<Z> {

    /**
     * The class of the value held, e.g. Bitmap.class.
     */
    Class<Z> getResourceClass();

    /**
     * The value held. It must not be used after {@link #recycle()}.
     */
    Z get();

    /**
     * The size of the value in bytes, for the memory cache.
     */
    int getSize();

    /**
     * Releases the value (or returns it to a pool). Called once, when nothing uses it any more.
     */
    void recycle();
}
