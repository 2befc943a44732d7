package unnamed;

/**
 * Short name of the disposable resource used by the minified classes, and the base of all the
 * names a subscription handle goes by: {@link SubscriptionHandle}, {@link RxDisposable},
 * {@link DisposeHandle}, {@link DisposableResource} and {@link Disposable}.
 */
public interface ei0 {

    /**
     * Releases the resource. Calling it more than once has no further effect.
     */
    void dispose();

    /**
     * @return true once this resource has been disposed
     */
    boolean isDisposed();
}
