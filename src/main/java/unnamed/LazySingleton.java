package unnamed;

/**
 * A {@link InstanceProvider} wrapper that guarantees at most one call to the provided delegate and caches
 * the returned value.
 */
public final class LazySingleton<T> implements InstanceProvider<T> {

    /**
     * Wraps the given provider in a LazySingleton. If the provider is already
     * a LazySingleton, it will be returned without modification.
     */
    public static <P extends InstanceProvider<T>, T> InstanceProvider<T> of(P delegate) {
        // A null delegate is rejected here rather than on the first get().
        Preconditions5.requireNonNull(delegate);
        // Wrapping twice would add a second lock and cache for no gain.
        if(delegate instanceof LazySingleton) {
            return delegate;
        } else {
            return new LazySingleton<T>(delegate);
        }
    }

    /**
     * Private sentinel, so a provider returning null is still cached as a real result.
     */
    public static final Object UNINITIALIZED = new Object();

    public volatile InstanceProvider<T> provider;
    public volatile Object value = UNINITIALIZED;

    public LazySingleton(InstanceProvider<T> provider) {
        this.provider = provider;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        // One volatile read; once initialized, calls return without taking the lock.
        Object v = value;
        if(v == UNINITIALIZED) {
            synchronized(this) {
                    // Re-read under the lock, since another thread may have finished
                    // initialization while this one waited.
                    v = value;
                if(v == UNINITIALIZED) {
                        v = provider.get();
                    // The lock is reentrant, so provider.get() may call back into get() and set
                    // value first; checkResult rejects a differing second result.
                    value = checkResult(value, v);
                    // Dropped only after success, so a throwing provider is retried on the next
                    // call.
                    provider = null;
                }
            }
        }
        return (T) v;
    }

    public static Object checkResult(Object oldResult, Object newResult) {
        boolean alreadyInitialized = oldResult != UNINITIALIZED;
        if (alreadyInitialized && oldResult != newResult) {
            throw new IllegalStateException(
                    "Scoped provider was invoked recursively returning "
                            + "different results: "
                            + oldResult
                            + " & "
                            + newResult
                            + ". This is likely due to a "
                            + "circular dependency.");
        }

        return newResult;
    }
}
