package unnamed;

/**
 * Receives the values of a source that sends only as many values as were requested: first the
 * {@link Subscription} through {@link #onSubscribe(Subscription)}, then the values and the end.
 *
 * @param <T> the value type
 */
public interface ObservableSource2<T> {

    void onSubscribe(Subscription s);

    void onNext(T t);

    void onError(Throwable t);

    void onComplete();
}
