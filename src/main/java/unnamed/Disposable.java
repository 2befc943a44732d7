package unnamed;

/**
 * A resource or subscription that can be released. After {@link #dispose()} the resource stops
 * delivering events and frees what it holds.
 * <p>
 * Every handle the stream classes return is of this type, so it can be kept under any of the
 * other handle names ({@link BaseDisposable}, {@link SubscriptionHandle}, {@link RxDisposable},
 * {@link DisposeHandle}, {@link DisposableResource}).
 */
public interface Disposable extends SubscriptionHandle, RxDisposable, DisposeHandle, DisposableResource {

    /**
     * Returns d itself when it already is a Disposable, otherwise a view of d as one.
     */
    static Disposable of(BaseDisposable d) {
        if (d == null || d instanceof Disposable) {
            return (Disposable) d;
        }
        return new Disposable() {
            @Override
            public void dispose() {
                d.dispose();
            }

            @Override
            public boolean isDisposed() {
                return d.isDisposed();
            }
        };
    }
}
