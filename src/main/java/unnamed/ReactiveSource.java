package unnamed;

/**
 * Base source whose subscribeActual receives a consumer of Disposable.
 */
public abstract class ReactiveSource<T> extends Observable3<T> {

    public abstract void subscribeActual(ThrowingConsumer<? super Disposable> observer);

    /**
     * The shared observable is built from flattenWrapper, not from this directly.
     */
    public Observable3<T> toSafeObservable() {
        return RxJavaPlugins.onAssembly(new RefCountPublisher<>(flattenWrapper()));
    }

    // A source that provides its own upstream is re-wrapped before being shared.
    public final ReactiveSource<T> flattenWrapper() {
        if (this instanceof SourceProvider) {
            return RxJavaPlugins.onAssembly(new SourceWrapper<>(((SourceProvider) this).getSource()));
        }
        return this;
    }
}
