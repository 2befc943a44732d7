package unnamed;

/**
 * Short name of {@link SingleObserver} used by the minified classes: a is onError and b is
 * onSubscribe.
 *
 * @param <T> the value type
 */
public interface ep3<T> extends SingleObserver<T> {

    void a(Throwable e);

    void b(ei0 d);

    @Override
    void onSuccess(T t);

    @Override
    default void onError(Throwable e) {
        a(e);
    }

    @Override
    default void onSubscribe(Disposable d) {
        b(d);
    }

    /**
     * Returns observer itself when it already is an ep3, otherwise a view of it as one.
     */
    @SuppressWarnings("unchecked")
    static <T> ep3<T> of(SingleObserver<T> observer) {
        if (observer instanceof ep3) {
            return (ep3<T>) observer;
        }
        return new ep3<T>() {
            @Override
            public void a(Throwable e) {
                observer.onError(e);
            }

            @Override
            public void b(ei0 d) {
                observer.onSubscribe(Disposable.of(d));
            }

            @Override
            public void onSuccess(T t) {
                observer.onSuccess(t);
            }
        };
    }
}
