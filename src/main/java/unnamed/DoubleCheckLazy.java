/*
 * Caches the first value returned by a wrapped ValueProvider and returns it on every later get,
 * dropping the provider afterwards. The volatile value field is read once without a lock and
 * rechecked inside synchronized(this), so concurrent first callers produce a single provider call.
 */
package unnamed;

public class DoubleCheckLazy<T> implements ValueProvider<T> {
    public static final Object UNINITIALIZED = new Object();
    public volatile ValueProvider<T> provider;
    public volatile Object value = UNINITIALIZED;

    public DoubleCheckLazy(ValueProvider<T> defaultProvider) {
        this.provider = defaultProvider;
    }

    @Override
    public T get() {
        T currentVal = (T) this.value;
        Object uninitialized = UNINITIALIZED;
        if (currentVal == uninitialized) {
            synchronized (this) {
                currentVal = (T) this.value;
                if (currentVal == uninitialized) {
                    ValueProvider<T> valueProvider = this.provider;
                    currentVal = valueProvider.get();
                    this.value = currentVal;
                    this.provider = null;
                }
            }
        }
        return currentVal;
    }
}
