package unnamed;

/**
 * Receives the values of a source that sends only as many values as were requested: first the
 * {@link Subscription} through {@link #onSubscribe(Subscription)} (named d in the minified classes;
 * a subscriber implements one of the two names), then the values and the end.
 *
 * @param <T> the value type
 */
public interface ObservableSource2<T> {

    default void onSubscribe(Subscription s) {
        d(s);
    }

    default void d(Subscription s) {
        onSubscribe(s);
    }

    void onNext(T t);

    void onError(Throwable t);

    void onComplete();
}
