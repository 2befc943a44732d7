package unnamed;

/**
 * A singleton that can drop its state; registered in {@link DestroyableRegistry} so that a reset
 * of the app reaches it.
 */
public interface Destroyable {

    /**
     * Drops the state held by this object.
     */
    void destroy();
}
