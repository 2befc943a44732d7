package unnamed;

/**
 * A resource that can be disposed, and the base of all the names a subscription handle goes by:
 * {@link SubscriptionHandle}, {@link RxDisposable}, {@link DisposeHandle},
 * {@link DisposableResource} and {@link Disposable}.
 */
public interface BaseDisposable {

    /**
     * Releases the resource. Calling it more than once has no further effect.
     */
    void dispose();

    /**
     * @return true once this resource has been disposed
     */
    boolean isDisposed();
}
