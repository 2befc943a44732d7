/*
 * Lifecycle contract for a request that can be begun, queried, cleared, recycled and compared.
 */
package unnamed;

public interface ManagedRequest {
    boolean isRunning();

    boolean isComplete();

    boolean isCancelled();

    void recycle();

    void clear();

    boolean isResourceSet();

    void begin();

    boolean isEquivalentTo(ManagedRequest other);
}
