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
        if (s instanceof aj4) {
            d((aj4) s);
        } else {
            d(new aj4() {
                @Override
                public void request(long n) {
                    s.request(n);
                }

                @Override
                public void cancel() {
                    s.cancel();
                }
            });
        }
    }

    default void d(aj4 s) {
        onSubscribe((Subscription) s);
    }

    void onNext(T t);

    void onError(Throwable t);

    void onComplete();
}
