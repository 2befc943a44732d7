package unnamed;

/**
 * Callback that receives the new value each time it changes.
 */
public interface ValueObserver<T> {
    void onChanged(T t);
}
