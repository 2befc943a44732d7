/*
 * Wraps a provider so its value is computed lazily and reused, using double-checked locking on a
 * volatile field; a null field means not yet computed, so the delegate runs under the lock until a
 * non-null value is stored.
 */
package unnamed;

public final class Memoizer
{
    public static <T> Provider<T> memoize(final Provider<T> provider) {
        return new Provider<T>() {
            public volatile T value;
            
            @Override
            public T get() {
                if (this.value == null) {
                    synchronized (this) {
                        if (this.value == null) {
                            this.value = NullChecks.checkNotNull(provider.get());
                        }
                    }
                }
                return this.value;
            }
        };
    }
    
    public interface Provider<T>
    {
        T get();
    }
}
